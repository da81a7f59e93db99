package util.file;

import java.io.File;

/**
 * File-name and access helpers that FileUtils hands out.
 */
public class EditorItem {
    /** The name's part after its last dot, without the dot; empty when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** True for an existing writable file, or a missing one whose folder can take it. */
    public static boolean isWritable(File file) {
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite();
    }
}

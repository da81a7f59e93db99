package util.file;

import java.io.File;

/**
 * Static pass-throughs to the EditorItem helpers of the same names.
 */
public final class FileUtils extends EditorItem {
   public static String getExtension(File file) {
      return EditorItem.getExtension(file);
   }

   public static boolean isWritable(File file) {
      return EditorItem.isWritable(file);
   }
}

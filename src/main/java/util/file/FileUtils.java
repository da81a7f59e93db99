package util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers; getExtension and isWritable pass through to the EditorItem helpers of the same names.
 */
public final class FileUtils extends EditorItem {
   public static String getExtension(File file) {
      return EditorItem.getExtension(file);
   }

   public static boolean isWritable(File file) {
      return EditorItem.isWritable(file);
   }

   /** Deletes the folder with everything in it; true when it is gone. */
   public static boolean deleteFolder(File folder) {
      File[] children = folder.listFiles();
      if (children != null) {
         for (File child : children) {
            if (child.isDirectory()) {
               deleteFolder(child);
            } else {
               child.delete();
            }
         }
      }
      return folder.delete() || !folder.exists();
   }

   /** Writes the whole stream to the file, replacing it, and closes the stream. */
   public static void copyStream(InputStream in, File outputFile) throws IOException {
      try (InputStream source = in; OutputStream out = new FileOutputStream(outputFile)) {
         byte[] buffer = new byte[8192];
         int read;
         while ((read = source.read(buffer)) != -1) {
            out.write(buffer, 0, read);
         }
      }
   }
}

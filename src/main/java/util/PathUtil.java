package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a MediaStore content uri into the file path it stands for. init must run first.
 */
public class PathUtil {

    private static Context context;

    public static void init(Context context) {
        PathUtil.context = context.getApplicationContext();
    }

    /** The file path of the uri: a file uri's own path, else MediaStore's data column (null when unknown). */
    public static String getPath(String uriString) {
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}

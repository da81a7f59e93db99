package app.ads;

import android.util.Log;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.util.Arrays;

/**
 * Chỉ ghi log khi bật chế độ debug.
 */

public class DebugLog {
    /**
     * Logs at error level only when MyApplication.isDebug is set. The arguments print as an array,
     * so log("a", "b") writes [a, b].
     */
    public static void log(String... msg) {
        if (MyApplication.isDebug) {
            Log.e("DE_BUG : ", Arrays.toString(msg));
        }
    }
}

package seek;

import android.content.SharedPreferences;
import android.os.Build;

/**
 * Whether MediaPlayer can start playback at an exact point inside an mp3, so a window of a track
 * can be played from its start. The answer is kept in the given preferences.
 */
public class SeekSupportChecker {
    private static final String KEY = "seek_test_result";

    public static boolean isSeekSupported(SharedPreferences prefs) {
        if (prefs.contains(KEY)) {
            return prefs.getBoolean(KEY, false);
        }
        // MediaPlayer.seekTo(long, int) with SEEK_CLOSEST (API 26) seeks to the exact frame.
        boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        prefs.edit().putBoolean(KEY, supported).apply();
        return supported;
    }
}

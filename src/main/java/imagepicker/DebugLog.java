package imagepicker;

import android.util.Log;

import java.util.Arrays;

public class DebugLog {

    /**
     * Only when DebugFlags.loggingEnabled is set, logs all arguments as one error-level entry.
     */
    public static void log(String... args) {
        if (DebugFlags.loggingEnabled) {
            Log.e("DE_BUG : true", Arrays.toString(args));
        }
    }

}

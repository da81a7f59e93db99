// Stand-in for react-native-branch's RNBranchModule (an npm package, not served by any Maven
// registry): no Branch service is reached here; with logging on, each call is logged (tag RNBranch)
// and no deep link is ever reported.
package io.branch.rnbranch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class RNBranchModule {
    private static volatile boolean loggingEnabled;

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static void getAutoInstance(Context context) {
        log("getAutoInstance");
    }

    public static void initSession(Uri uri, Activity activity) {
        log("initSession " + uri);
    }

    public static void onNewIntent(Intent intent) {
        log("onNewIntent " + intent.getData());
    }

    private static void log(String message) {
        if (loggingEnabled) {
            Log.i("RNBranch", message + " (no Branch service here)");
        }
    }
}

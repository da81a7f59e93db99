package app.template;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;

import app.ads.DebugLog;
import callbacks.BooleanCallback;

/**
 * Window-inset sizes, the logo file the exports overlay, the check that a downloaded resource is
 * on disk, and opening a link.
 */
public class InsetsHelper {
    /** The system navigation mode: 0 three buttons, 1 two buttons, 2 gestures (edge to edge). */
    public int getInsetsMode(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id > 0 ? resources.getInteger(id) : 0;
    }

    /** Height of the navigation bar in pixels. */
    public int getInsetsInfo(Activity activity) {
        return dimension(activity.getResources(), "navigation_bar_height");
    }

    /** Height of the status bar in pixels, the top inset a full-screen layout leaves free. */
    public int getTopInset(Activity activity) {
        return dimension(activity.getResources(), "status_bar_height");
    }

    /** Where the app's logo (watermark) picture is kept for the export commands. */
    public String getLogoFilePath(Context context) {
        return new File(context.getFilesDir(), "watermark_logo.png").getAbsolutePath();
    }

    /**
     * Answers on the UI thread whether the file, or the folder with something in it, is already
     * there.
     */
    public void ensureAvailable(Activity activity, File target, BooleanCallback callback) {
        String[] children = target.isDirectory() ? target.list() : null;
        boolean available = target.isDirectory() ? children != null && children.length > 0 : target.exists();
        activity.runOnUiThread(() -> callback.onResult(available));
    }

    /** Opens the link in the app that handles it (the store for store links, else a browser). */
    public static void openLink(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DebugLog.log("openLink", url, e.toString());
        }
    }

    private static int dimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

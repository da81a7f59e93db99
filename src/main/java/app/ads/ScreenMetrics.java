package app.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size shared by the screens and adapters. It starts from the display's metrics and init
 * refines it from an activity's window, less the status bar.
 */
public class ScreenMetrics {
    public static int screenWidth;
    /** Usable height: the window height less the status bar. */
    public static int screenHeight;
    /** Height of the video player box outside full screen: a square as wide as the screen. */
    public static int defaultHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        set(metrics.widthPixels, metrics.heightPixels - statusBarHeight(Resources.getSystem()));
    }

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        set(metrics.widthPixels, metrics.heightPixels - statusBarHeight(activity.getResources()));
    }

    private static void set(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        defaultHeight = width;
    }

    private static int statusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

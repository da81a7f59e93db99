// Stand-in for react-native-splash-screen's SplashScreen (an npm package, not served by any Maven
// registry), which the code names splash.SplashController: JavaScript would hide the splash screen
// and none runs here, so none is shown.
package splash;

import android.app.Activity;

public class SplashController {
    public static void show(Activity activity, int themeResId, boolean fullScreen) {
    }
}

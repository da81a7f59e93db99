// Stand-in for the cropper fork's banner hook (not served by any registry): the app installs a
// listener, and CropImageActivity hands it the strip at the bottom of its screen.
package cropper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class CropBanner {
    private static BannerListener bannerListener;

    private CropBanner() {
    }

    public static void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public static BannerListener getBannerListener() {
        return bannerListener;
    }

    public interface BannerListener {
        void attachLayout(Activity activity, LinearLayout linearLayout);
    }
}

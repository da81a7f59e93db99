// Stand-in for android-gpuimage-plus' CGENativeLibrary (native renderer libCGE, not rebuilt): only
// the image-load callback type the code declares.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bitmap, Object arg);
    }
}

// Stand-in for android-gpuimage-plus' CGEImageHandler (native renderer libCGE, not rebuilt): filters
// are not applied; the result is a copy of the input bitmap.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {
    private Bitmap source;

    public boolean initWithBitmap(Bitmap bitmap) {
        source = bitmap;
        return bitmap != null;
    }

    public void setFilterWithConfig(String config) {
    }

    public void processFilters() {
    }

    public Bitmap getResultBitmap() {
        if (source == null) {
            return null;
        }
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        return source.copy(config, true);
    }

    public void release() {
        source = null;
    }
}

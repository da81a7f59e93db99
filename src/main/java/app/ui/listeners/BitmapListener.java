/*
 * Single callback that delivers a Bitmap once it is ready.
 */
package app.ui.listeners;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapReady(Bitmap bitmap);
}

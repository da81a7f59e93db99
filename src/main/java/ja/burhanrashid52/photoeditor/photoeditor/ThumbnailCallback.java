/*
 * Receives each filtered bitmap for a ThumbnailRunnable, scales it to 150 px tall keeping the
 * aspect ratio, stores it at the runnable's position in the filter adapter, then asks the activity
 * for the next position.
 */
package ja.burhanrashid52.photoeditor.photoeditor;

import android.graphics.Bitmap;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;

/**
 * Callback for thumbnail operation
 */
class ThumbnailCallback implements OnSaveBitmap {

    final ThumbnailRunnable runnable;

    ThumbnailCallback(ThumbnailRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        int thumbnailSize = 150;
        // A 1080x720 bitmap gives a ratio of 1.5, so it becomes 225x150.
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int newWidth = (int) (thumbnailSize * ratio);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, thumbnailSize, false);
        runnable.activity.thumbnailAdapter.setThumbnail(resizedBitmap, runnable.position);
        runnable.activity.generateThumbnails(runnable.position + 1);
    }
}

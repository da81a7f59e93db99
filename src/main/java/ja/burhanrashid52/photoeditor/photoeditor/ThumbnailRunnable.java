/*
 * Holds the activity, one filter and its list position. When run, it renders the activity's
 * tempUri through that filter and passes the result to a ThumbnailCallback, which continues with
 * the next position.
 */
package ja.burhanrashid52.photoeditor.photoeditor;

import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.PhotoFilterRenderer;

/**
 * Generate thumbnail runnable
 */
class ThumbnailRunnable implements Runnable {

    final EditImageActivity activity;
    final PhotoFilter item;
    final int position;

    ThumbnailRunnable(EditImageActivity activity, PhotoFilter item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }


    @Override
    public void run() {
        PhotoFilterRenderer.render(activity.tempUri, item, new ThumbnailCallback(this));
    }
}

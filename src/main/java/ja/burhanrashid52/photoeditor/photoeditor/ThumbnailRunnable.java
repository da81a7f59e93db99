package ja.burhanrashid52.photoeditor.photoeditor;

import ja.burhanrashid52.photoeditor.PhotoFilter;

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
        // The editor view renders the filter and hands its bitmap to ThumbnailCallback, which stores
        // the thumbnail and continues with the next position. The chain's end reloads the source,
        // which resets the filter.
        activity.photoEditor.setFilterEffect(item);
        activity.photoEditor.saveAsBitmap(new ThumbnailCallback(this));
    }
}

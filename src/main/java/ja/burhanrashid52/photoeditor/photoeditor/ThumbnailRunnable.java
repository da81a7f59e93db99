package ja.burhanrashid52.photoeditor.photoeditor;

import ja.burhanrashid52.photoeditor.n_2;

/**
 * Generate thumbnail runnable
 */
class ThumbnailRunnable implements Runnable {

    final EditImageActivity activity;
    final n_2 item;
    final int position;

    ThumbnailRunnable(EditImageActivity activity, n_2 item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }


    @Override
    public void run() {
        // The result reaches ThumbnailCallback, which stores the thumbnail and continues with the
        // next position.
        activity.photoEditor.C(item, new ThumbnailCallback(this));
    }
}

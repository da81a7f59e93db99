/*
 * Wraps a call to the activity's returnResult with the boolean captured at construction, so that
 * call can be posted as a Runnable.
 */
package com.image.multipicker.multipleimageselect.activities;

class ShowProgressRunnable implements Runnable {
    final ImageSelectFromAllFolderActivity activity;
    final boolean showProgress;

    ShowProgressRunnable(ImageSelectFromAllFolderActivity activity, boolean z) {
        this.activity = activity;
        this.showProgress = z;
    }

    @Override
    public void run() {
        this.activity.returnResult(this.showProgress);
    }
}

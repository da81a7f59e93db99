/*
 * Runs once the template zip is extracted: reloads images from JSON on the calling thread, then
 * posts CopyFileFinishRunnable to the UI thread.
 */
package com.image.multipicker.multipleimageselect.activities;

import callbacks.VoidCallback;

class CopyFileFinishCallback implements VoidCallback {
    final CopyFileCallback copyCallback;

    CopyFileFinishCallback(CopyFileCallback copy) {
        this.copyCallback = copy;
    }

    @Override
    public void run() {
        this.copyCallback.activity.loadImagesFromJson();
        this.copyCallback.activity.runOnUiThread(new CopyFileFinishRunnable(this));
    }
}

/*
 * On the UI thread, runs the completion held by the CopyFileCallback that started the extraction.
 */
package com.image.multipicker.multipleimageselect.activities;

class CopyFileFinishRunnable implements Runnable {
    final CopyFileFinishCallback finishCallback;

    CopyFileFinishRunnable(CopyFileFinishCallback finish) {
        this.finishCallback = finish;
    }

    @Override
    public void run() {
        this.finishCallback.copyCallback.callback.run();
    }
}

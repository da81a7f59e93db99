/*
 * Posted to the UI thread by CopyFileCallback.notifyOnUiThread; running it runs the completion
 * callback it was given.
 */
package com.image.multipicker.multipleimageselect.activities;

import callbacks.VoidCallback;

class CopyFileCallbackRunnable implements Runnable {
    final CopyFileCallback copyCallback;
    final VoidCallback completion;

    CopyFileCallbackRunnable(CopyFileCallback copy, VoidCallback completion) {
        this.copyCallback = copy;
        this.completion = completion;
    }

    @Override
    public void run() {
        this.completion.run();
    }
}

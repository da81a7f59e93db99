package com.image.multipicker.multipleimageselect.activities;

import callbacks.CompletionCallback;

/**
 * Lets CopyFileCallback post its completion to the UI thread after loadImagesFromJson.
 */
class CopyFileCallbackRunnable implements Runnable {
    final CopyFileCallback copyCallback;
    final CompletionCallback completion;

    CopyFileCallbackRunnable(CopyFileCallback copy, CompletionCallback completion) {
        this.copyCallback = copy;
        this.completion = completion;
    }

    @Override
    public void run() {
        this.completion.onComplete();
    }
}

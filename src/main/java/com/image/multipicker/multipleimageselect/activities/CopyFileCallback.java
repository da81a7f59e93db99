/*
 * Handles the boolean result of a check in ImageSelectFromAllFolderActivity. On false it extracts
 * the zip at templateDestUrl/templateName into outputDir, and CopyFileFinishCallback then reloads
 * images and runs the completion on the UI thread. On true, a single-thread executor calls
 * notifyOnUiThread, which reloads images from JSON off the UI thread and then posts the completion
 * to it.
 */
package com.image.multipicker.multipleimageselect.activities;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.BooleanCallback;
import callbacks.VoidCallback;

class CopyFileCallback implements BooleanCallback {
    final VoidCallback callback;
    final ImageSelectFromAllFolderActivity activity;
    final File outputDir;

    CopyFileCallback(ImageSelectFromAllFolderActivity activity,File file, VoidCallback completion ) {
        this.activity = activity;
        this.outputDir = file;
        this.callback = completion;

    }

    private void notifyOnUiThread(final VoidCallback completion) {
        this.activity.loadImagesFromJson();
        this.activity.runOnUiThread(new CopyFileCallbackRunnable(this, completion));
    }

    @Override
    public void onResult(boolean z) {
        if (!z) {
            File zipFile = new File(this.activity.templateDestUrl + "/" + this.activity.templateName);
            try {
                this.activity.extractZip(zipFile, this.outputDir, new CopyFileFinishCallback(this));
                return;
            } catch (Exception unused) {
                return;
            }
        }
        CopyFileCallback copyCallback = this;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            copyCallback.notifyOnUiThread(callback);
        });
        // shutdown lets the one submitted task finish and then frees the thread.
        executor.shutdown();
    }
}

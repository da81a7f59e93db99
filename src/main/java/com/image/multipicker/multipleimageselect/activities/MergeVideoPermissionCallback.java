/*
 * Second step of the video template chain; MergeVideoCallback supplies the activity, the item
 * position and the output file to check.
 */
package com.image.multipicker.multipleimageselect.activities;

import java.io.File;

import callbacks.BooleanCallback;

import app.ads.NetworkChecker;

class MergeVideoPermissionCallback implements BooleanCallback {
    final MergeVideoCallback callback;
    final File file;

    MergeVideoPermissionCallback(MergeVideoCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onResult(boolean z) {
        // On false, the template video is downloaded into this file if
        // NetworkChecker.isConnected is true, else onDownloadFailed runs. True goes to
        // downloadZipTemplate.
        if (!z) {
            if (NetworkChecker.isConnected(this.callback.activity, false)) {
                // ZipDownloadTask is an inner class of the activity, hence activity.new; it gets
                // the output file's absolute path and the position, and execute passes
                // templateVideoUrl as its only argument.
                ImageSelectFromAllFolderActivity.ZipDownloadTask downloadTask = this.callback.activity.new ZipDownloadTask(this.file.getAbsolutePath(), this.callback.position, this.callback.activity);
                downloadTask.execute(new String[]{this.callback.activity.templateVideoUrl});
                return;
            }
            this.callback.activity.onDownloadFailed();
            return;
        }
        this.callback.activity.downloadZipTemplate();
    }
}

/*
 * Handles a boolean check result for a video template: on true it goes straight to
 * downloadZipTemplate, and on false it checks for the output video file and continues in
 * MergeVideoPermissionCallback.
 */
package com.image.multipicker.multipleimageselect.activities;

import java.io.File;

import callbacks.BooleanCallback;

class MergeVideoCallback implements BooleanCallback {
    final ImageSelectFromAllFolderActivity activity;
    final int position;

    MergeVideoCallback(ImageSelectFromAllFolderActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    @Override
    public void onResult(boolean z) {
        if (!z) {
            // The name is cut at its first dot, so a templateName of a.zip gives a file named
            // aoutput.mp4 under templateDestUrl.
            File file = new File(this.activity.templateDestUrl + "/" + this.activity.templateName.split("\\.")[0] + "output.mp4");
            this.activity.checkFileExists(file, new MergeVideoPermissionCallback(this, file));
            return;
        }
        this.activity.downloadZipTemplate();
    }
}

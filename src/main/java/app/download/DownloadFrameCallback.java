/*
 * Receives frame-extraction results for DownloadCallback: the result folder goes through
 * checkExtracted, and on success the effects are extended to the app's total duration.
 */
package app.download;

import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.utils.ExtractVideoFrame;

import java.io.File;

class DownloadFrameCallback implements ExtractVideoFrame.FrameCallback {
    final DownloadCallback downloadCallback;

    DownloadFrameCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void onFramesReady(String resultPath, boolean success) {
        downloadCallback.manager.checkExtracted(new File(resultPath));
        if (success) {
            downloadCallback.manager.app.extendEffects((int) downloadCallback.manager.app.getTotalDuration());
        }
    }
}

/*
 * Runnable that deletes a pending frame extraction's folder and then downloads the callback's item
 * from its URL.
 */
package app.download;

import android.text.TextUtils;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.media2.AppCache;

import java.io.File;

class CleanupAndDownload implements Runnable {
    final String pendingPath;
    final DownloadCallback downloadCallback;

    CleanupAndDownload(DownloadCallback downloadCallback, String pendingPath) {
        this.downloadCallback =downloadCallback;
        this.pendingPath = pendingPath;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(pendingPath)) {
            AppCache.deleteRecursive(new File(pendingPath));
        }
        // Clearing the marker first lets later DownloadCallback results take the direct path
        // instead of scheduling another cleanup.
        MyApplication.pendingTimestamp = null;
        downloadCallback.manager.startDownload(downloadCallback.item.getUrl());
    }
}

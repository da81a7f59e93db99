/*
 * Handles the result of the resource-folder check started by SlideshowAssetManager.downloadItem.
 * When the check reports true, mp4 and webm items go to frame extraction and other items are
 * unzipped or rescanned through fetchAndUnzip. When it reports false and the network is connected,
 * the item's URL is downloaded. Whenever MyApplication.pendingTimestamp is set, the running
 * extraction is cancelled and a cleanup-and-continue step is posted one second later instead.
 */
package app.download;

import android.os.Handler;
import android.text.TextUtils;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.utils.ExtractVideoFrame;

import app.media2.ToastUtil;
import app.resources.ids.StringIds;

import callbacks.BooleanCallback;

import app.ads.NetworkChecker;

import selmetro.Constants;

import cache.CacheItem;

class DownloadCallback implements BooleanCallback {
    final SlideshowAssetManager manager;
final CacheItem item;

    DownloadCallback(SlideshowAssetManager manager, CacheItem item) {
        this.manager = manager;
        this.item=item;
    }

    @Override
    public void onResult(boolean availableSuccess) {
        if (availableSuccess) {
            // Video formats are matched by comparing the item's type code with enum ordinals, so
            // reordering Constants.ExportFormat changes this test.
            if (Constants.ExportFormat.mp4.ordinal() == manager.item.getType() || Constants.ExportFormat.webm.ordinal() == manager.item.getType()) {
                new ExtractVideoFrame().prepareExtraction(manager.activity, manager.targetDir.getAbsolutePath(), manager.item, new DownloadFrameCallback(this));
            } else {
                if (MyApplication.pendingTimestamp == null) {
                    manager.fetchAndUnzip(manager.targetDir.getAbsolutePath());
                }
                else {
                    new ExtractVideoFrame().cancelExtraction();
                    String oldPath =MyApplication.pendingTimestamp.first;
                    // The pending marker's first element is the old extraction folder, which
                    // CleanupAndRetry deletes after 1000 ms before retrying.
                    new Handler().postDelayed(new CleanupAndRetry(this, oldPath), 1000);
                }
            }
        } else {
            if (NetworkChecker.isConnected(manager.activity, true)) {

                // With no URL there is nothing to fetch, so the effects are cleared and the user
                // is shown a message.
                if (TextUtils.isEmpty(item.getUrl())) {
                    manager.activity.clearEffects();
                    ToastUtil.showToast(manager.activity, manager.activity.getString(StringIds.noDownloadUrl));
                } else {
                    if (MyApplication.pendingTimestamp == null)
                        this.manager.startDownload(item.getUrl());
                    else {
                        new ExtractVideoFrame().cancelExtraction();
                        String oldPath =MyApplication.pendingTimestamp.first;
                        new Handler().postDelayed(new CleanupAndDownload(this, oldPath), 1000);
                    }
                }
            }
        }
    }
}

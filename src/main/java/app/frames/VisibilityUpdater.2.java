package app.frames;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Main-thread half of loadProgressState. It hides the container when the file exists or the item
 * is downloading, otherwise shows it. Exceptions from the view are swallowed.
 */
class VisibilityUpdater implements Runnable {
    final int itemId;
    final boolean fileExists;
    final LinearLayout progressLayout;
    final PreviewImageAdapter adapter;
    VisibilityUpdater(PreviewImageAdapter adapter, int itemId,boolean fileExists,LinearLayout progressLayout) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.fileExists = fileExists;
        this.progressLayout = progressLayout;
    }

    @Override
    public void run() {
        boolean isDownloading = adapter.downloadingKeys.getOrDefault(String.valueOf(itemId), false);
        try {
            if (fileExists) {
                progressLayout.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(!isDownloading ? View.VISIBLE : View.GONE);
            }
        }
        catch (Exception ignored) {}
    }
}

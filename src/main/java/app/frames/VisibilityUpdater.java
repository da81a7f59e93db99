package app.frames;

import android.view.View;
import android.widget.LinearLayout;

/**
 * On the main thread, hides the indicator when the file exists. Otherwise shows it unless a
 * download is pending: a filter thumbnail's (FilterPreviewAdapter) or a sticker's
 * (PreviewImageAdapter, the main-thread half of its loadProgressState).
 */
class VisibilityUpdater implements Runnable {
    final FilterPreviewAdapter adapter;
    final int filterId;
    final boolean completed;
    final LinearLayout indicator;
    final PreviewImageAdapter imageAdapter;

    VisibilityUpdater(FilterPreviewAdapter adapter,
        int filterId,
        boolean complete,
        LinearLayout view) {
        this.adapter = adapter;
        this.filterId = filterId;
        this.completed = complete;
        this.indicator = view;
        this.imageAdapter = null;
    }

    VisibilityUpdater(PreviewImageAdapter adapter, int itemId,boolean fileExists,LinearLayout progressLayout) {
        this.adapter = null;
        this.imageAdapter = adapter;
        this.filterId = itemId;
        this.completed = fileExists;
        this.indicator = progressLayout;
    }

    @Override
    public void run() {
        // Get loading state at execution time
        boolean pendF = adapter != null ? adapter.pendingThumbnails.getOrDefault(String.valueOf(filterId), false)
                : imageAdapter.downloadingKeys.getOrDefault(String.valueOf(filterId), false);

        try {
            if (completed) {
                // File exists → hide indicator
                indicator.setVisibility(View.GONE);
            } else {
                // Show or hide based on pending state
                indicator.setVisibility(pendF ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            // Handle case where view is detached
        }
    }
}

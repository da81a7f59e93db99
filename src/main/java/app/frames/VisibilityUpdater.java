package app.frames;

import android.view.View;
import android.widget.LinearLayout;

/**
 * On the main thread, hides the indicator when the file exists. Otherwise shows it unless a
 * download is pending.
 */
class VisibilityUpdater implements Runnable {
    final FilterPreviewAdapter adapter;
    final int filterId;
    final boolean completed;
    final LinearLayout indicator;

    VisibilityUpdater(FilterPreviewAdapter adapter,
        int filterId,
        boolean complete,
        LinearLayout view) {
        this.adapter = adapter;
        this.filterId = filterId;
        this.completed = complete;
        this.indicator = view;
    }

    @Override
    public void run() {
        // Get loading state at execution time
        boolean pendF = adapter.pendingThumbnails.getOrDefault(String.valueOf(filterId), false);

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

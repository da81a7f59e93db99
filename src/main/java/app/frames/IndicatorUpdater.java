/*
 * Runs on the main thread to set one row's download-indicator visibility. It combines a
 * file-existence result computed on the executor with the adapter's downloadingIds as they stand
 * at that moment.
 */
package app.frames;

import android.view.View;
import android.widget.LinearLayout;

class IndicatorUpdater  implements Runnable {
    final FrameAdapter adapter;
    final int frameId;
    final boolean exists;
    final LinearLayout layout;

    IndicatorUpdater(FrameAdapter adapter, int frameId, boolean exists, LinearLayout layout) {
        this.adapter = adapter;
        this.frameId = frameId;
        this.exists = exists;
        this.layout = layout;
    }

    @Override
    public void run() {
        // The indicator shows only when the file is missing and no download for this id is
        // running.
        boolean boolLoading = adapter.downloadingIds.getOrDefault(String.valueOf(frameId), false);
        try {
            if (exists) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(boolLoading ? View.GONE : View.VISIBLE);
            }
        } catch (Exception ignored) {}
    }
}

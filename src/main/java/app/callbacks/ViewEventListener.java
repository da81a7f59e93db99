package app.callbacks;

import android.view.View;

/**
 * Listener for two kinds of events on a view.
 */
public interface ViewEventListener {

    /**
     * Called when the primary event occurs for the view.
     *
     * @param view     The view that triggered the event.
     * @param position The position associated with the view.
     */
    void onViewPrimary(View view, int position);

    /**
     * Called when the secondary event occurs for the view.
     *
     * @param view     The view that triggered the event.
     * @param position The position associated with the view.
     */
    void onViewSecondary(View view, int position);

}

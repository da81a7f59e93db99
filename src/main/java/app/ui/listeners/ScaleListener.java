/*
 * Callbacks for an int volume value and a float horizontal scale.
 */
package app.ui.listeners;

public interface ScaleListener {
    void onVolumeChanged(int i);

    void onScaleChanged(float scaleX);
}

/*
 * Two callbacks reporting the start and end values of an int range.
 */
package app.ui.listeners;

public interface RangeListener {
    void onRangeStartChanged(int start);

    void onRangeEndChanged(int end);
}

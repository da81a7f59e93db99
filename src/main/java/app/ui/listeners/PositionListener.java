/*
 * Four callbacks each passing an int offset, for range ends and handle moves.
 */
package app.ui.listeners;

public interface PositionListener {
    void onStartOffsetChanged(int offset);

    void onEndOffsetChanged(int offset);

    void onLeftHandleMoved(int offset);

    void onRightHandleMoved(int offset);

}

/*
 * One no-argument callback per editor action: undo, redo, playback, save, export, share, close.
 */
package app.ui.listeners;

public interface ActionListener {
    void onUndo();
    void onRedo();
    void onPlay();
    void onPause();
    void onStop();
    void onSave();
    void onExport();
    void onShare();
    void onClose();
}

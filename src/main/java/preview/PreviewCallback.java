package preview;

/**
 * Told by the preview screen when its playback state should be shown again.
 */
public interface PreviewCallback {
    void onPlaybackUpdate();
}

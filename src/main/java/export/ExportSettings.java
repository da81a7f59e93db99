package export;

/**
 * Progress of the slide-frame rendering (ImageCreatorService), reported to the screen registered
 * with MyApplication.setExportSettings.
 */
public interface ExportSettings {

    /** Rendered frames in percent of the total. */
    void onImageProgressUpdate(float progress);

    /**
     * All frames are rendered: the receiver starts the video encode. Returns whether a screen is
     * still there to follow it.
     */
    boolean onCreateRequested(String path);
}

package export;

/**
 * Progress of the video encode (CreateVideoService, CreateTemplateVideoService), reported on the
 * main thread to the screen registered with MyApplication.setExportConfig.
 */
public interface ExportConfig {

    /** An encode pass starts. */
    void onProcessStart();

    /** Encode progress in percent. */
    void onVideoProgressUpdate(float progress);

    /** The encode ended; outputFilePath is the written video (or a task marker). */
    void onProgressFinish(String outputFilePath);
}

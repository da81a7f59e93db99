/*
 * Per-screen on/off flags parsed by Gson from isXScreen keys; AppConfig holds one as its
 * bottom-banner setting. Twelve flags are stored, but only five have getters: edit single image,
 * export video list, music, preview and select image. Any key missing from the JSON leaves its
 * flag false.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class ScreenVisibility {

    /**
     * The field names drop the "is" prefix of the JSON keys; the annotation, not the name, drives
     * parsing.
     */
    @SerializedName("isHomeScreen")
    private boolean homeScreen;
    @SerializedName("isSettingsScreen")
    private boolean settingsScreen;
    @SerializedName("isFeedbackScreen")
    private boolean feedbackScreen;
    @SerializedName("isExportVideoListScreen")
    private boolean exportVideoListScreen;
    @SerializedName("isSelectImageScreen")
    private boolean selectImageScreen;
    @SerializedName("isPreviewScreen")
    private boolean previewScreen;
    @SerializedName("isEditSingleImageScreen")
    private boolean editSingleImageScreen;
    @SerializedName("isMusicScreen")
    private boolean musicScreen;
    @SerializedName("isTemplateListScreen")
    private boolean templateListScreen;
    @SerializedName("isTemplatePreviewScreen")
    private boolean templatePreviewScreen;
    @SerializedName("isTemplateSearchScreen")
    private boolean templateSearchScreen;
    @SerializedName("isMyTemplateScreen")
    private boolean myTemplateScreen;

    public boolean isEditSingleImageScreen() {
        return editSingleImageScreen;
    }

    public boolean isExportVideoListScreen() {
        return exportVideoListScreen;
    }

    public boolean isMusicScreen() {
        return musicScreen;
    }

    public boolean isPreviewScreen() {
        return previewScreen;
    }

    public boolean isSelectImageScreen() {
        return selectImageScreen;
    }
}

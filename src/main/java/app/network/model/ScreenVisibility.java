package app.network.model;

import json.FieldKey;

public class ScreenVisibility {

    /**
     * Home, settings, feedback and the four template screen flags are mapped from JSON but have no
     * getter.
     */
    @FieldKey("isHomeScreen")
    private boolean homeScreen;
    @FieldKey("isSettingsScreen")
    private boolean settingsScreen;
    @FieldKey("isFeedbackScreen")
    private boolean feedbackScreen;
    @FieldKey("isExportVideoListScreen")
    private boolean exportVideoListScreen;
    @FieldKey("isSelectImageScreen")
    private boolean selectImageScreen;
    @FieldKey("isPreviewScreen")
    private boolean previewScreen;
    @FieldKey("isEditSingleImageScreen")
    private boolean editSingleImageScreen;
    @FieldKey("isMusicScreen")
    private boolean musicScreen;
    @FieldKey("isTemplateListScreen")
    private boolean templateListScreen;
    @FieldKey("isTemplatePreviewScreen")
    private boolean templatePreviewScreen;
    @FieldKey("isTemplateSearchScreen")
    private boolean templateSearchScreen;
    @FieldKey("isMyTemplateScreen")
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

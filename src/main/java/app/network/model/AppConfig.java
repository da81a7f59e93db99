package app.network.model;

import json.FieldKey;

public class AppConfig {


    /**
     * JSON "isEnable" maps to enabled, which is read through isEnabled.
     */
    @FieldKey("isEnable")
    private boolean enabled;
    @FieldKey("adUnitIds")
    private AdUnitIds adUnitIds;
    @FieldKey("isAfterLaunchScreen")
    private boolean afterLaunchScreen;
    @FieldKey("isWatermarkRemove")
    private boolean watermarkRemove;
    @FieldKey("isBackPress")
    private boolean backPress;
    @FieldKey("isExportVideo")
    private boolean exportVideo;
    @FieldKey("isInterstitialAdExportVideo")
    private boolean interstitialAdExportVideo;
    @FieldKey("isExportVideoScreenInBelow")
    private boolean exportVideoScreenInBelow;
    @FieldKey("isAfterExportVideoProcessScreen")
    private boolean afterExportVideoProcessScreen;
    @FieldKey("isExportVideoPlayerScreenInBelow")
    private boolean exportVideoPlayerScreenInBelow;
    @FieldKey("isRewardAdSelectImageScreen")
    private boolean rewardAdSelectImageScreen;
    @FieldKey("isInterstitialAdSelectImageScreen")
    private boolean interstitialAdSelectImageScreen;
    @FieldKey("isInterstitialAdAfterSelectImageScreen")
    private boolean interstitialAdAfterSelectImageScreen;
    @FieldKey("isTemplateCreatePopup")
    private boolean templateCreatePopup;
    @FieldKey("isVideoPlayerPlayback")
    private boolean videoPlayerPlayback;
    @FieldKey("isTemplateListItem")
    private boolean templateListItem;
    /**
     * This and templateListItem are mapped from JSON but have no getter.
     */
    @FieldKey("afterTemplateListItemShowCnt")
    private int afterTemplateListItemShowCnt;

    /**
     * Holds which screens have the bottom banner, one flag per screen.
     */
    @FieldKey("bottomBanner")
    private ScreenVisibility bottomBanner;

    public AdUnitIds getAdUnitIds() {
        return adUnitIds;
    }

    public ScreenVisibility getBottomBanner() {
        return bottomBanner;
    }

    public boolean isAfterExportVideoProcessScreen() {
        return afterExportVideoProcessScreen;
    }

    public boolean isBackPress() {
        return backPress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExportVideo() {
        return exportVideo;
    }

    public boolean isExportVideoPlayerScreenInBelow() {
        return exportVideoPlayerScreenInBelow;
    }

    public boolean isExportVideoScreenInBelow() {
        return exportVideoScreenInBelow;
    }

    public boolean isInterstitialAdAfterSelectImageScreen() {
        return interstitialAdAfterSelectImageScreen;
    }

    public boolean isInterstitialAdExportVideo() {
        return interstitialAdExportVideo;
    }

    public boolean isInterstitialAdSelectImageScreen() {
        return interstitialAdSelectImageScreen;
    }

    public boolean isRewardAdSelectImageScreen() {
        return rewardAdSelectImageScreen;
    }

    public boolean isTemplateCreatePopup() {
        return templateCreatePopup;
    }

    public boolean isVideoPlayerPlayback() {
        return videoPlayerPlayback;
    }

    public boolean isWatermarkRemove() {
        return watermarkRemove;
    }
}

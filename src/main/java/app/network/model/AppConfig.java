/*
 * Maps a remote settings object onto boolean switches for ad placements and screen features. It
 * also holds ad unit ids, a display count and per-screen bottom-banner visibility in a
 * ScreenVisibility. Gson sets the private fields by reflection from the JSON key named in each
 * annotation, so renaming a field is harmless but changing a key string is not. Callers read the
 * values through the getters.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {


    /**
     * The JSON key differs from the field name. If the key is missing, this stays false, because
     * Gson skips absent keys and keeps the Java default.
     */
    @SerializedName("isEnable")
    private boolean enabled;
    @SerializedName("adUnitIds")
    private AdUnitIds adUnitIds;
    @SerializedName("isAfterLaunchScreen")
    private boolean afterLaunchScreen;
    @SerializedName("isWatermarkRemove")
    private boolean watermarkRemove;
    @SerializedName("isBackPress")
    private boolean backPress;
    @SerializedName("isExportVideo")
    private boolean exportVideo;
    @SerializedName("isInterstitialAdExportVideo")
    private boolean interstitialAdExportVideo;
    @SerializedName("isExportVideoScreenInBelow")
    private boolean exportVideoScreenInBelow;
    @SerializedName("isAfterExportVideoProcessScreen")
    private boolean afterExportVideoProcessScreen;
    @SerializedName("isExportVideoPlayerScreenInBelow")
    private boolean exportVideoPlayerScreenInBelow;
    @SerializedName("isRewardAdSelectImageScreen")
    private boolean rewardAdSelectImageScreen;
    @SerializedName("isInterstitialAdSelectImageScreen")
    private boolean interstitialAdSelectImageScreen;
    @SerializedName("isInterstitialAdAfterSelectImageScreen")
    private boolean interstitialAdAfterSelectImageScreen;
    @SerializedName("isTemplateCreatePopup")
    private boolean templateCreatePopup;
    @SerializedName("isVideoPlayerPlayback")
    private boolean videoPlayerPlayback;
    @SerializedName("isTemplateListItem")
    private boolean templateListItem;
    /**
     * Integer setting read from a count key; it stays 0 when the key is absent.
     */
    @SerializedName("afterTemplateListItemShowCnt")
    private int afterTemplateListItemShowCnt;

    /**
     * Nested object parsed into ScreenVisibility. It is null when the key is missing or JSON null,
     * so callers of getBottomBanner must check for null before reading flags.
     */
    @SerializedName("bottomBanner")
    private ScreenVisibility bottomBanner;

    /**
     * Null when adUnitIds is absent from the payload.
     */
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

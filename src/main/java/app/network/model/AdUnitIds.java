/*
 * Gson target for the ad section of the config: five id strings and five on/off flags, read only
 * through getters. When a key is missing, its id stays null and its flag stays false.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ad unit ids of the app config ("adUnitIds") and which ad kinds are switched on. The ids are
 * read in the order app open, banner, interstitial, native, reward.
 */
public class AdUnitIds {

    @SerializedName("appOpen")
    private String firstId;
    @SerializedName("banner")
    private String secondId;
    @SerializedName("interstitial")
    private String thirdId;
    @SerializedName("native")
    private String fourthId;
    @SerializedName("reward")
    private String fifthId;

    /**
     * The flags are primitives, so an absent key reads as false.
     */
    @SerializedName("isAppOpen")
    private boolean appOpenEnabled;
    @SerializedName("isBanner")
    private boolean bannerEnabled;
    @SerializedName("isInterstitial")
    private boolean interstitialEnabled;
    @SerializedName("isNative")
    private boolean nativeEnabled;
    @SerializedName("isReward")
    private boolean rewardEnabled;

    public String getFirstId() {
        return firstId;
    }

    public String getSecondId() {
        return secondId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getFourthId() {
        return fourthId;
    }

    public String getFifthId() {
        return fifthId;
    }

    public boolean isAppOpenEnabled() {
        return appOpenEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }
}

package config;

/**
 * The one premium flag: set by a confirmed subscription (SubscriptionChecker, the paywall's
 * purchase result), cleared when the app learns the user is not subscribed. Premium turns ads off
 * (AdsManager.isAdsEnabled) and picks the export commands without watermark.
 */
public class BuildInfo {
    private static volatile boolean premium;

    public static boolean isPremium() {
        return premium;
    }

    public static void setPremium(boolean value) {
        premium = value;
    }
}

// Stand-in for StartApp's StartAppSDK (not served by any registry): ads are not rebuilt, so init
// and consent are accepted and do nothing; no ad is ever served.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}

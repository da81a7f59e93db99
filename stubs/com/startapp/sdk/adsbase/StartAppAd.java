// Stand-in for StartApp's StartAppAd (not served by any registry): no splash ad is ever shown.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableSplash() {
    }
}

/*
 * Receives the callback that the Google Mobile Ads SDK makes once MobileAds.initialize finishes;
 * it keeps the application it was built with and ignores the reported status.
 */
package com.pribelio.videomaker.photowithmusic;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InitializationListener implements OnInitializationCompleteListener {
    final MyApplication application;

    InitializationListener(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}

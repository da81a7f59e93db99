/*
 * Holds one shared ad controller that, once given an activity, creates an AdBannerHelper, attaches
 * its rewarded and general callbacks, and preloads an interstitial and a rewarded ad on the UI
 * thread. Callers then show or reload either kind through updateAd and toggleAd, choosing rewarded
 * with true and interstitial with false, and learn the outcome through the single AdListener.
 * setActivity must come before start(), because start() does nothing while no activity is set,
 * while ads are disabled, or while none of the three select-image ad flags is on. Until start()
 * has created the helper, show, load and readiness calls do nothing or report failure.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Activity;

import app.ads.AdBannerHelper;
import app.ads.AdsManager;

public class AdController {

    /**
     * Single shared instance used by the native module, the result handler and the profile
     * updater, so its activity, listener and helper outlive any one call.
     */
    public static final AdController instance = new AdController();
    public AdListener listener;
    private AdBannerHelper adManager;
    private Activity activity;
    /**
     * Becomes true only once start() passes all its checks; a start() that returns early leaves it
     * false, so getSelectImage tries again on its next call.
     */
    private boolean started = false;

    public interface AdListener {
        void onAdLoaded();
        void onAdFailed();
        void onAdClosed();
    }

    /**
     * Passes rewarded-ad events to the listener one to one. Events are dropped while no listener is
     * set.
     */
    AdBannerHelper.AdCallback forwardListener = new AdBannerHelper.AdCallback() {
        @Override
        public void onAdLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed() {
            if (listener != null) {
                listener.onAdFailed();
            }
        }

        @Override
        public void onAdDismissed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };

    AdBannerHelper.AdCallback reverseListener = new AdBannerHelper.AdCallback() {
        @Override
        public void onAdLoaded() {
            if (listener != null) listener.onAdClosed();
        }

        @Override
        public void onAdFailed() {
            if (listener != null) listener.onAdLoaded();
        }

        @Override
        public void onAdDismissed() {
            if (listener != null) listener.onAdFailed();
        }
    };

    public void start() {
        if (!AdsManager.isAdsEnabled())
            return;
        // Check if any ad flag is set
        if (!(AdsManager.AdsFlags.rewardAdSelectImageScreen || AdsManager.AdsFlags.interstitialAdSelectImageScreen || AdsManager.AdsFlags.interstitialAdAfterSelectImageScreen))
            return;
        if (activity == null)
            return;

        // Marked as started before the helper exists, so isStarted() is already true while the
        // loads below are still pending.
        AdController.this.started = true;

        // Create AdBannerHelper instance to manage all ad operations
        AdController.this.adManager = new AdBannerHelper((Activity) activity);
        // Set forward callback
        AdController.this.adManager.setRewardedCallback(AdController.this.forwardListener);
        // Set reverse callback
        AdController.this.adManager.setAdCallback(AdController.this.reverseListener);

        if (AdController.this.adManager != null) {
            // The loads are posted to the activity's UI thread because start() can be reached from
            // React method calls, which do not run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AdController.this.adManager != null) {
                        AdController.this.adManager.loadInterstitial();
                    }
                    if (AdController.this.adManager != null) {
                        AdController.this.adManager.loadRewarded();
                    }
                }
            });
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setActivity(Activity a) {
        this.activity = a;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public boolean hasActivity() {
        return this.activity != null;
    }

    public void setListener(AdListener l) {
        this.listener = l;
    }

    /**
     * Shows a rewarded ad when forward is true, otherwise an interstitial with all four arguments
     * null. Without a helper it reports onAdFailed at once, so the listener still hears an
     * outcome.
     */
    public void updateAd(boolean forward) {
        if (AdController.this.adManager != null) {
            if (forward) {
                this.adManager.showRewarded();
            } else {
                this.adManager.showInterstitial(null, null, null, null);
            }
        } else {
            if (listener != null) {
                this.listener.onAdFailed();
            }
        }
    }

    /**
     * Asks for a fresh rewarded ad (true) or interstitial (false); the return value only tells
     * whether a helper existed, not whether the load succeeded.
     */
    public boolean toggleAd(boolean show) {
        if (AdController.this.adManager != null) {
            if (show) {
                this.adManager.loadRewarded();
            } else {
                this.adManager.loadInterstitial();
            }
            return true;
        }
        return false;
    }

    /**
     * False when start() never created a helper; otherwise it is the helper's readiness for the
     * chosen kind.
     */
    public boolean isAdReady(boolean forward) {
        if (AdController.this.adManager != null) {
            if (forward) {
                return this.adManager.isRewardedReady();
            } else {
                return this.adManager.isInterstitialReady();
            }
        }
        return false;
    }
}

/*
 * Turns a subscription purchase query into app state on the UI thread. After a successful query,
 * each purchased entry has its receipt saved, the app marked premium and its product used as the
 * selected title. The callback then hears whether any was found, and a matching toast is shown. A
 * failed query reports false with a toast chosen by the setup result's code.
 */
package app.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.util.List;

import app.resources.ids.StringIds;

import helper.SharedPrefs;

import config.BuildInfo;

import app.media2.ToastUtil;

class PurchaseResultRunnable implements Runnable {
    final BillingStartListener outer;
    final BillingResult queryResult;
    /**
     * Raw list as handed over by BillingStartListener; run casts it back to a list of purchases.
     */
    final List purchases;
    final BillingResult setupResult;

    PurchaseResultRunnable(
            BillingStartListener listener,
            BillingResult responseResult,
            List purchaseList,
            BillingResult originalResult
    ) {
        this.outer = listener;
        this.queryResult = responseResult;
        this.purchases = purchaseList;
        this.setupResult = originalResult;
    }

    @Override
    public void run() {

        // Zero is the billing library's OK response code.
        if (this.queryResult.getResponseCode() == 0) {
            boolean subscribed = false;

            // The loop does not stop at the first match, so with two purchased subscriptions the
            // second one's receipt and product ID overwrite the first's and the premium steps run
            // twice.
            for (Purchase purchase : (List<Purchase>) this.purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    subscribed = true;
                    // The purchase's raw JSON is stored under "subscriptionReceipt".
                    new SharedPrefs().putPref(
                            this.outer.checker.activity,
                            "subscriptionReceipt",
                            purchase.getOriginalJson()
                    );
                    // Only the first product ID of the purchase is used.
                    String productId = (String) purchase.getProducts().get(0);
                    MyApplication.selectedTitle = productId;
                    MyApplication.getInstance().resumeAdOverlay();
                    BuildInfo.setPremium(true);
                }
            }

            // The stored receipt and premium flag are set whether or not a callback exists; only
            // the toast and report need one.
            if (this.outer.checker.listener != null) {
                if (subscribed) {
                    ToastUtil.showToast(
                            this.outer.checker.activity,
                            this.outer.checker.activity.getString(StringIds.restoreSuccess)
                    );
                } else {
                    ToastUtil.showToast(
                            this.outer.checker.activity,
                            this.outer.checker.activity.getString(StringIds.restoreFailed)
                    );
                }

                this.outer.checker.listener.onSubscriptionResult(subscribed);
            }
        } else if (this.outer.checker.listener != null) {
            this.outer.checker.listener.onSubscriptionResult(false);

            // Same code check as FailureResultRunnable, applied to the setup result rather than
            // the query result.
            if (this.setupResult.getResponseCode() == BillingResponseCode.ERROR
                    || this.setupResult.getResponseCode() == BillingResponseCode.NETWORK_ERROR) {
                ToastUtil.showToast(
                        this.outer.checker.activity,
                        this.outer.checker.activity.getString(StringIds.connectionError)
                );
            } else {
                ToastUtil.showToast(
                        this.outer.checker.activity,
                        this.outer.checker.activity.getString(StringIds.restoreFailed)
                );
            }
        }
    }
}

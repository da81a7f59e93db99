/*
 * Runnable posted to the UI thread when a purchase update fails: it shows a billing-unavailable
 * toast for generic and network errors, and it always hides the subscription screen's loading
 * overlay.
 */
package com.pribelio.libs.inappbilling;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import app.resources.ids.StringIds;
import app.media2.ToastUtil;

class BillingErrorTask implements Runnable {
    final Subscriptions owner;
    final BillingResult result;
    BillingErrorTask(Subscriptions owner, BillingResult billingResult) {
        this.owner = owner;
        this.result = billingResult;
    }

    @Override
    public void run() {
        // Any other failure code, such as a user cancel, hides the overlay without a toast.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.ERROR || result.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR) {
            ToastUtil.showToast(owner, owner.getString(StringIds.billingUnavailable));
        }
        owner.loadingView.setVisibility(View.GONE);
    }
}

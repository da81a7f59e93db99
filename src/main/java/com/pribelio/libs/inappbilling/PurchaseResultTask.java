/*
 * Runnable run on the UI thread after a purchase acknowledgement returns. It always hides the
 * loading overlay. Only on an OK result does it store the purchase JSON, record the first product
 * as the current plan, refresh the list, unlock premium and pick the toast.
 */
package com.pribelio.libs.inappbilling;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import config.BuildInfo;
import helper.SharedPrefs;
import app.resources.ids.StringIds;
import app.media2.ToastUtil;

class PurchaseResultTask implements Runnable {
    final Subscriptions owner;
    final BillingResult result;
    final Purchase purchase;

    PurchaseResultTask(Subscriptions owner, BillingResult billingResult, Purchase purchases) {
        this.owner = owner;
        this.result = billingResult;
        this.purchase = purchases;
    }

    @Override
    public void run() {
        owner.loadingView.setVisibility(View.GONE);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // launchPurchaseFlow later parses this stored receipt to get the old purchase token
            // when it replaces a plan.
            new SharedPrefs().putPref(owner,"subscriptionReceipt", purchase.getOriginalJson());
            boolean isUpgrade = false;
            if(purchase.getProducts().size() > 0) {
                MyApplication.selectedTitle = purchase.getProducts().get(0);
            }
            // If any listed item is already flagged subscribed, this purchase counts as an
            // upgrade, which changes only the toast text.
            for (int i = 0; i < owner.subscriptionItems.size(); i++) {
                if (owner.subscriptionItems.get(i).isSubscribed()) {
                    isUpgrade = true;
                    break;
                }
            }
            owner.refreshSelection();

            MyApplication.getInstance().resumeAdOverlay();
            BuildInfo.setPremium(true);

            if(isUpgrade) {
                ToastUtil.showToast(owner, owner.getString(StringIds.subscriptionUpdated));
            }else {
                ToastUtil.showToast(owner, owner.getString(StringIds.subscriptionSuccess));
            }
        }
    }
}

/*
 * Runnable that hides the subscription screen's loading overlay when a successful purchase update
 * carries no purchase list.
 */
package com.pribelio.libs.inappbilling;

import android.view.View;

class HideLoadingTask implements Runnable {
    final Subscriptions owner;
    HideLoadingTask(Subscriptions owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadingView.setVisibility(View.GONE);
    }
}

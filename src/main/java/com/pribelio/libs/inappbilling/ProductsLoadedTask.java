/*
 * Runnable that rebuilds the plan list once product details arrive. It pairs each cached sticker
 * with its matching product and keeps only the matched pairs. It then installs a fresh adapter
 * with a vertical layout and re-marks the current plan.
 */
package com.pribelio.libs.inappbilling;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import app.adapter.SubscriptionAdapter;
import cache.AdsCache;
import editor.model.StickerItem;

class ProductsLoadedTask implements Runnable {
    final Subscriptions owner;
    final List details;

    ProductsLoadedTask(Subscriptions owner, List productDetailsList) {
        this.owner = owner;
        this.details = productDetailsList;
    }

    @Override
    public void run() {
        // Both lists are cleared first so that a repeat load does not duplicate entries.
        owner.products.clear();
        owner.subscriptionItems.clear();

        owner.loadingView.setVisibility(View.GONE);
        // Walking the cache in its own order keeps products and subscriptionItems index-aligned:
        // stickers A, B and C with details for C and A give both lists A, then C.
        for (StickerItem stickerItem : AdsCache.stickers) {
            int index = -1;
            for (int i = 0; i < details.size(); i++) {
                if(((ProductDetails) details.get(i)).getProductId().equals(stickerItem.getProductId())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                owner.products.add((ProductDetails) details.get(index));
                owner.subscriptionItems.add(stickerItem);
            }
        }

        owner.adapter = new SubscriptionAdapter(owner.getApplicationContext(), owner.products, owner.subscriptionItems,  owner);
        owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner, LinearLayoutManager.VERTICAL, false));
        owner.recyclerView.setAdapter(owner.adapter);
        owner.refreshSelection();
    }
}

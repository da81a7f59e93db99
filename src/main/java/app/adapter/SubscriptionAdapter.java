/*
 * Shows each Play Billing product as a plain text row and keeps one row marked as chosen. A tap
 * reads the row's current position, passes it to the listener, then redraws every row so that only
 * that row shows as selected.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import app.listener.SelectionListener;
import editor.model.StickerItem;

/**
 * The purchase screen's plan list: one row per store product (name and first price), the chosen
 * row marked. Choosing a row tells the listener its position. plans holds the app's entry of each
 * product, in the same order.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.PlanHolder> {
    private final Context context;
    private final List<ProductDetails> products;
    private final SelectionListener listener;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int selectedPosition = 0;

    public SubscriptionAdapter(Context context, List<ProductDetails> products, List<StickerItem> plans, SelectionListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    /**
     * Updates the mark and tells the listener but does not redraw; callers call refresh
     * afterwards, as the row's click handler does.
     */
    public void selectItem(int position) {
        selectedPosition = position;
        listener.onItemSelected(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PlanHolder(view);
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        ProductDetails product = products.get(position);
        String price = "";
        // Only subscription products carry offer details; when they are null or empty the price
        // stays "", so the row shows only the name.
        if (product.getSubscriptionOfferDetails() != null && !product.getSubscriptionOfferDetails().isEmpty()) {
            // Takes the formatted price of the first pricing phase of the first offer, whatever
            // that phase is.
            price = product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        }
        holder.text.setText(product.getName() + "  " + price);
        // Only the row equal to selectedPosition gets the selected state.
        holder.text.setSelected(position == selectedPosition);
        holder.text.setOnClickListener(view -> {
            // getAdapterPosition reads the position at tap time, not the one captured when the row
            // was bound, so a tap still reports the right row after rows shift.
            selectItem(holder.getAdapterPosition());
            refresh();
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView text;

        PlanHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}

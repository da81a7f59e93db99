/*
 * Shows each sticker image from a list of items in a square cell and reports the tapped item's
 * path to a click listener. The holder looks up the item by its adapter position at click time, so
 * the listener gets the path of what is shown at that moment.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.libs.selectdata.view.SquareImageView;

import java.util.ArrayList;

import app.ads.DebugLog;
import app.model.ImageItem;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * The caller's list itself is kept, not copied; item count and binding read it directly.
     */
    ArrayList<ImageItem> stickers;
    Context context;
    OnStickerClickListener clickListener;

    public StickerAdapter(ArrayList<ImageItem> stickers, Context context, OnStickerClickListener clickListener) {
        this.stickers = stickers;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.stickerItem, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        DebugLog.log("StickerAdapter: "+stickers.get(position).path());
        // Glide loads the path and shows a tenth-size thumbnail while the full image loads.
        Glide.with(context).load(stickers.get(position).path()).thumbnail(0.1f).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public interface OnStickerClickListener {
        void onStickerSelected(String sticker);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.stickerImage);
            // One click handler per holder, set when the holder is created rather than on each
            // bind.
            itemView.setOnClickListener(this::handleClick);
        }

        private void handleClick(View v) {
            clickListener.onStickerSelected(stickers.get(getAdapterPosition()).path());
        }
    }
}

/*
 * Shows picked media as a RecyclerView grid of square thumbnail cards and supports drag reordering
 * through ItemDragAdapter. The caller shares the item list and the SelectionCallback with this
 * adapter. The callback hears clicks and selected-index changes and, when present, sets how many
 * cells exist, so cells beyond the list are drawn as empty slots. Tapping a card stores it as
 * selectedPosition and redraws the grid, which highlights that card when multi-selection is on.
 * Each bind picks a label by comparing the position with labelThreshold and loads the thumbnail
 * with Glide from a path or uri.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.res.ids.Dimens;
import app.res.ids.Drawables;
import app.res.ids.Ids;
import app.res.ids.Layouts;
import app.res.ids.Strings;

import callbacks.SelectionCallback;
import androidx.appcompat.content.res.AppCompatResources;
import drag.ItemDetails;
import drag.ItemDragAdapter;
import imagepicker.DebugFlags;
import app.ads.DebugLog;

import com.bumptech.glide.request.RequestOptions;

import model.SelectedImage;
import viewholder.DraggableViewHolder;
import ui.filter.DensityUtil;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> implements ItemDragAdapter<MediaGridAdapter.MediaViewHolder> {
    /**
     * Receives click and index events; when non-null it also supplies the cell count.
     */
    SelectionCallback callback;
    /**
     * Held by reference, so drag moves reorder the same list the caller passed in.
     */
    private final ArrayList<SelectedImage> items;
    private final Context context;
    /**
     * Square edge in pixels applied to every card, fixed at construction.
     */
    private int thumbSize;
    private int mediaType;
    private int mode;
    /**
     * Position of the last tapped card. It starts at 0, so with multi-selection on the first card
     * is highlighted before any tap.
     */
    private int selectedPosition;
    private boolean multiSelect;
    /**
     * Positions below this count get the within-threshold label. It is 0 until setMinimumCount is
     * called, so until then every cell uses the other label.
     */
    private int labelThreshold;

    public MediaGridAdapter(int mode, ArrayList<SelectedImage> items, Context context, boolean multiSelection, int mediaType, SelectionCallback callback) {
        this.items = items;
        this.mode = mode;
        this.context = context;
        this.multiSelect = multiSelection;
        this.mediaType = mediaType;
        this.callback = callback;
        // The pixel dimension is divided by screen density and truncated to a whole number before
        // DensityUtil.dpToPx. For example, 90px at density 2.0 passes 45, and a result such as
        // 45.6 drops to 45.
        thumbSize = DensityUtil.dpToPx(context, (int) (context.getResources().getDimension(Dimens.thumbnailSize) / context.getResources().getDisplayMetrics().density));
    }


    /**
     * Holds every child view that a bind touches; the lookups run once per created cell.
     */
    public static class MediaViewHolder extends DraggableViewHolder {
        private LinearLayout selectionLayout;
        private LinearLayout videoBadge;
        private TextView label;
        private CardView card;
        public ImageView thumbnail;
        public ImageView icon;
        public FrameLayout container;
        public RelativeLayout badgeLayout;
        public RelativeLayout indicatorLayout;

        public MediaViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(Ids.thumbnail);
            container = (FrameLayout) itemView.findViewById(Ids.thumbnailContainer);
            badgeLayout = (RelativeLayout) itemView.findViewById(Ids.badgeLayout);
            indicatorLayout = (RelativeLayout) itemView.findViewById(Ids.indicatorLayout);
            card = (CardView) itemView.findViewById(Ids.card);
            selectionLayout = (LinearLayout) itemView.findViewById(Ids.selectionLayout);
            videoBadge = (LinearLayout) itemView.findViewById(Ids.videoBadge);
            label = (TextView) itemView.findViewById(Ids.label);
            icon = (ImageView) itemView.findViewById(Ids.icon);
        }
    }

    /**
     * Tells the callback first, then stores the position and redraws every cell, so the old
     * highlight clears and the new one shows. getAdapterPosition is read at click time, so it
     * reflects moves made since the holder was bound.
     */
    private void handleItemClick(MediaViewHolder holder, View view) {
        callback.onItemClicked(view, holder.getAdapterPosition());
        selectedPosition = holder.getAdapterPosition();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Slots past the end of the list have no item, so their position serves as the id; real
        // items use their own id.
        if (items.size() <= position) {
            return position;
        }
        return items.get(position).getId();
    }

    /**
     * Forwards the position only when a callback exists and the position names a real item; for
     * example, with 3 items, position 3 is ignored.
     */
    public void resetItem(int position) {
        if ((callback != null) && items.size() > position) {
            DebugLog.log("cropImage 10 : " + position + "     " + items.size());
            callback.setSelectedIndex(position);
        }
    }

    public int getCurrentPosition() {
        return selectedPosition;
    }

    /**
     * Any selection change redraws the whole grid; the arguments are not read.
     */
    @Override
    public void onSelectionChanged(int i, int i1, boolean b) {
        notifyDataSetChanged();
    }


    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {

        // With labelThreshold 3, positions 0 to 2 show the within-threshold string and positions 3
        // onward show the other one.
        if (labelThreshold > position) {
            holder.label.setText(context.getString(Strings.labelWithinThreshold));
        } else {
            holder.label.setText(context.getString(Strings.labelBeyondThreshold));
        }

        // The size is set on each bind so recycled cards keep the square edge.
        holder.card.getLayoutParams().height = thumbSize;
        holder.card.getLayoutParams().width = thumbSize;

        // An empty slot appears when the callback reports more cells than the list holds. The
        // thumbnail and its container are hidden, and the badge shows the empty-slot icon instead.
        if (items.size() <= position) {
            holder.thumbnail.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            holder.videoBadge.setVisibility(View.VISIBLE);
            holder.selectionLayout.setBackground(AppCompatResources.getDrawable(context, Drawables.emptySlotBackground));
            holder.icon.setImageResource(Drawables.emptySlotIcon);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);

            // The highlight needs both multi-selection and a matching position. Every other card
            // gets the default background, which also resets recycled cards.
            if (multiSelect && selectedPosition == position) {
                holder.selectionLayout.setBackground(AppCompatResources.getDrawable(context, Drawables.selectedBackground));
            } else {
                holder.selectionLayout.setBackground(AppCompatResources.getDrawable(context, Drawables.defaultBackground));
            }

            // Videos hide the container and show the badge with a video icon; images do the
            // reverse. Both branches set visibility because a recycled holder may carry the other
            // state.
            if (this.items.get(position).isVideo()) {
                holder.videoBadge.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.GONE);
                holder.icon.setImageResource(Drawables.videoIcon);
            } else {
                holder.videoBadge.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
            }

            // There are three load sources: videos in file-path mode load from the path string,
            // local items from the uri's path, and others from the uri itself. thumbnail(0.1f)
            // shows a tenth-size version while the full image loads.
            if (mediaType == DebugFlags.MediaType.FILE_PATH && this.items.get(position).isVideo()) {
                Glide.with(context)
                        .load(this.items.get(position).getPath())
                        .apply(new RequestOptions()).thumbnail(0.1f)
                        .into(holder.thumbnail);
            } else if (this.items.get(position).isLocal()) {
                // A local file whose uri is null clears the thumbnail instead of loading.
                if (this.items.get(position).getUri() != null)
                    Glide.with(context)
                            .load(this.items.get(position).getUri().getPath())
                            .apply(new RequestOptions()).thumbnail(0.1f)
                            .into(holder.thumbnail);
                else
                    Glide.with(context).clear(holder.thumbnail);
            } else {
                Glide.with(context)
                        .load(this.items.get(position).getUri())
                        .apply(new RequestOptions()).thumbnail(0.1f)
                        .into(holder.thumbnail);
            }
        }

    }


    @Override
    public MediaGridAdapter.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(Layouts.itemMediaGrid, parent, false);
        final MediaViewHolder holder = new MediaViewHolder(view);

        // A tap on the card goes through handleItemClick and moves the highlight.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(holder, view);
            }
        });

        // A tap on the thumbnail container only sets the callback's selected index. This child has
        // its own listener, so it takes the tap, the card listener does not run and the highlight
        // stays where it was.
        view.findViewById(Ids.thumbnailContainer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.setSelectedIndex(holder.getAdapterPosition());
                    }
                });
        return holder;
    }

    @Override
    public boolean canDrop(MediaGridAdapter.MediaViewHolder holder, int fromPosition, int toPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes first, then reinserts, so later indices shift before the insert: [A,B,C] moved
        // from 0 to 2 becomes [B,C,A].
        items.add(toPosition, items.remove(fromPosition));
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public ItemDetails getItemDetails(MediaViewHolder holders, int position) {
        return null;
    }

    /**
     * Sets the highlighted position and redraws every cell.
     */
    public void setCurrentPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; cells pick it up on their next bind.
     */
    public void setMinimumCount(int labelThreshold) {
        this.labelThreshold = labelThreshold;
    }

    /**
     * With a callback, the count is its selected index, not the list size. For example, a selected
     * index of 5 with 3 items gives 3 filled cells and 2 empty slots.
     */
    @Override
    public int getItemCount() {
        if (callback != null) {
            return callback.getSelectedIndex();
        }

        return items.size();
    }

}

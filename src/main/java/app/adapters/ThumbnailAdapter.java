/*
 * Shows an ArrayList of media clips as framed thumbnails built in code, with Glide loading each
 * clip's path into its image. The selected index lives in this adapter, while the clip order lives
 * in the caller's list, which the drag callbacks reorder or shrink in place. Each tap reports the
 * tapped row's position at the moment of the tap to the ViewEventListener.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.callbacks.ViewEventListener;
import drag.ItemDetails;
import drag.ItemDragAdapter;
import model.MediaItem;

/**
 * Strip of square clip thumbnails as tall as the list. A tap on a thumbnail is the primary event,
 * a tap on its delete mark the secondary one; when selectable, the tapped clip is outlined. A
 * long press drags a clip to another place in the same list.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragAdapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's own list, not a copy, so moves and dismisses made here change it for
     * the caller too.
     */
    private final ArrayList<MediaItem> clips;
    private final Activity activity;
    private final ViewEventListener listener;
    /**
     * False by default, so no outline is drawn until setSelectable(true) is called.
     */
    private boolean selectable;
    /**
     * Defaults to 0, and only the thumbnail tap handler changes it.
     */
    private int selectedPosition;

    public ThumbnailAdapter(int mode, ArrayList<MediaItem> clips, Activity activity, ViewEventListener listener) {
        this.clips = clips;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Takes effect on the next bind; call refresh to redraw the outline at once.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Redraws the strip after clips were removed or changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is a square whose side is the parent's layout height, so the parent needs a
        // fixed pixel height; MATCH_PARENT (-1) or WRAP_CONTENT (-2) would give a negative size.
        int size = parent.getLayoutParams().height;
        FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // The 4-pixel padding lets the frame's background show around the image, and that edge is
        // the selection outline.
        frame.setPadding(4, 4, 4, 4);
        ImageView thumbnail = new ImageView(activity);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView delete = new ImageView(activity);
        delete.setImageResource(android.R.drawable.ic_menu_delete);
        // The delete mark is a third of the cell side, placed in the top end corner; for example,
        // a 150 px cell gives a 50 px mark.
        frame.addView(delete, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.END));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // Child order comes from onCreateViewHolder: child 0 is the thumbnail and child 1 the
        // delete mark.
        ImageView thumbnail = (ImageView) frame.getChildAt(0);
        // White shows only through the padding of the selected clip, and only while the strip is
        // selectable.
        frame.setBackgroundColor(selectable && position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        Glide.with(activity).load(clips.get(position).getPath()).into(thumbnail);
        thumbnail.setOnClickListener(view -> {
            selectedPosition = holder.getAdapterPosition();
            // Rebinds every row so the previously selected cell loses its outline and the new one
            // gains it.
            notifyDataSetChanged();
            listener.onViewPrimary(view, selectedPosition);
        });
        // Only reports the position; nothing is removed here.
        frame.getChildAt(1).setOnClickListener(view -> listener.onViewSecondary(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    @Override
    public void onSelectionChanged(int fromPosition, int toPosition, boolean dropped) {
        // Redraws every row, ignoring the positions and the dropped flag.
        notifyDataSetChanged();
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        // Any move and any drop is allowed.
        return true;
    }

    @Override
    public boolean canDrop(RecyclerView.ViewHolder holder, int fromPosition, int toPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Reorders in place by removing and then inserting; for example, moving from 0 to 2 on [A,
        // B, C] gives [B, C, A].
        clips.add(toPosition, clips.remove(fromPosition));
    }

    @Override
    public void onItemDismiss(int position) {
        clips.remove(position);
        // Removes the clip from the shared list and animates only that row.
        notifyItemRemoved(position);
    }

    @Override
    public ItemDetails getItemDetails(RecyclerView.ViewHolder holder, int position) {
        return null;
    }
}

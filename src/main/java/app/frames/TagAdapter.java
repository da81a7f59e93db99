/*
 * Shows a row of tag chips with at most one selected. The selected chip gets a rounded four-colour
 * left-to-right gradient and the others a plain drawable. A click toggles that tag's selection and
 * reports the new id to the listener, or null when deselected. It then redraws every chip. Each
 * position has its own view type, so a holder's click listener keeps a position fixed when the
 * holder is created.
 */
package app.frames;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.model.NamedItem;
import app.resources.ids.ColorRes;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import java.util.List;

import ui.filter.DensityUtil;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    public interface OnTagSelectedListener {
        void onTagSelected(String tagId);
    }

    private List<NamedItem> tags;
    private OnTagSelectedListener listener;
    private String selectedTag;
    private Activity activity;

    public TagAdapter(Activity ctx, List<NamedItem> data) {
        activity = ctx;
        tags = data;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int pos) {
        holder.label.setText(tags.get(pos).getName());
        // Chips are compared by id, and a null selectedTag matches none, so no chip is
        // highlighted.
        if (tags.get(pos).getId().equals(selectedTag)) {
            GradientDrawable bg = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            Color.parseColor("#FFAB17"),
                            Color.parseColor("#FC3A54"),
                            Color.parseColor("#BE279A"),
                            Color.parseColor("#702E8E")
                    }
            );
            // A 23 dp corner radius is converted to pixels for the screen density.
            bg.setCornerRadius(DensityUtil.dpToPx(activity, 23.0F));
            holder.label.setBackground(bg);
            holder.label.setTextColor(activity.getColor(ColorRes.colorSelected));
        } else {
            holder.label.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, DrawableIds.drawableTagNormal));
            holder.label.setTextColor(activity.getColor(ColorRes.colorUnselected));
        }
    }

    // One view type per position, so each holder keeps the position it was created for
    @Override
    public int getItemViewType(int pos) {
        return pos;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.itemTag, parent, false);
        return new TagViewHolder(v, viewType);
    }

    /**
     * This does not redraw, so the change shows on the next bind.
     */
    public void setSelectedTag(String tagId) {
        selectedTag = tagId;
    }

    public void setTags(List<NamedItem> data, String selected) {
        tags = data;
        selectedTag = selected;
        notifyDataSetChanged();
    }

    public void setListener(OnTagSelectedListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public TagViewHolder(View item, int pos) {
            super(item);
            label = item.findViewById(ViewIds.tagLabel);
            // The tag is set only here and never rebound, so clicks depend on this holder only
            // ever showing the position it was created for.
            label.setTag(pos);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A tap on the selected tag clears it, and a tap on another tag replaces
                        // it. Nothing changes when no listener is set.
                        if (tags.get((int) v.getTag()).getId().equals(selectedTag)) {
                            selectedTag = null;
                        } else {
                            selectedTag = tags.get((int) v.getTag()).getId();
                        }
                        listener.onTagSelected(selectedTag);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

}

/*
 * Fills one grid cell per ImageItem with the image Glide loads from the item's path, sized to the
 * inherited square imageSize. Selected items show a half-transparent overlay and a visible check
 * container; other items show neither. Cells are recycled through a holder kept in the view tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.res.ids.Drawables;
import app.res.ids.Ids;
import app.res.ids.Layouts;
import app.model.ImageItem;

public class SelectableImageAdapter extends BaseListAdapter<ImageItem> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionViewHolder viewHolder;
        // Child views are found once per inflated cell and cached on the tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(Layouts.itemSelectableImage, null);
            viewHolder = new SelectionViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(Ids.selectableImage);
            viewHolder.overlay = convertView.findViewById(Ids.selectionOverlay);
            viewHolder.checkContainer = (LinearLayout) convertView.findViewById(Ids.checkContainer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectionViewHolder) convertView.getTag();
        }
        // The image and overlay share the same square so the overlay covers the image exactly; the
        // size is reset on each bind for recycled views.
        viewHolder.image.getLayoutParams().width = imageSize;
        viewHolder.image.getLayoutParams().height = imageSize;

        viewHolder.overlay.getLayoutParams().width = imageSize;
        viewHolder.overlay.getLayoutParams().height = imageSize;

        // Both branches set alpha and visibility, since a recycled cell may still show the
        // previous item's selection state.
        if (items.get(position).selected) {
            viewHolder.overlay.setAlpha(0.5f);
            viewHolder.checkContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlay.setAlpha(0);
            viewHolder.checkContainer.setVisibility(View.GONE);
        }

        // The placeholder shows until the path loads; unlike the album cells, no crop is applied
        // here.
        Glide.with(context)
                .load(items.get(position).path)
                .placeholder(Drawables.imagePlaceholder)
                .into(viewHolder.image);

        return convertView;
    }

    private static class SelectionViewHolder {
        public ImageView image;
        public View overlay;
        public LinearLayout checkContainer;
    }

    public SelectableImageAdapter(Context context, ArrayList<ImageItem> items) {
        super(context, items);
    }
}

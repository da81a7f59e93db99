/*
 * Shows filter thumbnails with their names in a RecyclerView, marking the selected filter with a
 * border and a different text color. A tap reports the tapped item's filter index to the listener,
 * then stores it as selectedIndex and rebinds every row. Rows are counted from the bitmaps and
 * both lists are read by the same position, so items must hold at least as many entries as
 * bitmaps.
 */
package ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.shapeimageview.RoundedImageView;

import java.util.List;

import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder>
{

    public List<FilterHelper.FilterItem> items;
    public int selectedIndex = 0;
    public FilterSelectListener listener;
    private List<Bitmap> bitmaps;
    private Context context;
    private int padding;

    public FilterAdapter(List<Bitmap> bitmaps, FilterSelectListener listener, Context context, List<FilterHelper.FilterItem> items)
    {
        this.listener = listener;
        this.bitmaps = bitmaps;
        this.context = context;
        this.items = items;
        // Border width for the selected thumbnail, 2 dp converted to pixels once here.
        this.padding = DensityUtil.dpToPx(context, 2.0F);
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position)
    {
        holder.label.setText(items.get(position).getName());
        holder.thumbnail.setImageBitmap(bitmaps.get(position));

        // Selection is matched against the item's own filter index rather than the row position.
        if (selectedIndex == items.get(position).getIndex())
        {
            holder.thumbnail.setBorderColor(ContextCompat.getColor(context, ColorRes.filterSelectedBorder));
            holder.thumbnail.setBorderWidth(padding);
            holder.label.setTextColor(context.getColor(ColorRes.filterSelectedText));
        }
        else
        {
            holder.thumbnail.setBorderColor(ContextCompat.getColor(context, ColorRes.filterUnselectedBorder));
            holder.thumbnail.setBorderWidth(0);
            holder.label.setTextColor(context.getColor(ColorRes.filterUnselectedText));
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemFilter, parent, false));
    }


    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
        // Every visible row is rebound, so the old selection loses its border and the new one
        // gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return bitmaps.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder
    {
        RoundedImageView thumbnail;
        TextView label;
        ConstraintLayout container;

        FilterViewHolder(View view)
        {
            super(view);
            thumbnail = view.findViewById(ViewIds.filterThumbnail);
            label = view.findViewById(ViewIds.filterName);
            container = view.findViewById(ViewIds.filterContainer);

            view.setOnClickListener(this::onItemClick);
        }


        private void onItemClick(View view)
        {
            // The listener hears of the new index before the adapter's own selection changes.
            listener.onFilterSelected(items.get(getAdapterPosition()).getIndex());
            setSelectedIndex(items.get(getAdapterPosition()).getIndex());
        }

    }

}

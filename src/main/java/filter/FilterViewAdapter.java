package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.R;

/**
 * Strip of the editor's filters. Each item shows the source image until its filtered thumbnail
 * arrives through setThumbnail; taps pick a filter only once markThumbnailsLoaded has run.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.FilterHolder> {

    private static final PhotoFilter[] FILTERS = PhotoFilter.values();

    private final Context context;
    private final Uri imageUri;
    private final FilterListener listener;
    private final Bitmap[] thumbnails = new Bitmap[FILTERS.length];
    private int itemHeight;
    private boolean thumbnailsLoaded;

    public FilterViewAdapter(Context context, Uri imageUri, int itemHeight, FilterListener listener) {
        this.context = context;
        this.imageUri = imageUri;
        this.itemHeight = itemHeight;
        this.listener = listener;
    }

    /** The filter at index, or null past the last one. */
    public PhotoFilter getFilter(int index) {
        return index < FILTERS.length ? FILTERS[index] : null;
    }

    public void setThumbnail(Bitmap thumbnail, int index) {
        thumbnails[index] = thumbnail;
        notifyItemChanged(index);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    public void markThumbnailsLoaded() {
        thumbnailsLoaded = true;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        // A height of 0 (not measured yet) leaves the item at its own size.
        if (itemHeight > 0) {
            holder.itemView.getLayoutParams().height = itemHeight;
        }
        String name = FILTERS[position].name().replace('_', ' ');
        holder.name.setText(name.charAt(0) + name.substring(1).toLowerCase());
        Bitmap thumbnail = thumbnails[position];
        holder.progressBar.setVisibility(thumbnail == null ? View.VISIBLE : View.GONE);
        if (thumbnail != null) {
            // A pending load of the source image must not replace the thumbnail later.
            Glide.with(context.getApplicationContext()).clear(holder.image);
            holder.image.setImageBitmap(thumbnail);
        } else if (imageUri != null) {
            // The application's Glide, so that no helper fragment joins the editor's fragments.
            Glide.with(context.getApplicationContext()).load(imageUri).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return FILTERS.length;
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final ProgressBar progressBar;

        FilterHolder(View view) {
            super(view);
            image = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.filterName);
            progressBar = view.findViewById(R.id.progressBar);
            view.setOnClickListener(v -> {
                if (thumbnailsLoaded) {
                    listener.onFilterSelected(FILTERS[getAdapterPosition()]);
                }
            });
        }
    }
}

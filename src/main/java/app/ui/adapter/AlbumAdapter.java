/*
 * Fills one list cell per BucketInfo album with its name and its cover, loaded by Glide into a
 * square of the inherited imageSize. Cells are recycled through a holder stored as the view tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.res.ids.Drawables;
import app.res.ids.Ids;
import app.res.ids.Layouts;
import model.BucketInfo;

public class AlbumAdapter extends BaseListAdapter<BucketInfo> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder;
        // A new view has its children looked up once and cached in a holder; a recycled view
        // reuses the holder from its tag.
        if (convertView == null) {

            convertView = inflater.inflate(Layouts.itemAlbum, null);

            viewHolder = new AlbumViewHolder();

            viewHolder.image = (ImageView) convertView.findViewById(Ids.albumImage);
            viewHolder.title = (TextView) convertView.findViewById(Ids.albumTitle);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }

        // The size is reapplied on every bind because imageSize stays 0 until setImageSize is
        // called, and a recycled view keeps its old size.
        viewHolder.image.getLayoutParams().width = imageSize;
        viewHolder.image.getLayoutParams().height = imageSize;
        viewHolder.title.setText(items.get(position).name);

        // Shows the placeholder while loading, then center-crops the cover to fill the square.
        Glide.with(context)
                .load(items.get(position).cover)
                .placeholder(Drawables.imagePlaceholder).centerCrop()
                .into(viewHolder.image);

        return convertView;
    }

    private static class AlbumViewHolder {
        public ImageView image;
        public TextView title;
    }

    public AlbumAdapter(Context context, ArrayList<BucketInfo> items) {
        super(context, items);
    }
}

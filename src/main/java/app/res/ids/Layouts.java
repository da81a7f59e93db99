package app.res.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * Layout resources, by the names the code reads.
 */
public final class Layouts {
    public static final int itemAlbum = R.layout.item_album;
    public static final int itemMediaGrid = R.layout.item_media_grid;
    public static final int itemSelectableImage = R.layout.item_selectable_image;
}

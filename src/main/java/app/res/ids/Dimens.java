package app.res.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * Dimension resources, by the names the code reads.
 */
public final class Dimens {
    public static final int thumbnailSize = R.dimen.thumbnail_size;
}

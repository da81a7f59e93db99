package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Drawable resources, by the names the code reads.
 */
public final class Drawables {
    public static final int icPlay = R.drawable.ic_play;
}

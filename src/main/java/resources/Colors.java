package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Color resources, by the names the code reads.
 */
public final class Colors {
    public static final int textColor = R.color.touch_effect;
}

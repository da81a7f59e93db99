package res;

import com.fentevex.photo.video.status.maker.R;

/**
 * Dimension resources, by the names the code reads.
 */
public final class Dimens {
    public static final int doneButtonHeight = R.dimen.button_height;
    public static final int gridSpacing = R.dimen.grid_spacing;
}

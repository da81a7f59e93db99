package res;

import com.fentevex.photo.video.status.maker.R;

/**
 * Layout resources, by the names the code reads.
 */
public final class Layouts {
    public static final int activityImageSelect = R.layout.activity_image_select;
    public static final int activityPreview = R.layout.activity_preview;
}

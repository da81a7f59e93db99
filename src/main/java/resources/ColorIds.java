package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Color resources, by the names the code reads.
 */
public final class ColorIds {
    public static final int previewStroke = R.color.border_normal;
}

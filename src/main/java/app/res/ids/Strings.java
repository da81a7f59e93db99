package app.res.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * String resources, by the names the code reads.
 */
public final class Strings {
    public static final int labelBeyondThreshold = R.string.label_beyond_threshold;
    public static final int labelWithinThreshold = R.string.label_within_threshold;
}

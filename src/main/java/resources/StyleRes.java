package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Style resources, by the names the code reads.
 */
public final class StyleRes {
    public static final int dialogTheme = R.style.DialogTheme;
}

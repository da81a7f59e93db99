/*
 * Names string resources for the code; errorMessage reads error_prefix, the same string
 * resources.StringRes reads as stringErrorPrefix.
 */
package res;

import com.fentevex.photo.video.status.maker.R;

/**
 * String resources, by the names the code reads.
 */
public final class Strings {
    public static final int errorMessage = R.string.error_prefix;
    public static final int minimumImagesMessage = R.string.minimum_images_message;
    public static final int selectImages = R.string.select_images;
    public static final int selectedCountFormat = R.string.selected_count_format;
    public static final int sessionExpired = R.string.session_expired;
}

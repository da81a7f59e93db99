/*
 * Names five string resources; stringVideoFailed reads video_create_failed, and stringErrorPrefix
 * reads error_prefix, the same string res.Strings.errorMessage reads.
 */
package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * String resources, by the names the code reads.
 */
public final class StringRes {
    public static final int stringCreatingVideo = R.string.string_creating_video;
    public static final int stringErrorPrefix = R.string.error_prefix;
    public static final int stringExitMessage = R.string.string_exit_message;
    public static final int stringExitTitle = R.string.string_exit_title;
    public static final int stringVideoFailed = R.string.video_create_failed;
}

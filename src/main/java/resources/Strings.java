/*
 * Names string resources. Some fields keep the resource's own snake-case name, while others are
 * renamed.
 */
package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * String resources, by the names the code reads.
 */
public final class Strings {
    /**
     * This field reads the audio_too_short string; the field name and the resource name differ.
     */
    public static final int durationTooShortMessage = R.string.audio_too_short;
    public static final int grant_permission = R.string.grant_permission;
    public static final int invalidAudioMessage = R.string.invalid_audio_message;
    public static final int open_settings = R.string.open_settings;
    public static final int package_scheme = R.string.package_scheme;
    public static final int permission_rationale_message = R.string.permission_rationale_message;
    public static final int permission_settings_message = R.string.permission_settings_message;
}

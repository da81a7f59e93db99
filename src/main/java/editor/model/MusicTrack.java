package editor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Media source path with lock and audio status flags.
 */
public class MusicTrack {
    /**
     * TimelineItem also uses this class for its image, so source can be an image path rather than
     * audio.
     */
    @Expose
    @SerializedName("src")
    private String source;

    @Expose
    @SerializedName("audioStatus")
    private boolean audioEnabled;

    @Expose
    @SerializedName("isLock")
    private boolean locked;

    // Size of a timeline image, which the template's image slots take.
    @Expose
    @SerializedName("width")
    private int width;

    @Expose
    @SerializedName("height")
    private int height;

    public String getUrl() {
        return source;
    }

    public boolean isEnabled() {
        return audioEnabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

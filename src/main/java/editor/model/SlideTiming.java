/*
 * Maps a timeline slot's JSON keys image, slide and isLock to fields; getValue returns the image
 * index, and the slide index has no accessor.
 */
package editor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Timing information for a slide in the timeline.
 */
public class SlideTiming {
    @Expose
    @SerializedName("image")
    private  int imageIndex;

    @Expose
    @SerializedName("slide")
    private int slideIndex;

    public int getValue() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Expose
    @SerializedName("isLock")
    private boolean locked;
}

package editor.model;

import jf.a_2;
import jf.c_2;

/**
 * Timing information for a slide in the timeline.
 */
public class SlideTiming {
    @a_2
    @c_2("image")
    private  int imageIndex;

    @a_2
    @c_2("slide")
    private int slideIndex;

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    /**
     * locked has a setter but no getter here. imageIndex has both, and slideIndex has neither.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @a_2
    @c_2("isLock")
    private boolean locked;
}

package editor.model;

import jf.a_2;
import jf.c_2;

/**
 * Media source path with lock and audio status flags.
 */
public class MusicTrack {
    /**
     * TimelineItem also uses this class for its image, so source can be an image path rather than
     * audio.
     */
    @a_2
    @c_2("src")
    private String source;

    @a_2
    @c_2("audioStatus")
    private boolean audioEnabled;

    @a_2
    @c_2("isLock")
    private boolean locked;

    public String getSource() {
        return source;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

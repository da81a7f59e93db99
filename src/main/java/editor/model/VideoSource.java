package editor.model;

import jf.a_2;
import jf.c_2;

/**
 * Video source information.
 */
public class VideoSource {
    /**
     * This class has no methods, so its fields cannot be read or set through its own API.
     */
    @a_2
    @c_2("video")
    private String videoPath;

    @a_2
    @c_2("thumbnail")
    private String thumbnail;
}

package editor.model;

import jf.a_2;
import jf.c_2;

/**
 * Item in the template timeline representing a slide.
 */
public class TimelineItem {
    @a_2
    @c_2("time")
    private SlideTiming time;

    @a_2
    @c_2("particle")
    private Effect particle;

    @a_2
    @c_2("slide")
    private Effect slide;

    /**
     * image reuses MusicTrack for its source path and lock flag. particle has a setter but no
     * getter.
     */
    @a_2
    @c_2("image")
    private MusicTrack image;


    public MusicTrack getImage() {
        return image;
    }

    public Effect getSlide() {
        return slide;
    }

    public SlideTiming getTime() {
        return time;
    }

    public void setImage(MusicTrack image) {
        this.image = image;
    }

    public void setParticle(Effect particle) {
        this.particle = particle;
    }

    public void setSlide(Effect slide) {
        this.slide = slide;
    }

    public void setTime(SlideTiming time) {
        this.time = time;
    }
}

/*
 * One timeline slot that bundles a SlideTiming, a slide Effect, a particle Effect and an image
 * described by a MusicTrack, whose width and height give the image size. Gson fills them from the
 * time, slide, particle and image keys.
 */
package editor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Item in the template timeline representing a slide.
 */
public class TimelineItem {
    @Expose
    @SerializedName("time")
    private SlideTiming time;

    @Expose
    @SerializedName("particle")
    private Effect particle;

    @Expose
    @SerializedName("slide")
    private Effect slide;

    /**
     * Uses MusicTrack for the image, so its src path, lock flag and size come along with it.
     */
    @Expose
    @SerializedName("image")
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

package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Animation resources, by the names the code reads.
 */
public final class AnimationIds {
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
}

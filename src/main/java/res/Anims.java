package res;

import com.fentevex.photo.video.status.maker.R;

/**
 * Animation resources, by the names the code reads.
 */
public final class Anims {
    public static final int exitAnimation = R.anim.slide_out_right;
    public static final int slideDown = R.anim.slide_out_bottom;
    public static final int slideUp = R.anim.slide_in_bottom;
}

/*
 * Drawable resource ids under the names the code reads, so callers use these fields and not the
 * generated class. defaultBackground here is a drawable, unlike the color of the same name in
 * ColorRes.
 */
package app.res.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * Drawable resources, by the names the code reads.
 */
public final class Drawables {
    public static final int defaultBackground = R.drawable.default_background;
    public static final int emptySlotBackground = R.drawable.empty_slot_background;
    public static final int emptySlotIcon = R.drawable.ic_empty_slot;
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    public static final int selectedBackground = R.drawable.selected_background;
    public static final int videoIcon = R.drawable.ic_video;
}

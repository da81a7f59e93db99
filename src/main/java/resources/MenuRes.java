package resources;

import com.fentevex.photo.video.status.maker.R;

/**
 * Menu resources, by the names the code reads.
 */
public final class MenuRes {
    public static final int videoItemMenu = R.menu.video_item_menu;
}

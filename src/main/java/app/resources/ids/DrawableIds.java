/*
 * Drawable ids, plus one raw resource, under the names the code reads. Several names point to one
 * drawable, so callers using different names still show the same picture, and a change to that
 * drawable reaches all of them.
 */
package app.resources.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * Drawable (and raw) resources, by the names the code reads.
 */
public final class DrawableIds {
    public static final int drawableDownload = R.drawable.ic_download;
    /**
     * drawablePause, ic_pause, icPause and pauseIcon are all ic_pause; drawablePlay, ic_play and
     * playIcon are all ic_play.
     */
    public static final int drawablePause = R.drawable.ic_pause;
    public static final int drawablePlay = R.drawable.ic_play;
    public static final int drawableTagNormal = R.drawable.tag_normal;
    public static final int errorImage = R.drawable.error_image;
    /**
     * fullscreenOffIcon and iconFullScreenEnter are the enter drawable, and fullscreenOnIcon and
     * iconFullScreenExit are the exit drawable. So the On and Off names pick exit and enter
     * respectively.
     */
    public static final int fullscreenOffIcon = R.drawable.ic_fullscreen_enter;
    public static final int fullscreenOnIcon = R.drawable.ic_fullscreen_exit;
    public static final int ic_albulm = R.drawable.ic_albulm;
    public static final int ic_animationforphoto = R.drawable.ic_animationforphoto;
    public static final int ic_filter = R.drawable.ic_filter;
    public static final int ic_framesformedia = R.drawable.ic_framesformedia;
    public static final int ic_menu_items = R.drawable.ic_menu_items;
    public static final int ic_overlay = R.drawable.ic_overlay;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_sticker = R.drawable.ic_sticker;
    public static final int ic_text_new = R.drawable.ic_text_new;
    public static final int ic_transitionsforimage = R.drawable.ic_transitionsforimage;
    public static final int iconFullScreenEnter = R.drawable.ic_fullscreen_enter;
    public static final int iconFullScreenExit = R.drawable.ic_fullscreen_exit;
    public static final int icPause = R.drawable.ic_pause;
    /**
     * leftRight1 to leftRight9 and the nine ratio fields are separate drawables, with names that
     * differ only by suffix.
     */
    public static final int leftRight1 = R.drawable.left_right1;
    public static final int leftRight2 = R.drawable.left_right2;
    public static final int leftRight3 = R.drawable.left_right3;
    public static final int leftRight4 = R.drawable.left_right4;
    public static final int leftRight5 = R.drawable.left_right5;
    public static final int leftRight6 = R.drawable.left_right6;
    public static final int leftRight7 = R.drawable.left_right7;
    public static final int leftRight8 = R.drawable.left_right8;
    public static final int leftRight9 = R.drawable.left_right9;
    public static final int notificationIcon = R.drawable.ic_notification;
    public static final int pauseIcon = R.drawable.ic_pause;
    /**
     * placeholderImage is the same drawable as Drawables.imagePlaceholder.
     */
    public static final int placeholderImage = R.drawable.image_placeholder;
    public static final int playIcon = R.drawable.ic_play;
    public static final int ratio16x9 = R.drawable.ratio_16x9;
    public static final int ratio1x1 = R.drawable.ratio_1x1;
    public static final int ratio2x3 = R.drawable.ratio_2x3;
    public static final int ratio3x2 = R.drawable.ratio_3x2;
    public static final int ratio3x4 = R.drawable.ratio_3x4;
    public static final int ratio4x3 = R.drawable.ratio_4x3;
    public static final int ratio4x5 = R.drawable.ratio_4x5;
    public static final int ratio5x4 = R.drawable.ratio_5x4;
    public static final int ratio9x16 = R.drawable.ratio_9x16;
    /**
     * rawAsset is an R.raw id, not a drawable id, so it is read with Resources.openRawResource
     * rather than loaded as a drawable.
     */
    public static final int rawAsset = R.raw.raw_asset;
    public static final int rotation = R.drawable.rotation;
    public static final int rotation1 = R.drawable.rotation1;
    public static final int rotation2 = R.drawable.rotation2;
    public static final int scaleInOut = R.drawable.scale_in_out;
    public static final int scaleOverlay = R.drawable.scale_overlay;
    /**
     * The same drawable as Drawables.selectedBackground, while ColorRes.selectedBackground is a
     * color.
     */
    public static final int selectedBackground = R.drawable.selected_background;
    public static final int sliderThumb = R.drawable.slider_thumb;
    public static final int staticOverlay = R.drawable.static_overlay;
    public static final int theme2d = R.drawable.theme_2d;
    public static final int theme3d = R.drawable.theme_3d;
    public static final int textFieldBackground = R.drawable.text_field_background;
}

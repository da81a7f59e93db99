/*
 * Color resource ids under the names the code reads. Many names share one resource, so a change to
 * a color resource changes every field that points to it. A field that needs its own color must
 * first be given its own resource.
 */
package app.resources.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * Color resources, by the names the code reads.
 */
public final class ColorRes {
    /**
     * bannerBackground and colorBannerBackground are the same resource.
     */
    public static final int bannerBackground = R.color.bottom_ad_bg_color;
    public static final int blankThumbnail = R.color.placeholder_color;
    public static final int colorBannerBackground = R.color.bottom_ad_bg_color;
    public static final int colorNone = R.color.color_none;
    /**
     * color_normal backs colorNormal, colorUnselected, filterUnselectedText, itemText,
     * labelInactive, normalText, toggleOff and toolNormal.
     */
    public static final int colorNormal = R.color.color_normal;
    public static final int colorOverlay = R.color.color_overlay;
    /**
     * color_selected backs colorSelected, filterSelectedBorder, filterSelectedText, labelActive,
     * selectedBorder, selectedText, toggleOn and toolSelected.
     */
    public static final int colorSelected = R.color.color_selected;
    public static final int colorSheetBackground = R.color.app_background;
    public static final int colorUnselected = R.color.color_normal;
    /**
     * A color id, the same resource as colorNone, not the drawable of this name in Drawables.
     */
    public static final int defaultBackground = R.color.color_none;
    /**
     * border_normal backs dividerColor, filterUnselectedBorder, frameBorder and normalBorder;
     * placeholder_color backs blankThumbnail, framePlaceholder and placeholderColor.
     */
    public static final int dividerColor = R.color.border_normal;
    public static final int filterSelectedBorder = R.color.color_selected;
    public static final int filterSelectedText = R.color.color_selected;
    public static final int filterUnselectedBorder = R.color.border_normal;
    public static final int filterUnselectedText = R.color.color_normal;
    public static final int frameBorder = R.color.border_normal;
    public static final int framePlaceholder = R.color.placeholder_color;
    public static final int hintColor = R.color.hint_color;
    public static final int itemText = R.color.color_normal;
    public static final int labelActive = R.color.color_selected;
    public static final int labelInactive = R.color.color_normal;
    public static final int listBackground = R.color.app_background;
    public static final int normalBorder = R.color.border_normal;
    public static final int normalText = R.color.color_normal;
    public static final int placeholderColor = R.color.placeholder_color;
    public static final int selectedBackground = R.color.selected_background;
    public static final int selectedBorder = R.color.color_selected;
    public static final int selectedText = R.color.color_selected;
    public static final int textColor = R.color.touch_effect;
    public static final int toggleOff = R.color.color_normal;
    public static final int toggleOn = R.color.color_selected;
    public static final int toolNormal = R.color.color_normal;
    public static final int toolSelected = R.color.color_selected;
    public static final int unselectedBackground = R.color.unselected_background;
    /**
     * Each of the eight waveform fields has its own resource, so they can be changed apart.
     */
    public static final int waveformBackground = R.color.waveform_background;
    public static final int waveformBorder = R.color.waveform_border;
    public static final int waveformDashed = R.color.waveform_dashed;
    public static final int waveformPlayback = R.color.waveform_playback;
    public static final int waveformSelected = R.color.waveform_selected;
    public static final int waveformText = R.color.waveform_text;
    public static final int waveformTextShadow = R.color.waveform_text_shadow;
    public static final int waveformUnselected = R.color.waveform_unselected;
}

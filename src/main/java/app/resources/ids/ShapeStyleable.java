/*
 * These are R.attr values, not styleable indices. They identify an attribute by resource id and
 * cannot be used to index the TypedArray obtained for the ShapeStyleable styleable.
 */
package app.resources.ids;

import com.fentevex.photo.video.status.maker.R;

/**
 * The attributes of ui.background.BackgroundHelper (declare-styleable ShapeStyleable).
 */
public final class ShapeStyleable {
    public static final int bottomLeftRadius = R.attr.bottomLeftRadius;
    public static final int bottomRightRadius = R.attr.bottomRightRadius;
    public static final int clickable = R.attr.clickable;
    public static final int cornerRadius = R.attr.cornerRadius;
    public static final int enabled = R.attr.enabled;
    public static final int fillColor = R.attr.fillColor;
    /**
     * pressedFillColor and pressedStrokeColor pair with fillColor and strokeColor;
     * pressedTextColor has no unpressed counterpart in this list.
     */
    public static final int pressedFillColor = R.attr.pressedFillColor;
    public static final int pressedStrokeColor = R.attr.pressedStrokeColor;
    public static final int pressedTextColor = R.attr.pressedTextColor;
    public static final int strokeColor = R.attr.strokeColor;
    public static final int strokeWidth = R.attr.strokeWidth;
    public static final int topLeftRadius = R.attr.topLeftRadius;
    public static final int topRightRadius = R.attr.topRightRadius;
    public static final int useRipple = R.attr.useRipple;
}

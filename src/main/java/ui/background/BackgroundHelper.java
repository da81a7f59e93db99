/*
 * Builds and installs a view's background from styled attributes: the constructor only reads fill,
 * stroke, corner and pressed values, and updateBackground turns them into a state list of
 * GradientDrawables or a RippleDrawable around the normal one. Each setter stores a value and
 * rebuilds at once, so the view keeps its old background until updateBackground or a setter runs.
 * A TextView also gets a pressed text color when one is set.
 */
package ui.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import app.resources.ids.ShapeStyleable;

public class BackgroundHelper
{
    private GradientDrawable normalDrawable = new GradientDrawable();
    private GradientDrawable pressedDrawable = new GradientDrawable();
    private int fillColor, pressedFillColor, cornerRadius, strokeColor, pressedStrokeColor, pressedTextColor;
    private Context context;
    private View view;
    private boolean useRipple, enabled, clickable;
    /**
     * Reused array of eight values, an x and y radius for each corner, clockwise from top left.
     */
    private float cornerRadii[] = new float[8];
    private int topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, strokeWidth;

    public BackgroundHelper(View yourView, Context context, AttributeSet attributeSet)
    {
        this.view = yourView;
        this.context = context;
        this.readAttributes(context, attributeSet);
    }

    private ColorStateList createRippleColors(int normalColor, int rippleColor)
    {
        // A ColorStateList picks the first matching entry, so the empty state set comes last and
        // gives normalColor whenever the view is not pressed, focused or activated.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_activated}, new int[]{}};
        int[] colors = new int[]{rippleColor, rippleColor, rippleColor, normalColor};

        return new ColorStateList(states, colors);
    }

    @SuppressLint("ResourceType")
    private void readAttributes(Context context, AttributeSet attrs)
    {
        // Values come back in this array order, so each index passed to a getter below must match
        // its position here, e.g. 12 is strokeWidth and 13 pressedTextColor.
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{ShapeStyleable.fillColor, ShapeStyleable.pressedFillColor, ShapeStyleable.cornerRadius, ShapeStyleable.bottomLeftRadius, ShapeStyleable.bottomRightRadius, ShapeStyleable.topLeftRadius, ShapeStyleable.topRightRadius, ShapeStyleable.clickable, ShapeStyleable.useRipple, ShapeStyleable.enabled, ShapeStyleable.strokeColor, ShapeStyleable.pressedStrokeColor, ShapeStyleable.strokeWidth, ShapeStyleable.pressedTextColor});

        // Integer.MAX_VALUE marks a color that was not set
        fillColor = values.getColor(0, Color.TRANSPARENT);
        pressedFillColor = values.getColor(1, Integer.MAX_VALUE);
        // Sizes from attributes arrive already in pixels, unlike the dp values the setters take.
        cornerRadius = values.getDimensionPixelSize(2, 0);
        strokeWidth = values.getDimensionPixelSize(12, 0);
        strokeColor = values.getColor(10, Color.TRANSPARENT);
        pressedStrokeColor = values.getColor(11, Integer.MAX_VALUE);
        pressedTextColor = values.getColor(13, Integer.MAX_VALUE);

        clickable = values.getBoolean(7, false);
        enabled = values.getBoolean(9, false);
        topLeftRadius = values.getDimensionPixelSize(5, 0);
        topRightRadius = values.getDimensionPixelSize(6, 0);
        bottomLeftRadius = values.getDimensionPixelSize(3, 0);
        bottomRightRadius = values.getDimensionPixelSize(4, 0);
        // Ripple is on unless the layout turns it off, while clickable and enabled default to
        // false.
        useRipple = values.getBoolean(8, true);
        values.recycle();
    }


    private void applyDrawable(GradientDrawable drawable, int fillColor, int strokeColor)
    {
        drawable.setColor(fillColor);
        // Any nonzero corner switches to per-corner radii and cornerRadius is then ignored:
        // topLeft 8 with the rest 0 gives {8,8,0,0,0,0,0,0}, one rounded corner.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0)
        {
            cornerRadii[0] = cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = cornerRadii[3] = topRightRadius;
            cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
            drawable.setCornerRadii(cornerRadii);
        }
        else
        {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, strokeColor);
    }

    public int dpToPx(float dp)
    {
        {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 2.75 is
            // 8.25, plus 0.5 is 8.75, cast to 8.
            return (int) ((dp * displayMetrics.density) + 0.5f);
        }
    }

    public boolean isClickable()
    {
        return clickable;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setFillColor(int fillColor)
    {
        this.fillColor = fillColor;
        updateBackground();
    }

    /**
     * Creates a new StateListDrawable on each call but reuses the two GradientDrawables, rewriting
     * their colors, radii and stroke each time.
     */
    public void updateBackground()
    {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (!useRipple)
        {
            applyDrawable(normalDrawable, fillColor, strokeColor);
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
            // The pressed entry is added only when a pressed fill or stroke was given; whichever
            // of the two is missing falls back to its normal value.
            if (pressedFillColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE)
            {
                applyDrawable(pressedDrawable, pressedFillColor == Integer.MAX_VALUE ? fillColor : pressedFillColor, pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            view.setBackground(stateListDrawable);
        }
        else
        {
            applyDrawable(normalDrawable, fillColor, strokeColor);
            // No mask layer is passed; the ripple uses the pressed fill, or the normal fill when
            // none was set, for pressed, focused and activated states.
            view.setBackground(new RippleDrawable(createRippleColors(fillColor, pressedFillColor == Integer.MAX_VALUE ? fillColor : pressedFillColor), normalDrawable, null));
        }

        if (view instanceof TextView && pressedTextColor != Integer.MAX_VALUE)
        {
            TextView t = (TextView) view;
            // Unpressed text keeps the view's current default color and only the pressed state
            // gets pressedTextColor.
            t.setTextColor(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}}, new int[]{t.getTextColors().getDefaultColor(), pressedTextColor}));
        }
    }

    public void setCornerRadius(int cornerRadius)
    {
        // Unlike the attribute value, this argument is in dp and is converted to pixels here.
        this.cornerRadius = dpToPx(cornerRadius);
        updateBackground();
    }

    public void setStrokeColor(int strokeColor)
    {
        this.strokeColor = strokeColor;
        updateBackground();
    }

    public void setStrokeWidth(int dpWidth)
    {
        this.strokeWidth = dpToPx(dpWidth);
        updateBackground();
    }
}

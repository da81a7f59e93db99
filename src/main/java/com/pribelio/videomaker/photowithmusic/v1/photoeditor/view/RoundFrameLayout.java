/*
 * Keeps the layout's background as one GradientDrawable owned by the nested delegate, so colour,
 * stroke colour and corner radius calls change the view's look without replacing its background.
 */
package com.pribelio.videomaker.photowithmusic.v1.photoeditor.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ui.filter.DensityUtil;

/**
 * Frame layout whose background is a rounded rectangle with a stroke, set through getDelegate().
 */
public class RoundFrameLayout extends FrameLayout {
    private final RoundDelegate delegate;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is fixed here to DensityUtil.dpToPx's value for 1, and setStrokeColor
        // reuses it, so the width cannot be changed later.
        delegate = new RoundDelegate(DensityUtil.dpToPx(context, 1));
        // The view gets the same drawable object that the delegate edits, so later setter calls
        // act on this view's background.
        setBackground(delegate.shape);
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }

    /**
     * Colours and corner radius of the background shape.
     */
    public static class RoundDelegate {
        private final GradientDrawable shape = new GradientDrawable();
        private final int strokeWidth;

        RoundDelegate(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public void setBackgroundColor(int color) {
            shape.setColor(color);
        }

        public void setStrokeColor(int color) {
            // Each call sets the stroke anew with the width fixed at construction; only the colour
            // varies.
            shape.setStroke(strokeWidth, color);
        }

        /** Corner radius in pixels. */
        public void setCornerRadius(int radius) {
            shape.setCornerRadius(radius);
        }
    }
}

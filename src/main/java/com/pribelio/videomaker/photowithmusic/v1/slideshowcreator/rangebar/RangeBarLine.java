package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the highlighted part of the range bar at the fixed height lineY, with round caps.
 */
public class RangeBarLine {
    private final Paint linePaint;
    private final float lineY;

    //RangeBarLine constructor sets all the paint properties (colour, width, cap, etc.)
    public RangeBarLine(Context context, float lineY, float lineWidth, int barColour) {
        context.getResources();

        linePaint = new Paint();
        linePaint.setColor(barColour);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);

        this.lineY = lineY;
    }

    //Draws a line from the given x to the thumb
    public void drawLineToThumb(Canvas canvas, float start, RangeThumb thumb){
        // start may lie on either side of the thumb, and the line simply runs to the thumb's
        // centre.
        canvas.drawLine(start, lineY, thumb.getX(), lineY, linePaint);
    }

    //Draws a line between the two thumbs
    public void drawLineBetween(Canvas canvas, RangeThumb left, RangeThumb right){
        canvas.drawLine(left.getX(), lineY, right.getX(), lineY, linePaint);
    }
}

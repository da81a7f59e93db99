/*
 * Draws a center-out seek bar. A gray track spans the bar, then a cyan segment runs from the
 * middle toward the progress, with 50 taken as the center of a 0 to 100 scale. The standard
 * drawing goes on top.
 */
package com.pribelio.libs.selectdata.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomSeekBar extends AppCompatSeekBar
{
    private Rect progressRect = new Rect();
    private Paint paint = new Paint();

    /**
     * Track thickness in pixels, centered vertically; on a view 40 high it spans 17 to 23.
     */
    private int barHeight = 6;

    public CustomSeekBar(Context  context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        int startX = 0 + getThumbOffset();
        int startY = (getHeight() / 2) - (barHeight / 2);
        int endX = getWidth() - getThumbOffset();
        int endY = (getHeight() / 2) + (barHeight / 2);

        progressRect.set(startX, startY, endX, endY);

        paint.setColor(Color.GRAY);

        // Draw the background track across the whole bar
        canvas.drawRect(progressRect, paint);

        // draw right
        int startX0 = getWidth() / 2;
        // Each progress step is width / 100 pixels by integer division. On a bar 1000 wide,
        // progress 70 ends at 500 + 10 × 20 = 700, and progress 30 starts the left segment at 300.
        int endX0 =  getWidth() / 2 + (getWidth() / 100 * (getProgress() - 50));

        if (getProgress() > 50)
        {
            progressRect.set(startX0, startY, endX0, endY);
            paint.setColor(Color.CYAN);

            // Draw the colored rectangle (width based on seek bar progress %)
            canvas.drawRect(progressRect, paint);
        }

        // draw left
        int startX01 = getWidth() / 2 - (getWidth() / 100 * (50 - getProgress()));
        int endX01 =  getWidth() / 2;

        if (getProgress() < 50)
        {
            progressRect.set(startX01, startY, endX01, endY);
            paint.setColor(Color.CYAN);

            // Draw the colored rectangle (width based on seek bar progress %)
            canvas.drawRect(progressRect, paint);
        }

        // The parent draws after the custom track, so its thumb lands over the cyan segment; at
        // progress 50 neither segment is drawn.
        super.onDraw(canvas);
    }
}

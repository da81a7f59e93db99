/*
 * Makes an image view square: after the normal measure it sets both sides to the measured width,
 * so 300 by 500 becomes 300 by 300. A zero measured height gives 0 by 0.
 */
package com.pribelio.libs.selectdata.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int i = getMeasuredWidth();
        int j = i;
        if (getMeasuredHeight() == 0) {
            j = 0;
        }
        setMeasuredDimension(j, j);
    }
}

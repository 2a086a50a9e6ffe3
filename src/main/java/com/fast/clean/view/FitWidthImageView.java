/*
 * A GIF-capable image view that fills the offered width and sets its height from the drawable's
 * aspect ratio.
 */
package com.fast.clean.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

/**
 * gif 文件横向适应的控件
 *
 */

public class FitWidthImageView extends GifImageView {

    public FitWidthImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            // Uses the width spec's size whatever its mode and ignores the height spec. A width of
            // 1080 with a 400 by 300 drawable gives a height of 810.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable
                .getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable, the parent's normal measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

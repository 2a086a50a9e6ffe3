package com.fast.clean.modules.photocleaner.similarphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DuplicatePhotoGridView extends GridView {

    public DuplicatePhotoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures with an effectively unbounded height so that all rows are laid out,
     * letting the grid sit inside a scrolling list.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // (1 << 29) - 1 fits in the size bits of a MeasureSpec, whose top two bits hold the mode.
        // With AT_MOST the GridView reports the height of all its rows.
        int heightSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}

/*
 * ViewPager whose swiping can be switched off. When mScrollEnable is false, both touch handling
 * and interception return false, so touches pass to children or to the parent and the page stays
 * put.
 */
package com.fast.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SPCViewPager extends ViewPager {
    private boolean mScrollEnable = true;
    public SPCViewPager(Context context) {
        super(context);
    }

    public SPCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        mScrollEnable = scrollEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollEnable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnable && super.onInterceptTouchEvent(ev);
    }
}

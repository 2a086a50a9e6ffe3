/*
 * A LinearLayout that claims every touch gesture in onInterceptTouchEvent, so none of its child
 * views receive touch events; its constructors only pass their arguments to LinearLayout.
 */
package com.fast.clean.modules.photocleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {
    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截所有触摸事件，子视图收不到。
        return true;
    }
}

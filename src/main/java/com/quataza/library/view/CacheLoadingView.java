package com.quataza.library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app list's name for com.fast.clean.junk.view.CacheLoadingView (AppItemHolder and its
 * layout); all behaviour is in that class.
 */
public class CacheLoadingView extends com.fast.clean.junk.view.CacheLoadingView {

    public CacheLoadingView(Context context) {
        super(context);
    }

    public CacheLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.fast.clean.modules.powerOptimize.views;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Fade-and-slide animators for the scan screen's status texts. The animators are not started.
 */
public class SlideAnimationHelper {

    private static final SlideAnimationHelper INSTANCE = new SlideAnimationHelper();

    private SlideAnimationHelper() {
    }

    public static SlideAnimationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Fades the view in while it slides up into place from half its height below.
     */
    public ValueAnimator createShowAnimator(final View view) {
        return create(view, 0f, 1f, view.getHeight() / 2f, 0f);
    }

    /**
     * Fades the view out while it slides up by half its height.
     */
    public ValueAnimator createHideAnimator(final View view) {
        return create(view, 1f, 0f, 0f, -view.getHeight() / 2f);
    }

    private ValueAnimator create(final View view, float fromAlpha, float toAlpha, float fromY, float toY) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", fromAlpha, toAlpha),
                PropertyValuesHolder.ofFloat("translationY", fromY, toY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue("alpha"));
                view.setTranslationY((Float) animation.getAnimatedValue("translationY"));
            }
        });
        return animator;
    }
}

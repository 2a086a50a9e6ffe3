/*
 * CoordinatorLayout behavior that adds stretch effects to a scrolling child. On a dependency
 * change it looks up the stretch view wu, the content view ph and the RAM button inside the child.
 * Leftover upward nested scroll grows wu's height, and leftover downward scroll shifts ph up, both
 * damped as they grow. Scroll position also shrinks the RAM button, and stopping animates both
 * views back over 200 ms.
 */
package com.fast.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fast.boost.junk.cleaner.R;

public class ScrollAnimBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Damping distance in pixels: the further a view is already stretched or shifted, the smaller
     * each step, reaching zero at 500 px.
     */
    private static final float DECELERATION = 500f;

    private View mScrollAnimView;
    private int mScrollAnimViewHeight;

    private View mMainContent;
    private RamFloatingButton mRamFloatingButton;

    private float mScrollHeight;

    public ScrollAnimBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollAnimBehavior() {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Returning true for every view makes onDependentViewChanged run on any sibling change,
        // where the views are looked up again.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child instanceof NestedScrollView || child instanceof DrawerLayout) {
            mScrollAnimView = child.findViewById(R.id.wu);
            mMainContent = child.findViewById(R.id.ph);

            // The resting height of wu captured here is what onStopNestedScroll animates it back
            // to.
            mScrollAnimViewHeight = mScrollAnimView != null ? mScrollAnimView.getHeight() : 0;

            mRamFloatingButton = (RamFloatingButton) child.findViewById(R.id.u1);

            if (mScrollAnimView != null || mMainContent != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {

        if (mMainContent != null) {
            // Scrollable distance is the content height minus the visible height of the scrolling
            // view, e.g. 2400 - 1600 = 800 px.
            mScrollHeight = mMainContent.getMeasuredHeight() - target.getHeight();

            if (mRamFloatingButton != null && target instanceof NestedScrollView) {
                ((NestedScrollView) target).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scale falls linearly from 1 at the top to 0 at the end of the range;
                        // with an 800 px range, scrollY 200 gives 0.75, and results are clamped
                        // into 0..1.
                        float scaleValue = 1 - v.getScrollY() / mScrollHeight;
                        if (scaleValue < 0) {
                            scaleValue = 0f;
                        } else if (scaleValue > 1) {
                            scaleValue = 1;
                        }

                        mRamFloatingButton.setScaleX(scaleValue);
                        mRamFloatingButton.setScaleY(scaleValue);
                    }
                });
            }
        }

        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {

        if (dyUnconsumed < 0 && mScrollAnimView != null) {
            ViewGroup.LayoutParams params = mScrollAnimView.getLayoutParams();
            // Example: with a resting height of 300, a current height of 400 and dyUnconsumed -20,
            // the factor is 1 - 100/500 = 0.8, so the height grows by 16 to 416.
            params.height -= dyUnconsumed * (1f - (params.height - mScrollAnimViewHeight) / DECELERATION);
            mScrollAnimView.setLayoutParams(params);
        } else if (dyUnconsumed > 0 && mMainContent != null) {
            // Translation is negative when ph is pushed up, so the factor 1 + t/500 shrinks each
            // step; at -250 a 10 px step moves it by 5 to -255.
            mMainContent.setTranslationY(mMainContent.getTranslationY() - dyUnconsumed *
                    (1f + mMainContent.getTranslationY() / DECELERATION));
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {

        if (mScrollAnimView != null) {
            final ViewGroup.LayoutParams params = mScrollAnimView.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(params.height, mScrollAnimViewHeight);
            valueAnimator.setDuration(200).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.height = (int) animation.getAnimatedValue();
                    mScrollAnimView.setLayoutParams(params);
                }
            });
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.start();
        }

        if (mMainContent != null) {
            ViewCompat.animate(mMainContent).translationY(0)
                    .setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
        }
    }
}

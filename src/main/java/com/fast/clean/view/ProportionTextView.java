/*
 * Shows a "numerator/denominator" text, such as used of total size, with each number formatted by
 * SizeFormatter and followed by its unit from setAppendUnit. Values can be set at once or
 * animated. setTextWithAnim starts an animator from the last drawn numerator to the target when
 * none is running. When it ends, a follow-up animator chases any newer target stored in the
 * meantime, and this repeats until the drawn value is within 1 of it. mLastDrawNumeratorValues
 * records what is on screen, so each animation starts from there. Detaching cancels whichever
 * animator is running.
 */
package com.fast.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import be.cr.adloader.FloatDiffUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.SizeFormatter;

import com.fast.clean.util.EventTracker;

//带单位X/X的文本view
public class ProportionTextView extends AppCompatTextView {
    private final String TAG = getClass().getSimpleName();

    /**
     * Units appended after each formatted number; setAppendUnit must be called before any value is
     * set, or the text ends in "null".
     */
    private String mNumeratorUnit, mDenominatorUnit;
    /**
     * mNumeratorValue and mDenominatorValue hold the latest requested values;
     * mLastDrawNumeratorValues holds the numerator currently shown, which lags behind while
     * animating.
     */
    private float mNumeratorValue, mDenominatorValue, mLastDrawNumeratorValues;

    private ValueAnimator mValueAnimator;
    private ValueAnimator mUndoneProgressAnimator;

    public ProportionTextView(Context context) {
        super(context);
        init(context);
    }

    public ProportionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    public void setAppendUnit(String u1, String u2) {
        mNumeratorUnit = u1;
        mDenominatorUnit = u2;
    }

    //直接设值不加动画
    public void setTextDirect(float numerator, float denominator) {
        Logger2.debug(TAG + " setTextDirect ");

        mNumeratorValue = numerator;
        mDenominatorValue = denominator;

        String numeratorStr = SizeFormatter.format(mNumeratorValue) + mNumeratorUnit;
        String denominatorStr = SizeFormatter.format(mDenominatorValue) + mDenominatorUnit;
        String total = String.format("%s/%s", numeratorStr, denominatorStr);
        setText(total);

        mLastDrawNumeratorValues = mNumeratorValue;
    }

    /**
     * While an animation is running, this only stores the targets, and the running chain picks up
     * the new numerator when it ends. A duration of -1 asks for a duration computed from the drawn
     * and target numerators; the global animation-disabled flag forces it to zero.
     */
    public void setTextWithAnim(final float targetNumerator, float denominator, long duration) {
        if (!isAniming()) {
            final float srcNumerator = mLastDrawNumeratorValues;

            if (duration == -1) {
                duration = FloatDiffUtil.scaledDiff(srcNumerator, targetNumerator);
            }

            if (EventTracker.isAnimationDisabled()) {
                duration = 0L;
            }

            mValueAnimator = ValueAnimator.ofFloat(srcNumerator, targetNumerator).setDuration(duration);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();

                    String numeratorStr = SizeFormatter.format(animatedValue) + mNumeratorUnit;
                    // The denominator is read from the field on every frame, so a denominator
                    // passed by a later call shows up at once, mid-animation.
                    String denominatorStr = SizeFormatter.format(mDenominatorValue) + mDenominatorUnit;
                    String total = String.format("%s/%s", numeratorStr, denominatorStr);
                    setText(total);

                    mLastDrawNumeratorValues = animatedValue;
                }
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startUndoneProgressAnimIfNeeded(targetNumerator);
                }
            });
            mValueAnimator.start();
        }

        mNumeratorValue = targetNumerator;
        mDenominatorValue = denominator;
    }

    /**
     * Example: the first animation ran to 2.0 but a later call set the target to 5.5; the gap of
     * 3.5 is at least 1, so a new animator runs from 2.0 to 5.5 and then checks again against the
     * then-current target. A gap under 1 starts nothing, so the text stays at the value last
     * drawn.
     */
    private void startUndoneProgressAnimIfNeeded(final float justDoneProgress) {
        final float unDoneEndProgress = mNumeratorValue;
        if (Math.abs(unDoneEndProgress - justDoneProgress) >= 1) {//与已完成值相差至少1时继续动画
            long unDoneDuration = FloatDiffUtil.scaledDiff(unDoneEndProgress, justDoneProgress);
            mUndoneProgressAnimator = ValueAnimator.ofFloat(justDoneProgress, unDoneEndProgress).setDuration(unDoneDuration);
            mUndoneProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();

                    String numeratorStr = SizeFormatter.format(animatedValue) + mNumeratorUnit;
                    String denominatorStr = SizeFormatter.format(mDenominatorValue) + mDenominatorUnit;
                    String total = String.format("%s/%s", numeratorStr, denominatorStr);
                    setText(total);

                    mLastDrawNumeratorValues = animatedValue;
                }
            });
            mUndoneProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startUndoneProgressAnimIfNeeded(unDoneEndProgress);
                }
            });
            mUndoneProgressAnimator.start();
        }
    }

    private long getAppropriateDuration(long originDuration) {
        long duration;
        duration = Math.min(1000, originDuration);
        return duration;
    }

    private boolean isAniming() {
        // isStarted also covers an animator still waiting out a start delay, so it counts as busy
        // too.
        if (mValueAnimator != null && (mValueAnimator.isRunning() || mValueAnimator.isStarted())) {
            return true;
        }
        if (mUndoneProgressAnimator != null && (mUndoneProgressAnimator.isRunning() || mUndoneProgressAnimator.isStarted())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null && (mValueAnimator.isRunning() || mValueAnimator.isStarted())) {
            mValueAnimator.cancel();
        }
        if (mUndoneProgressAnimator != null && (mUndoneProgressAnimator.isRunning() || mUndoneProgressAnimator.isStarted())) {
            mUndoneProgressAnimator.cancel();
        }
    }
}

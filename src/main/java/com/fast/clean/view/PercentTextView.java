/*
 * A text view that shows an integer counter animating between values, with an optional "%" suffix.
 * setTextWithAnim animates from the last drawn value to a target. When it ends,
 * startUndoneProgressAnimIfNeeded chains further animations until the display reaches the newest
 * target held in mProgress. The falling animation counts from the shown value down to a target,
 * and the rising one counts up from 0. Every update writes mLastDrawProgress, so each new
 * animation starts from what is on screen.
 */
package com.fast.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import be.cr.adloader.FloatDiffUtil;

import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class PercentTextView extends AppCompatTextView {

    private final String TAG = getClass().getSimpleName();
    private ValueAnimator mValueAnimator;
    private ValueAnimator mUndoneProgressAnimator;
    private ValueAnimator mFallingAnimator;
    private ValueAnimator mRisingAnimator;
    /**
     * Value currently on screen, starting at 0. Every animation begins from here, so consecutive
     * animations continue smoothly instead of jumping.
     */
    private int mLastDrawProgress;
    /**
     * Newest target requested through setTextWithAnim, compared by the catch-up chain.
     */
    private int mProgress;
    /**
     * Set when a falling animation starts and cleared only when a rising animation ends. While it
     * is set, isAniming reports true even if no animator is running.
     */
    private AtomicBoolean mFallingOrRising = new AtomicBoolean(false);


    public PercentTextView(Context context) {
        super(context);
        init(context);
    }

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor's preview, the FontUtil typeface is not applied.
        if (!isInEditMode()) {
            setTypeface(FontUtil.getTypeface());
        }
    }


    /**
     * 设置Text并加入动画
     *
     * @param waitTime 动画时长, 为-1时按进度差计算
     */
    public void setTextWithAnim(int toProgress, long waitTime) {
        setTextWithAnim(toProgress, waitTime, false);
    }

    /**
     * @param isPercentage 是否是以百分比形式呈现
     */
    public void setTextWithAnim(int toProgress, long waitTime, boolean isPercentage) {

        Random random = new Random();
        //默认50-59之间的随机数
        if (toProgress == 0) {
            // A target of 0 is replaced by a random value from 50 to 59, because nextInt(10)
            // yields 0 to 9. This overload can therefore never animate to 0.
            toProgress = random.nextInt(10) + 50;
        }

        if (mValueAnimator != null && isAniming()) {
            // ValueAnimator.cancel also fires onAnimationEnd. At that moment mProgress still
            // equals the cancelled animator's target, so the chain finds no gap and starts
            // nothing.
            mValueAnimator.cancel();
        }


        int avgProgress = mLastDrawProgress;
        if (waitTime == -1) {
            // -1 means the duration is derived from the start and target values by
            // FloatDiffUtil.scaledDiff.
            waitTime = FloatDiffUtil.scaledDiff(avgProgress, toProgress);
        }
        if (EventTracker.isEnabled()) {
            // When EventTracker.isEnabled() returns true, the duration is forced to 0, so the
            // value goes straight to the target.
            waitTime = 0L;
        }
        mValueAnimator = ValueAnimator.ofInt(avgProgress, toProgress).setDuration(waitTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int drawProgress = (int) animation.getAnimatedValue();
                if (isPercentage) {
                    PercentTextView.this.setText(drawProgress + "%");
                } else {
                    PercentTextView.this.setText(drawProgress + "");
                }
                mLastDrawProgress = drawProgress;
            }
        });
        final int finalProgress = toProgress;
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startUndoneProgressAnimIfNeeded(finalProgress);
            }
        });
        mValueAnimator.start();
        mProgress = toProgress;
        // Recorded for the catch-up chain, which takes its suffix from the latest request rather
        // than from the animation that just ended.
        mIsPercentage = isPercentage;
    }

    private boolean mIsPercentage;

    /**
     * If a newer target was requested after this animation's target, animate on to mProgress. The
     * end callback repeats this until the drawn target equals mProgress. The catch-up text keeps
     * the "%" of the last request.
     */
    private void startUndoneProgressAnimIfNeeded(final int progress) {
        int endProgress = mProgress;
        // Example: a rising animation ends at 30 while mProgress is 45. A 30-to-45 animation runs,
        // its end calls back with 45, the gap is 0, and the chain stops.
        if (Math.abs(endProgress - progress) >= 1) {
            long waitTime = FloatDiffUtil.scaledDiff(endProgress, progress);
            mUndoneProgressAnimator = ValueAnimator.ofInt(progress, endProgress).setDuration(waitTime);
            mUndoneProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int drawProgress = (int) animation.getAnimatedValue();
                    PercentTextView.this.setText(drawProgress + (mIsPercentage ? "%" : ""));
                    mLastDrawProgress = drawProgress;
                }
            });
            final int finalProgress = endProgress;
            mUndoneProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startUndoneProgressAnimIfNeeded(finalProgress);
                }
            });
            mUndoneProgressAnimator.start();
        }
    }

    public void setTextOnly(String text) {
    }

    /**
     * 开启从某个值fall down到0动画~
     */
    public void startFallingAnim(long waitTime, final boolean isPercentage) {
        startFallingAnim(0, waitTime, isPercentage);
    }

    /**
     * Other running animators are not cancelled, and no end listener is added, so this animation
     * never chains toward mProgress. The overload without toProgress counts down to 0.
     */
    public void startFallingAnim(final int toProgress, long waitTime, final boolean isPercentage) {
        mFallingAnimator = new ValueAnimator();
        mFallingAnimator.setIntValues(mLastDrawProgress, toProgress);
        mFallingAnimator.setDuration(waitTime);
        mFallingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int drawProgress = (int) animation.getAnimatedValue();
                PercentTextView.this.setText(drawProgress + (isPercentage ? "%" : ""));
                mLastDrawProgress = drawProgress;
            }
        });

        mFallingAnimator.start();

        // The flag stays set after the animation finishes and is cleared only at the end of a
        // rising animation.
        mFallingOrRising.set(true);

    }

    /**
     * 开启从0 rise到某个值的动画~
     */
    public void startRisingAnim(final int toProgress, long waitTime) {
        // Every running animator is stopped first. The count then always starts at 0, whatever is
        // shown, and never uses a "%" suffix. When it ends, the flag is cleared and the chain
        // catches up to mProgress.
        cancelAnimIfExist();
        mRisingAnimator = new ValueAnimator();
        mRisingAnimator.setIntValues(0, toProgress);
        mRisingAnimator.setDuration(waitTime);
        mRisingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int drawProgress = (int) animation.getAnimatedValue();
                PercentTextView.this.setText(drawProgress + "");
                mLastDrawProgress = drawProgress;
            }
        });
        mRisingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFallingOrRising.set(false);
                startUndoneProgressAnimIfNeeded(toProgress);
            }
        });
        mRisingAnimator.start();

    }


    /**
     * True if any of the four animators has started or is running. Otherwise the falling/rising
     * flag decides.
     */
    private boolean isAniming() {
        if (mValueAnimator != null &&
                (mValueAnimator.isRunning() || mValueAnimator.isStarted())) {
            return true;
        }

        if (mUndoneProgressAnimator != null &&
                (mUndoneProgressAnimator.isRunning() || mUndoneProgressAnimator.isStarted())) {
            return true;
        }

        if (mFallingAnimator != null &&
                (mFallingAnimator.isRunning() || mFallingAnimator.isStarted())) {
            return true;
        }

        if (mRisingAnimator != null &&
                (mRisingAnimator.isRunning() || mRisingAnimator.isStarted())) {
            return true;
        }
        return mFallingOrRising.get();
    }

    /**
     * Each animator is cancelled only if it exists and has started. The main and catch-up
     * animators fire their end listeners, which can start a new catch-up animation.
     */
    private void cancelAnimIfExist() {
        if (mValueAnimator != null &&
                (mValueAnimator.isRunning() || mValueAnimator.isStarted())) {
            mValueAnimator.cancel();
        }

        if (mUndoneProgressAnimator != null &&
                (mUndoneProgressAnimator.isRunning() || mUndoneProgressAnimator.isStarted())) {
            mUndoneProgressAnimator.cancel();
        }

        if (mFallingAnimator != null &&
                (mFallingAnimator.isRunning() || mFallingAnimator.isStarted())) {
            mFallingAnimator.cancel();
        }

        if (mRisingAnimator != null &&
                (mRisingAnimator.isRunning() || mRisingAnimator.isStarted())) {
            mRisingAnimator.cancel();
        }


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after cancelAnimIfExist, so a catch-up animation started by an end callback during
        // those cancels is stopped as well.
        cancelAnimIfExist();
        if (mUndoneProgressAnimator != null) {
            mUndoneProgressAnimator.cancel();
        }
    }
}

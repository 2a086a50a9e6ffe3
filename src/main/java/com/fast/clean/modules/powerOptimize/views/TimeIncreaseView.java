package com.fast.clean.modules.powerOptimize.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a battery time as "2H 15MIN" (only "15MIN" under an hour) and can count from one time to
 * another.
 */
public class TimeIncreaseView extends TextView {

    private int hours;
    private int minutes;
    private ValueAnimator animator;

    public TimeIncreaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHours(int hours) {
        this.hours = hours;
        show();
    }

    public void setMin(int minutes) {
        this.minutes = minutes;
        show();
    }

    /**
     * Counts the shown time from the first to the second time over duration ms; minutes above
     * 59 carry into hours.
     */
    public void animateTime(int fromHours, int fromMinutes, int toHours, int toMinutes, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(fromHours * 60 + fromMinutes, toHours * 60 + toMinutes);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int total = (Integer) animation.getAnimatedValue();
                hours = total / 60;
                minutes = total % 60;
                show();
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    private void show() {
        int total = hours * 60 + minutes;
        int h = total / 60;
        int m = total % 60;
        setText(h == 0 ? m + "MIN" : h + "H " + m + "MIN");
    }
}

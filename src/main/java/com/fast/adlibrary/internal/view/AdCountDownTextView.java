/*
 * A text view that counts down whole seconds, shows the remaining number on each tick, and clears
 * itself when done. init must run before start because start uses the timer that init creates. The
 * counter mSeconds is shared by the tick handler, cancel and getRemainingSeconds. When time runs
 * out the view becomes clickable and the finish listener is notified.
 */
package com.fast.adlibrary.internal.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AdCountDownTextView extends AppCompatTextView {

    TickCountDownTimer mCountDownTimer;
    long mSeconds = 0L;
    String mStrFormat;

    private OnFinishListener mListener;

    public AdCountDownTextView(Context context) {
        super(context);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancels any running timer before replacing it, so calling init again does not leave two
     * timers updating the same text.
     */
    public void init(long seconds) {
        mStrFormat = "%s";
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new TickCountDownTimer(seconds * 1000, 1000);
        mSeconds = seconds;
    }

    public void start() {
        mCountDownTimer.start();
    }

    /**
     * Returns the tick counter, not a value derived from the timer's remaining milliseconds.
     */
    public long getRemainingSeconds() {
        return mSeconds;
    }

    /**
     * Stops the timer without calling the finish listener or making the view clickable.
     */
    public void cancel() {
        mSeconds = 0;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    private class TickCountDownTimer extends CountDownTimer {

        public TickCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows mSeconds and then decrements it. With init(3), the ticks show 3, 2,
            // 1; once the counter reaches zero, any later tick shows empty text.
            if (mSeconds <= 0) {
                setText("");
            } else {
                setText(String.valueOf(mSeconds));
                mSeconds--;
            }
        }

        @Override
        public void onFinish() {
            mSeconds = 0;
            setText("");
            setClickable(true);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }
}

/*
 * Counts down from a configurable number of seconds, drawing a ring that shrinks from a full
 * circle to nothing and the whole seconds left as centred text. Attaching to a window resets the
 * state and schedules an RxJava interval on the main thread, which advances elapsed time every 20
 * ms and redraws. Detaching disposes that subscription. When the interval completes, the listener
 * is told only if the view is visible. countFrom is read both when the timer is built and on every
 * draw.
 */
package com.fast.clean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import be.cr.adloader.DensityUtil;

import com.fast.clean.R;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时 view， 是一个圆圈，同时其中间显示剩余秒数文本.
 *
 *
 */

public class CountDownView extends View {
    private Disposable disposable;
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float strokeWidth;
    private RectF ringBounds;
    private OnCompleteListener completeListener;

    private int countFrom;
    /**
     * This value drops once per full second of elapsed time, so a count from 3 shows 3, 2, 1 and
     * finally 0.
     */
    private int remainingSeconds;
    /**
     * Elapsed milliseconds, advanced in fixed 20 ms steps per tick rather than read from a clock.
     */
    private long elapsedMillis;

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.W);

        // The countdown defaults to 3 seconds when the attribute is absent.
        countFrom = ta.getInteger(R.styleable.W_count_from, 3);

        int ringColor = ta.getColor(R.styleable.W_ring_color, Color.WHITE);
        strokeWidth = ta.getDimension(R.styleable.W_stroke_width, 3);

        int textColor = ta.getColor(R.styleable.W_text_color, Color.WHITE);
        int textSize = ta.getDimensionPixelSize(R.styleable.W_text_size, DensityUtil.spToPx(context, 12));

        ta.recycle();

        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        ringBounds = new RectF();

        remainingSeconds = countFrom;
    }
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // State is reset on each attach, so a view that is attached again counts down from the
        // start.
        remainingSeconds = countFrom;
        elapsedMillis = 0;

        // Posting defers the timer to a later main-loop pass. The token check skips it if the view
        // was detached before the post ran.
        post(new Runnable() {
            @Override public void run() {
                if (getWindowToken() == null) {
                    return;
                }
                final int intervalMillis = 20;
                // Emits countFrom*1000/20 values with no initial delay, one every 20 ms, so a
                // count from 3 gives 150 ticks ending at 3000 ms.
                disposable = Observable.intervalRange(0, countFrom*1000/intervalMillis, 0, intervalMillis, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override public void accept(Object value) throws Exception {
                            tick((Long) value);
                        }

                        public void tick(Long aLong) throws Exception {
                            // Every 50th tick lands on a multiple of 1000 ms and lowers the
                            // displayed seconds by one.
                            elapsedMillis += intervalMillis;
                            if(elapsedMillis % 1000 == 0) {
                                remainingSeconds--;
                            }

                            invalidate();
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object value) throws Exception {
                            onError((Throwable) value);
                        }

                        // Errors are ignored, so the countdown stops without reporting completion.
                        public void onError(Throwable e) throws Exception {
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Completion is skipped when no listener is set or when the view is
                            // invisible or gone.
                            if (completeListener != null && getVisibility() == View.VISIBLE) {
                                completeListener.onComplete();
                            }
                        }
                    });
            }
        });
    }


    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST from wrap_content, uses 32 dp for that
        // dimension.
        boolean wrapWidth = widthMode != MeasureSpec.EXACTLY;
        boolean wrapHeight = heightMode != MeasureSpec.EXACTLY;

        if (wrapWidth || wrapHeight) {
            int defaultWidth = DensityUtil.dpToPx(getContext(), 32);
            int defaultHeight = DensityUtil.dpToPx(getContext(), 32);

            int width = wrapWidth ? defaultWidth : widthAllowed;
            int height = wrapHeight ? defaultHeight : heightAllowed;

            setMeasuredDimension(width, height);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // The ring is inset by the padding plus the full stroke width on each side.
        float left = getPaddingLeft()+strokeWidth;
        float top = getPaddingTop()+strokeWidth;
        float right = getMeasuredWidth()-getPaddingRight()-strokeWidth;
        float bottom = getMeasuredHeight()-getPaddingBottom()-strokeWidth;

        ringBounds.set(left, top, right, bottom);
    }

    /**
     * The ring starts at -90, the top. Its sweep is the remaining share of the total time times
     * 360, so after 1500 ms of a 3 second count it covers 180 degrees.
     */
    @Override protected void onDraw(Canvas canvas) {
        //draw ring
        canvas.drawArc(ringBounds, -90, (countFrom*1000-elapsedMillis)*1.0f/(countFrom*1000)*360f , false, ringPaint);

        //draw text
        int x = canvas.getWidth()/2;
        // Text is drawn on a baseline. Subtracting the mean of descent and ascent (ascent is
        // negative) centres the glyphs, so ascent -30 and descent 8 put the baseline 11 pixels
        // below the middle.
        int y = (int) (canvas.getHeight()/2 - (textPaint.descent() + textPaint.ascent()) / 2);

        canvas.drawText(String.valueOf(remainingSeconds), x, y, textPaint);
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * The new value shapes the timer only on the next attach, but onDraw uses it at once for the
     * ring fraction.
     */
    public void setCountFrom(int countFrom) {
        this.countFrom = countFrom;
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}

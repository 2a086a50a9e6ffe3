/*
 * Draws a stroked arc whose sweep is a share of the span between the styled start and end angles,
 * driven by a progress value from 0 to 100. Attributes are read once in the constructor, and
 * onMeasure fits the arc rectangle inside the padding. setProgress either applies a value at once
 * or runs a ValueAnimator that writes the progress field and invalidates on every frame.
 */
package com.fast.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


import com.fast.clean.R;

public class CircleProgressViesForFloating extends View {

    private Paint arcPaint;
    private RectF arcBounds;
    private int startAngle;
    private int endAngle;
    private int color;
    private int strokeWidth;
    private Paint borderPaint;
    private int paddingLeft;
    private int paddingTop;
    /**
     * Progress is on a 0 to 100 scale. While an animation runs it takes fractional values in
     * between.
     */
    private float progress;
    private ValueAnimator animator;

    public CircleProgressViesForFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressViesForFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ag);

        startAngle = ta.getInteger(R.styleable.ag_startAngle, 0);
        endAngle = ta.getInteger(R.styleable.ag_endAngle, 0);

        color = ta.getColor(R.styleable.ag_arcColor, 0);

        strokeWidth = (int)ta.getDimension(R.styleable.ag_strokeWidth, 0);

        ta.recycle();

        arcPaint = new Paint();
        arcPaint.setColor(color);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        arcBounds = new RectF();
        arcBounds.set(0, 0, 0, 0);

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();

        // The rectangle is inset by half the stroke width, because a stroke is centred on its
        // path. Integer division means a stroke of 5 insets by 2.
        arcBounds.left = paddingLeft + strokeWidth / 2;
        arcBounds.top = paddingTop + strokeWidth / 2;
        arcBounds.bottom = getMeasuredHeight()  - getPaddingBottom() - strokeWidth / 2;
        arcBounds.right = getMeasuredWidth() - getPaddingRight() - strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw Progress
        int progressAngle = (int)((endAngle - startAngle) * (progress / 100.0f));

        // The sweep is the angle span scaled by progress/100, truncated to whole degrees. Start
        // -90, end 270 and progress 25 give a 90 degree arc starting at the top.
        canvas.drawArc(arcBounds, startAngle, progressAngle, false, arcPaint);
    }

    public synchronized float getProgress() {
        return progress;
    }
    public synchronized void setProgress(int progress, long duration , boolean enableAnim) {
        // Negative values are rejected with an exception, while values above 100 are clamped, so
        // setProgress(150, ...) behaves like setProgress(100, ...).
        if (progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }

        if(progress > 100){
            progress = 100;
        }

        if(progress <= 100){
            // Animation needs both the flag and a positive duration; otherwise the value is
            // applied immediately.
            if(enableAnim && duration > 0){
                // The animation starts from the current progress, which may be mid-animation, so a
                // new target continues from where the arc is instead of jumping back.
                animator = ValueAnimator.ofFloat(this.progress, progress).setDuration(duration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CircleProgressViesForFloating.this.progress = (float) animator.getAnimatedValue();
                        invalidate();
                    }
                });
               animator.addListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator anim) {
                    }
                });
                animator.start();
            }else{
                // A running animation is cancelled first, or its next frame would overwrite the
                // value set here.
                if (animator != null) {
                    animator.cancel();
                }
                this.progress = progress;
                invalidate();
            }
        }
    }
}

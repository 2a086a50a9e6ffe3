/*
 * Draws a circular progress ring as two arcs over the same rectangle. The first is a full track
 * from the start angle to the end angle in a fixed dark blue; the second is a white arc over it
 * whose sweep scales with progress. Angles and stroke width come from styled attributes, the
 * rectangle is rebuilt whenever the size changes, and a running animator is cancelled on detach.
 */
package com.fast.clean.view;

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

/**
 * 环形进度条。
 */
public class CircleProgressView extends View {

    private final int startAngle;
    private final int endAngle;
    private final Paint trackPaint;
    private final Paint progressPaint;
    private final float strokeWidth;

    /**
     * Progress is a fraction, not a percentage: 1 gives the full span from the start angle to the
     * end angle.
     */
    private float progress = 0f;
    private RectF arcBounds;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.G);
        startAngle = ta.getInteger(R.styleable.G_start_angle, 0);
        endAngle = ta.getInteger(R.styleable.G_end_angle, 0);
        strokeWidth = ta.getDimension(R.styleable.G_stroke_width, 0f);
        ta.recycle();

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#234c8d"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Builds a square whose side is the width minus twice the stroke, shifted down by half the
        // height surplus. Width 200, height 240 and stroke 10 give (10, 20, 190, 200).
        float offset = (getMeasuredHeight() - getMeasuredWidth())/2;

        arcBounds = new RectF(strokeWidth, offset,
            getMeasuredWidth() - strokeWidth, getMeasuredWidth() + offset - 2*strokeWidth);
    }

    @Override protected void onDraw(Canvas canvas) {
        int progressAngle = (int) ((endAngle - startAngle) * progress);

        // The track is drawn first so the progress arc paints over it; both paints use round caps.
        canvas.drawArc(arcBounds, startAngle, (endAngle - startAngle), false, trackPaint);
        canvas.drawArc(arcBounds, startAngle, progressAngle, false, progressPaint);
    }

}

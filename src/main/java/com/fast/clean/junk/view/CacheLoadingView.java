package com.fast.clean.junk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that spins a loading arc until setFinishLoading(true); from then on it shows its
 * image like a plain ImageView (the junk list's check box once a category is scanned).
 */
public class CacheLoadingView extends AppCompatImageView {
    private static final long ROTATION_PERIOD_MS = 1000;

    private boolean finishLoading = false;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private long startTime = -1;

    public CacheLoadingView(Context context) {
        this(context, null);
    }

    public CacheLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#2BB3F0"));
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public boolean getFinishLoading() {
        return finishLoading;
    }

    public void setFinishLoading(boolean finishLoading) {
        this.finishLoading = finishLoading;
        startTime = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (finishLoading) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(width, height) - stroke;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        arcBounds.set(left, top, left + size, top + size);

        long now = System.currentTimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        float angle = ((now - startTime) % ROTATION_PERIOD_MS) * 360f / ROTATION_PERIOD_MS;
        canvas.drawArc(arcBounds, angle, 270, false, arcPaint);
        // Keeps spinning while visible and still loading.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Reveals a bitmap from left to right as progress goes from 0 to 1, clearing everything right of
 * the progress edge in an offscreen layer. The drawable is a styled attribute decoded once, and
 * onMeasure stores the padding offsets that onDraw uses. createAnimator builds an 800 ms animation
 * that drives progress and redraws; the caller starts it, and it is cancelled on detach.
 */
package com.fast.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fast.clean.R;

/**
 * 按进度从左到右显示位图，尚未到达的右侧部分被清除. 可以动画执行
 *
 */

public class FloatingTickView extends View {

    private Bitmap bitmap;
    private PorterDuffXfermode xfermode;
    private Paint maskPaint;
    private Paint bitmapPaint;
    private RectF clipRect;
    private float progress;
    private ValueAnimator animator;
    private Paint strokePaint;

    public FloatingTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingTickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ah);
        int bitmapResId = ta.getResourceId(R.styleable.ah_src, 0);
        ta.recycle();

        maskPaint = new Paint();
        maskPaint.setColor(ContextCompat.getColor(getContext(), com.fast.boost.junk.cleaner.R.color.dq));

        bitmapPaint = new Paint();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // The bitmap is decoded as mutable, with a bundled drawable used in the layout editor when
        // the source is missing.
        bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId, options);
        if (isInEditMode() && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), com.fast.boost.junk.cleaner.R.drawable.oc, options);
        }

        clipRect = new RectF(0, 0, bitmap.getHeight(), bitmap.getWidth());
        // CLEAR zeroes every layer pixel the rectangle covers, whatever the paint colour.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(2);

    }

    private int offsetX;
    private int offsetY;

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        offsetX = getPaddingLeft();
        offsetY = getPaddingTop();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layer spans only the bitmap, so clearing removes bitmap pixels and leaves whatever
        // lies beneath the view untouched.
        int saveCount = canvas.saveLayer(offsetX, offsetY, offsetX + bitmap.getWidth(), offsetY + bitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, offsetX, offsetY, bitmapPaint);

        maskPaint.setXfermode(xfermode);

        // The left edge moves with progress times the view width. Width 100, no padding and
        // progress 0.4 clear from x 40 onward.
        clipRect.set((int) (getPaddingLeft() + progress * getWidth()), getPaddingTop(), getRight(), getPaddingTop() + getHeight());

        canvas.drawRect(clipRect, maskPaint);

        maskPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);
    }

    /**
     * Each call replaces the stored animator, so only the latest one is cancelled on detach. The
     * animator is returned unstarted and starts at progress 0.
     */
    public ValueAnimator createAnimator() {
        animator = ValueAnimator.ofFloat(0, 1).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        return animator;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

}

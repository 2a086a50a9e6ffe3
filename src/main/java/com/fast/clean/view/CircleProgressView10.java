/*
 * Shows a bitmap centred in the view and erases the pie slice that progress has not yet reached,
 * so the image is revealed from the start angle towards the end angle. The drawable and angles are
 * styled attributes. onMeasure centres the bitmap and sizes the pie rectangle to it, and onDraw
 * combines bitmap and cut-out in an offscreen layer.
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

import com.fast.clean.R;

/**
 * 这个view 是一个环形进度条，按进度擦除居中位图上剩余部分的扇形区域。
 */

public class CircleProgressView10 extends View {

    private final int startAngle;
    private final int endAngle;
    private final Paint maskPaint;
    private final PorterDuffXfermode xfermode;
    private Bitmap bitmap;
    private RectF bounds = new RectF();

    private float progress = 0f;
    private ValueAnimator animator;

    private int offsetX;
    private int offsetY;

    public CircleProgressView10(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView10(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.H);

        int bg = typedArray.getResourceId(R.styleable.H_src, 0);
        startAngle = typedArray.getInteger(R.styleable.H_start_angle, 0);
        endAngle = typedArray.getInteger(R.styleable.H_end_angle, 0);

        typedArray.recycle();


        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.FILL);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // The bitmap is decoded as mutable. In the layout editor a missing source falls back to a
        // bundled drawable so the preview still renders.
        bitmap = BitmapFactory.decodeResource(getResources(), bg, options);

        if (isInEditMode() && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), com.fast.boost.junk.cleaner.R.drawable.oc, options);
        }

        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }


    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are centring offsets. A bitmap larger than the view gives a negative offset and is
        // cropped evenly on both sides.
        offsetX = (getMeasuredWidth() - bitmap.getWidth()) / 2;
        offsetY = (getMeasuredHeight() - bitmap.getHeight()) / 2;
        bounds.left = offsetX;
        bounds.top = offsetY;
        bounds.right = offsetX + bitmap.getWidth();
        bounds.bottom = offsetY + bitmap.getHeight();
    }

    @Override protected void onDraw(Canvas canvas) {

        // The layer limits DST_OUT to the bitmap area, so the cut-out does not also erase whatever
        // lies beneath the view.
        int saveCount = canvas.saveLayer(offsetX, offsetY, offsetX + bitmap.getWidth(), offsetY + bitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, offsetX, offsetY, maskPaint);

        maskPaint.setXfermode(xfermode);

        // the part not yet reached is cut out, ending at endAngle
        int sweepAngle = (int) ((endAngle - startAngle) * (1f - progress));

        // Erases a filled wedge that ends at the end angle. Start 0, end 360 and progress 0.25
        // give a sweep of 270 from 90 to 360, leaving the first quarter visible.
        canvas.drawArc(bounds, endAngle - sweepAngle, sweepAngle, true, maskPaint);
        // The same paint draws the bitmap on the next frame, so its transfer mode must be cleared
        // here or the bitmap itself would be erased.
        maskPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);
    }


}

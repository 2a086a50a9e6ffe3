/*
 * Draws a stroked progress arc on a rectangle that surrounds a bitmap-sized area centred in the
 * view, with a gap set by a dimension resource. The bitmap is decoded once in the constructor and
 * serves only to size and place that rectangle. onMeasure grows the rectangle by the padding on
 * every side, and onDraw draws just the arc, whose sweep is progress times the span between the
 * styled angles.
 */
package com.fast.clean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fast.clean.R;

/**
 * 这个view 是一个环形进度条，进度圆弧围绕居中的位图绘制。
 */

public class CircleProgressView20 extends View {

    private Bitmap bitmap;
    private int startAngle;
    private int endAngle;
    private float bitmapPadding;
    private Paint paint;
    /**
     * A fraction where 1 sweeps the whole span from the start angle to the end angle.
     */
    private float progress;
    private int offsetX;
    private int offsetY;
    private RectF bounds = new RectF();

    public CircleProgressView20(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView20(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.I);
        int bg = typedArray.getResourceId(R.styleable.I_src, 0);
        startAngle = typedArray.getInteger(R.styleable.I_start_angle, 0);
        endAngle = typedArray.getInteger(R.styleable.I_end_angle, 0);
        typedArray.recycle();

        bitmapPadding = getResources().getDimension(com.fast.boost.junk.cleaner.R.dimen.dn);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(com.fast.boost.junk.cleaner.R.color.gj));
        paint.setStrokeWidth(getResources().getDimension(com.fast.boost.junk.cleaner.R.dimen.ds));
        paint.setAntiAlias(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // The bitmap is decoded as mutable, with a bundled drawable used in the layout editor when
        // the source is missing.
        bitmap = BitmapFactory.decodeResource(getResources(), bg, options);
        if (isInEditMode() && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), com.fast.boost.junk.cleaner.R.drawable.ja, options);

        }

        bounds = new RectF(0, 0, 0, 0);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.offsetX = (getMeasuredWidth() - bitmap.getWidth()) / 2;
        this.offsetY = (getMeasuredHeight() - bitmap.getHeight()) / 2;

        // Expands the bitmap's centred rectangle by the padding on all sides. A 300 by 300 view, a
        // 200 by 200 bitmap and padding 10 give (40, 40, 260, 260).
        bounds.left = offsetX - bitmapPadding;
        bounds.top = offsetY - bitmapPadding;
        bounds.right = offsetX + bitmap.getWidth() + bitmapPadding;
        bounds.bottom = offsetY + bitmap.getHeight() + bitmapPadding;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The sweep is truncated to whole degrees. Start -90, end 270 and progress 0.5 give 180.
        int progressAngle = (int) ((endAngle - startAngle) * (progress));

        canvas.drawArc(bounds, startAngle, progressAngle, false, paint);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}

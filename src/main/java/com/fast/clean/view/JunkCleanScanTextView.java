/*
 * Draws one line of text centred in the view and hides part of it by clearing pixels inside an
 * offscreen layer, so the visible part grows or shrinks with an animated progress value. The
 * constructor reads the text, colour and size from styled attributes. onMeasure fits the view to
 * the text unless it is given an exact size. createAnimator builds a ValueAnimator whose updates
 * store progress and invalidate, and onDraw reads that progress to place the cleared rectangle.
 * The caller must start the returned animator, and detaching cancels it if it has started.
 */
package com.fast.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fast.clean.R;

/**
 * 带擦除动画显示文字的View
 */

public class JunkCleanScanTextView extends View {

    private String text;
    private float textWidth;
    private ValueAnimator animator;
    private int textColor;
    private Paint textPaint;
    private Rect textBounds;
    private Rect clipRect;
    private Paint maskPaint;
    private PorterDuffXfermode clearXfermode;
    /**
     * Share of the width that is cleared, counted from the right. It starts at 0, so the whole
     * text shows before any animation runs.
     */
    private float progress;   // 动画执行的百分比

    public JunkCleanScanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkCleanScanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        textPaint = new Paint();
        maskPaint = new Paint();

        // Attributes are read by index: 0 is the text, 1 the colour and 2 the size. A missing text
        // becomes "" so the later length and measure calls still work. The default size of 18 is
        // used as a raw pixel value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.av);

        text = typedArray.getString(0);
        if (text == null) {
            text = "";
        }
        textColor = typedArray.getInt(1, Color.BLACK);
        float textSize = typedArray.getDimension(2, 18);

        // The TypedArray must not be read after recycle, so every value is copied out first.
        typedArray.recycle();

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        clipRect = new Rect();

        // With CLEAR, every pixel under a shape drawn with maskPaint becomes fully transparent in
        // the current layer.
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator only exists after createAnimator. Cancelling it stops its update listener
        // from calling invalidate on a detached view.
        if (animator != null) {
            if (animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For empty text, textBounds keeps its previous value, which is an empty Rect with height
        // 0 at first.
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        // The advance width is used both for the wrap width here and for horizontal centring in
        // onDraw.
        textWidth = textPaint.measureText(text, 0, text.length());
        if (widthMode != MeasureSpec.EXACTLY) {
            // Example: padding of 10 on each side and a textWidth of 100.4 give (int) 125.4 = 125,
            // including the 5 spare pixels.
            widthSize = (int) (getPaddingLeft() + textWidth + getPaddingRight() + 5);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            // The height comes from the tight glyph bounds, not the font's ascent and descent.
            heightSize = getPaddingTop() + textBounds.height() + getPaddingBottom();
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer makes CLEAR erase only the text drawn in it. Without the layer, the
        // rectangle would also punch through whatever lies under this view. restoreToCount
        // composites the layer back.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // The baseline uses integer division. Example: a height of 40 and bounds 20 high give y =
        // 30, which centres a 20-pixel glyph box between 10 and 30.
        canvas.drawText(text, (getMeasuredWidth() - textWidth) / 2.0f, (getMeasuredHeight() + textBounds.height()) / 2, textPaint);

        maskPaint.setXfermode(clearXfermode);
        // The left edge moves from the right as progress rises. Example: width 200, padding 0,
        // progress 0.25 give left = 150, so the rightmost quarter is erased. At 0 the rectangle is
        // empty, and at 1 it starts at paddingLeft.
        clipRect.set((int) (getPaddingLeft() + (getWidth() - progress * getWidth())), getPaddingTop(), getRight(), getPaddingTop() + getHeight());
        canvas.drawRect(clipRect, maskPaint);
        // The xfermode is removed once the rectangle is drawn, so maskPaint holds no CLEAR mode
        // between frames.
        maskPaint.setXfermode(null);

        canvas.restoreToCount(layerId);
    }

    /**
     * Type 1 runs 0 to 1, erasing the text from right to left. Type 2 runs 1 to 0, revealing it
     * again. The animator is kept in the field so onDetachedFromWindow can cancel it.
     */
    public ValueAnimator createAnimator(long duration, int type) {
        if (type == 1) {
            animator = ValueAnimator.ofFloat(0.f, 1.0f).setDuration(duration);
        } else if (type == 2) {
            animator = ValueAnimator.ofFloat(1.0f, 0.f).setDuration(duration);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    public void setText(String text) {
        // Null or empty input is ignored, so this setter cannot blank the text. requestLayout
        // follows because the wrap width depends on the text.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            requestLayout();
            invalidate();
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        if (textPaint != null) {
            textPaint.setColor(color);
            requestLayout();
            invalidate();
        }
    }

}

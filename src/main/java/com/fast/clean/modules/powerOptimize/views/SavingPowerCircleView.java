/*
 * Draws a power-saving circle in layers: a filled background, a bitmap rotated about the view
 * centre by rotationAngle, a fixed outer bitmap and a pulse bitmap sized by scale, drawn in that
 * order so later layers cover earlier ones. Sizes come from the padded content area, which is
 * recomputed on each draw. The bitmaps and the paint are loaded in the constructor and decoded
 * again only if a field is null, and running animators are cancelled when the view leaves its
 * window.
 */
package com.fast.clean.modules.powerOptimize.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fast.boost.junk.cleaner.R;

public class SavingPowerCircleView extends View {
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int contentWidth;
    private int contentHeight;

    /**
     * Rotation in degrees and pulse size factor read by onDraw; a scale of 1 makes the pulse fill
     * the content area.
     */
    private int rotationAngle = 0;
    private float scale = 1;
    private Matrix matrix;
    private Bitmap outerBitmap;
    private Bitmap pulseBitmap;
    private Bitmap rotatingBitmap;
    private Paint fillPaint;


    private ValueAnimator rotationAnimator;
    private ValueAnimator pulseAnimator;
    public static String TAG = "SavingPowerCircleView";

    public SavingPowerCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SavingPowerCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    private void loadBitmaps() {
        matrix = new Matrix();
        outerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.of);
        pulseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.og);
        rotatingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oh);


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.ic));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(pulseAnimator != null && pulseAnimator.isRunning()){
            pulseAnimator.cancel();
        }
        if(rotationAnimator != null && rotationAnimator.isRunning()){
            rotationAnimator.cancel();
        }
    }





    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();
        paddingTop = this.getPaddingTop();
        paddingBottom = this.getPaddingBottom();
        contentWidth = this.getWidth() - paddingLeft - paddingRight;
        contentHeight = this.getHeight() - paddingBottom - paddingTop;
        // Skips drawing before layout or when padding uses up the whole width or height, which
        // also keeps createScaledBitmap from getting zero sizes.
        if (contentWidth == 0 || contentHeight == 0) {
            return;
        }


        drawBackground(canvas);
        drawRotatingCircle(canvas,rotationAngle);
        drawOuterCircle(canvas);
        drawPulse(canvas,scale);
    }

    private void drawOuterCircle(Canvas canvas) {
        int currentState = canvas.save();

        if (outerBitmap == null)
            outerBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.of);

        // A scaled copy is drawn; the field keeps the original. For example, a 500x400 content area gives a
        // 300x240 bitmap, drawn centred in the view.
        Bitmap scaledOuter = Bitmap.createScaledBitmap(outerBitmap, (int)(contentWidth*0.6), (int)(contentHeight*0.6), true);
        canvas.drawBitmap(scaledOuter, getWidth() / 2 - scaledOuter.getWidth() / 2, getHeight() / 2 - scaledOuter.getHeight() / 2, null);
        canvas.restoreToCount(currentState);
    }

    /**
     * The matrix rotates the canvas about the view centre, and restoreToCount keeps that rotation
     * out of the later layers. The bitmap is scaled to 80% of the content area, so 500x400 gives
     * 400x320, drawn centred.
     */
    private void drawRotatingCircle(Canvas canvas,int angle) {
        int currentState = canvas.save();

        if (rotatingBitmap == null)
            rotatingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oh);

        matrix.reset();
        matrix.setRotate(angle, getWidth() / 2, getHeight() / 2);
        canvas.concat(matrix);
        Bitmap scaledRotating = Bitmap.createScaledBitmap(rotatingBitmap, (int)(contentWidth*0.8), (int)(contentHeight*0.8), true);
        canvas.drawBitmap(scaledRotating, getWidth() / 2 - scaledRotating.getWidth() / 2, getHeight() / 2 - scaledRotating.getHeight() / 2, null);
        canvas.restoreToCount(currentState);

    }

    /**
     * The drawn size comes from createScaledBitmap: a scale of 0.5 on a 500x400 content area gives
     * a 250x200 bitmap, centred in the view.
     */
    private void drawPulse(Canvas canvas,float scale) {
        int currentState = canvas.save();
        matrix.reset();
        matrix.postScale(scale, scale);

        if (pulseBitmap == null)
            pulseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.og);
        Bitmap bt = Bitmap.createScaledBitmap(pulseBitmap, (int)(contentWidth*scale), (int)(contentHeight*scale), true);
        canvas.drawBitmap(bt, getWidth() / 2 - bt.getWidth() / 2, getHeight() / 2 - bt.getHeight() / 2, null);
        canvas.restoreToCount(currentState);
    }

    /**
     * The rect starts at the view's origin, not at the padding, and has the content size, so with
     * padding it covers only the top-left part of the view.
     */
    private void drawBackground(Canvas canvas){
        Rect rect = new Rect(0,0,contentWidth,contentHeight);
        canvas.drawRect(rect,fillPaint);
    }
}

/*
 * Draws one filled, anti-aliased circle whose color is picked at random from three when the view
 * is built, and can slide itself vertically with an accelerating animation. onMeasure records the
 * sizes the parent offers, and onDraw uses them to center the circle and size it to the width.
 */
package com.fast.clean.junk.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.Random;

public class JunkView extends View {

	private int measuredWidth = 0;
	private int measuredHeight = 0;
	private Paint paint = new Paint();

	int[] colors = new int[] { -10848331, -8413990, -5979649 };
	int color;

	public JunkView(Context context) {
		this(context, null);
	}

	public JunkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JunkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Random rand = new Random();
		color = colors[rand.nextInt(3)];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// The radius is one pixel under half the width, so with a 100-pixel width the circle is
		// centered at 50 with radius 49 and stays inside the view.
		canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, measuredWidth / 2 - 1, paint);
	}

	public void animateTranslationY(int startY, int startDelay, int duration) {
		// Runs from the current translation to the given value, so a second call starts from
		// wherever the view is now.
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), startY);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(duration);
		anim.setStartDelay(startDelay);
		anim.start();
	}

}

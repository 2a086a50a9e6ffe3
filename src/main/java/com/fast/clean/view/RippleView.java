/*
 * Draws concentric ripple circles centered in the layout, each growing from its initial size to
 * scale while fading from alpha 0.5 to 0, repeating forever. init reads the styled attributes and
 * builds count Circle children with three animators each, staggered by duration/count and grouped
 * in one AnimatorSet. start makes the circles visible and starts the set. Detaching cancels the
 * set, and reattaching restarts it if start had been called.
 */
package com.fast.clean.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.fast.clean.R;

import java.util.ArrayList;

public class RippleView extends RelativeLayout {
	/**
	 * Only start sets this, and nothing resets it, so onAttachedToWindow restarts the set after
	 * every detach.
	 */
	private boolean started = false;

	private int color;
	private int count;
	private int duration;
	private int delay;
	private int style;

	private float strokeWidth;
	private float initialRadius;
	private float scale;

	private RelativeLayout.LayoutParams layoutParams;
	private Paint paint;
	private AnimatorSet animatorSet;
	private ArrayList<Circle> circles = new ArrayList<Circle>();
	private ArrayList<Animator> animators;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}

		if (attrs == null) {
			// All settings come from XML attributes, so creating the view without an AttributeSet
			// throws instead of using defaults.
			throw new IllegalArgumentException("Attributes should be provided to this view,");
		}

		// Attributes are read by index from styleable bt: 0 color, 1 duration, 2 initial radius, 3
		// count, 4 scale, 5 stroke width, 6 style, each falling back to the default given.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bt);
		color = typedArray.getColor(0, getResources().getColor(com.fast.boost.junk.cleaner.R.color.hg));
		strokeWidth = typedArray.getDimension(5, getResources().getDimension(com.fast.boost.junk.cleaner.R.dimen.ld));
		initialRadius = typedArray.getDimension(2, getResources().getDimension(com.fast.boost.junk.cleaner.R.dimen.lb));
		duration = typedArray.getInt(1, 3000);
		count = typedArray.getInt(3, 3);
		scale = typedArray.getFloat(4, 1.2f);
		style = typedArray.getInt(6, 1);
		typedArray.recycle();

		// With the defaults of 3000 ms and 3 circles the delay is 1000 ms, so the circles start at
		// 0, 1000 and 2000 ms; count must not be zero here.
		delay = duration / count;

		paint = new Paint();
		paint.setAntiAlias(true);

		// Style 0 draws filled discs and zeroes the stroke, so the circle size ignores the stroke
		// width.
		if (style == 0) {
			strokeWidth = 0;
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
		}
		paint.setColor(color);

		// Each circle gets a square of side 2*(radius+stroke), e.g. radius 40 and stroke 2 give 84
		// px, centered in the parent.
		layoutParams = new LayoutParams((int) ((initialRadius + strokeWidth) * 2), (int) ((initialRadius + strokeWidth) * 2));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		animatorSet = new AnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animators = new ArrayList<Animator>();

		for (int i = 0; i < count; i++) {
			Circle circle = new Circle(getContext());
			addView(circle, layoutParams);
			circles.add(circle);

			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(circle, "ScaleX", 1.0f, scale);
			scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
			scaleXAnimator.setStartDelay(i * delay);
			animators.add(scaleXAnimator);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(circle, "ScaleY", 1.0f, scale);
			scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
			scaleYAnimator.setStartDelay(i * delay);
			animators.add(scaleYAnimator);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(circle, "Alpha", 0.5f, 0f);
			alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
			alphaAnimator.setStartDelay(i * delay);
			animators.add(alphaAnimator);
		}
		animatorSet.playTogether(animators);
	}

	public void start() {
		if (!isStarted()) {
			for (Circle circle : circles) {
				circle.setVisibility(View.VISIBLE);
			}
			animatorSet.start();
			started = true;
		}
	}

	public boolean isStarted() {
		return started;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started && animatorSet != null && !animatorSet.isStarted()) {
			animatorSet.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
		super.onDetachedFromWindow();
	}

	private class Circle extends View {
		public Circle(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		@Override
		public void onDraw(Canvas canvas) {
			// Subtracting the stroke width keeps a stroked ring inside the view's bounds.
			int radius = Math.min(getWidth(), getHeight()) / 2;
			canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
		}
	}
}

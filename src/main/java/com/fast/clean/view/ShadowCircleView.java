/*
 * Clickable filled circle with a shadow of its own color, drawn darker while pressed. setColor
 * derives the pressed and shadow colors, and onDraw picks between the fill colors by press state.
 * If no radius is set, it defaults to 65% of half the width.
 */
package com.fast.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadowCircleView extends View {

	private int color;
	private int pressedColor;
	private int shadowColor;
	private float radius;
	private Paint paint;

	public ShadowCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		setColor(Color.RED);
		// A software layer is used so the paint's shadow layer is drawn around the circle.
		setLayerType(LAYER_TYPE_SOFTWARE, paint);
		setClickable(true);
	}

	public void setColor(int color) {
		this.color = color;
		updateFillColors();
		updateShadowColor();
		postInvalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Redrawing on state changes lets onDraw switch between color and pressedColor when
		// pressed.
		invalidate();
	}

	private void updateShadowColor() {
		// Keeps the RGB and sets alpha to 0x5F, e.g. 0xFFF0790B gives 0x5FF0790B.
		shadowColor = color & 0xFFFFFF | 0x5F000000;
	}

	// Pressed color keeps alpha and darkens each RGB channel to 80%
	private void updateFillColors() {
		int alpha = color >> 24;
		int red = (int) ((color >> 16 & 0xFF) * 0.8f);
		int green = (int) ((color >> 8 & 0xFF) * 0.8f);
		int blue = (int) ((color & 0xFF) * 0.8f);

		// Example: 0xFFF0790B gives channels 192, 96 and 8, so the pressed color is 0xFFC06008.
		pressedColor = (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	public void setCircleRadius(float radius) {
		this.radius = radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius == 0) {
			radius = (getMeasuredWidth() / 2f) * 0.65f;
		}

		paint.setColor(isPressed() ? pressedColor : color);
		if (!isInEditMode()) {
			paint.setShadowLayer(radius / 2, 0, 0, shadowColor);
		}

		canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
	}
}

/*
 * Base for shapes that paint themselves onto a canvas with a caller-supplied paint.
 */
package com.fast.clean.junk.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class BodyRenderer {
	public abstract void draw(Canvas canvas, Paint paint);
}

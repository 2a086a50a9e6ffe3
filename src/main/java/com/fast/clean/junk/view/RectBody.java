package com.fast.clean.junk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * Renders a box body. x and y are its top-left in pixels, and width and height are its full size.
 * stepWorld derives x and y from the body's center.
 */
public class RectBody extends BodyRenderer {
    // Physical location of the block
    public float x;
    public float y;
    // Width & height of the rectangle
    public float width;
    public float height;
    // This is the blocks's color
    public int color;
    // Not used
    public int mode = 0;
    // A palette of possible cube colors
    public static final int[] palette = new int[]{-10848331, -8413990, -5979649};

    // Constructor that will create and set to draw
    public RectBody(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        Random rand = new Random();
        color = palette[rand.nextInt(3)];
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Corners are rounded with an 8 px radius. A new RectF is allocated on every draw.
        canvas.drawRoundRect(new RectF(x, y, x + width, y + height), 8, 8, paint);
    }
}

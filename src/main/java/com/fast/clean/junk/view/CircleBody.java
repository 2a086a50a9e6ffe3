package com.fast.clean.junk.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Renders a circular body. x and y are its center in pixels, which stepWorld rewrites after every
 * step.
 */
public class CircleBody extends BodyRenderer {
    // Physical location of the ball
    public float x;
    public float y;
    // Radius of the ball
    public float radius;
    // This is the ball's color
    public int color;
    // A palette of possible ball colors
    public static final int[] palette = new int[]{-10848331, -8413990, -5979649};
    // Constructor that will create and set to draw
    public CircleBody(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        Random rand = new Random();
        // The color is picked once from the palette and never changes.
        color = palette[rand.nextInt(3)];
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
			/* Simple, call the canvas and tell it to draw a nice circle with
			 * the center at the Box2D body location in the world.
			 */
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, radius, paint);
    }
}

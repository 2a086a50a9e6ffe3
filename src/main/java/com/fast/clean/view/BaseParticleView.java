/*
 * Draws a set of particles as filled anti-aliased circles, one per entry in the particles list,
 * with each circle's colour, centre and radius read from its Particle. The view never moves
 * particles itself. A subclass changes the list or the particle fields and then invalidates, and
 * onDraw paints whatever state it finds. Particle also keeps one static pool shared by every view
 * in the process, and obtain hands out reset instances from it.
 */
package com.fast.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * view with particles on it. the ui is based on a object list that contains particle data.
 * the update operation could implement in subclass.
 *
 */

public class BaseParticleView extends View {

    /**
     * A copy-on-write list lets onDraw iterate over a snapshot, so a subclass may add or remove
     * particles during drawing without a ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<Particle> particles = new CopyOnWriteArrayList<>();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);
    }

    public BaseParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override protected void onDraw(Canvas canvas) {
        for(Particle particle:particles) {
            // One Paint is shared by all circles, so its colour has to be set again before every
            // draw.
            paint.setColor(particle.color);
            canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
        }
    }

    public static class Particle {
        private static final LinkedList<Particle> pool = new LinkedList<>();
        public float x, y;
        public float velocityX, velocityY;
        public float radius;
        public int color;

        public Particle() {
        }

        public Particle(float radius, float x, float y) {
            this.radius = radius;
            this.x = x;
            this.y = y;
            this.color = Color.WHITE;
        }

        public void reset(float radius, float x, float y, float velocityX, float velocityY, int color) {
            this.radius = radius;
            this.x = x;
            this.y = y;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.color = color;
        }

        /**
         * obtain a particle.  Unlocked object pool function.
         * not thread safe.
         */
        public static Particle obtain(float radius, float x, float y, float velocityX, float velocityY, int color) {
            // When the pool is empty it is refilled with 50 blank particles, and each call removes
            // one. After a clear, the first call refills, calls 2 to 50 take the rest, and call 51
            // refills again.
            if(pool.size() == 0) {
                for (int i=0; i<50; i++) pool.add(new Particle());
            }

            Particle particle = pool.poll();
            // reset overwrites every field, so a particle taken from the pool keeps nothing from
            // its earlier use.
            particle.reset(radius, x, y, velocityX, velocityY, color);
            return particle;
        }

        /**
         * clear the cache.
         */
        public static void clearPool() {
            pool.clear();
        }
    }
}

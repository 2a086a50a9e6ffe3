/*
 * Runs a JBox2D world on a background thread and paints its falling bodies as colored circles or
 * rounded boxes. On the first size change, walls are built and DrawThread starts; every 30 ms it
 * takes worldLock, applies a pending reset, spawns a body every fourth tick until the body list
 * passes 30 entries, steps the world, copies positions into each body's renderer and posts a
 * redraw. onDraw, on the UI thread, paints those renderers.
 */
package com.fast.clean.junk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class WorldBodyView extends View {

    private World world;
    private Paint paint;
    private DrawThread drawThread;
    /**
     * Pixels per physics meter: a body at x = 2 m is drawn at 180 px.
     */
    private final float scale = 90.0f;
    private Random random = null;
    private int width, height;
    private int spawnCounter = 0;
    private boolean spawningStopped = false;
    private boolean drawPolygon = false;
    private boolean resetPending = false;
    /**
     * Copy-on-write so onDraw can iterate while the thread adds bodies.
     */
    private List<Body> bodies = new CopyOnWriteArrayList<Body>();
    /**
     * Positive y points down the screen, so bodies fall toward the floor.
     */
    private Vec2 gravity = new Vec2(0.0f, 10.0f);

    private final Object worldLock = new Object();
    private final Object drawLock = new Object();

    public WorldBodyView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        world = new World(gravity);
        paint = new Paint();
        paint.setAntiAlias(true);
        random = new Random();
    }

    public WorldBodyView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public void stopSpawning() {
        spawningStopped = true;
    }

    public void requestReset() {
        resetPending = true;
    }

    public void stopDrawThread() {
        if (drawThread != null) {
            drawThread.running = false;
        }
    }

    private void drawBodies(Canvas canvas) {
        synchronized (drawLock) {
            for (Body body : bodies) {
                if (body.m_userData instanceof BodyRenderer) {
                    ((BodyRenderer) body.m_userData).draw(canvas, paint);
                }
            }
        }
    }

    /**
     * Clears the list, then adds static boxes given by top-left corner in pixels: a 2 px floor 10
     * px above the bottom, and 3 px walls near the left and right edges, full height, starting 10
     * px down.
     */
    private void createWalls() {
        bodies.clear();
        createBoxBody(10 / 2, getHeight() - 10, getWidth() - 10, 2f, 0.5f, true);
        createBoxBody(10 / 2, 10.0f, 3f, getHeight(), 0.5f, true);
        createBoxBody(getWidth() - (10 / 2), 10.0f, 3, getHeight(), 0.5f, true);
    }

    public void setDrawPolygon(boolean drawPolygon) {
        this.drawPolygon = drawPolygon;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = this.getWidth();
        this.height = this.getHeight();
        // Only the first size change starts the simulation, so the walls keep that size. In the
        // layout editor or when EventTracker.isRestricted() is true the view is hidden instead.
        if (drawThread == null) {
            if (!isInEditMode() && !EventTracker.isRestricted()) {
                synchronized (worldLock) {
                    createWalls();
                }
                drawThread = new DrawThread();
                drawThread.running = true;
                drawThread.start();
            } else {
                this.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawThread != null) {
            drawThread.running = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.bd));
        drawBodies(canvas);
    }

    /**
     * Advances 1/60 s with 10 velocity and 8 position iterations, then copies positions in pixels,
     * stopping at the first body without user data. Boxes store their top-left corner: a body at x
     * = 2 m with a 90 px box gets x = 180 - 45 = 135.
     */
    private void stepWorld() {
        world.step(1.0f / 60.0f, 10, 8);
        Body b = world.getBodyList();
        int i = 1;
        while (i < world.getBodyCount() && b != null && b.m_userData != null) {
            if (b.m_userData instanceof RectBody) {
                RectBody block = (RectBody) b.m_userData;
                block.x = b.getPosition().x * scale - block.width / 2;
                block.y = b.getPosition().y * scale - block.height / 2;
            }
            if (b.m_userData instanceof CircleBody) {
                CircleBody block = (CircleBody) b.m_userData;
                block.x = b.getPosition().x * scale;
                block.y = b.getPosition().y * scale;
            }
            b = b.m_next;
            i++;
        }
    }

    private void createCircleBody(float x, float y, float radius, boolean fixedPosition) {
        Body body = null;
        CircleShape circle = new CircleShape();
        circle.m_radius = radius / scale;
        FixtureDef fixture = new FixtureDef();
        if (fixedPosition) {
            fixture.density = 0.0f;
        } else {
            fixture.density = 1.0f;
        }
        fixture.friction = 0.8f;
        fixture.restitution = 0.3f;
        fixture.shape = circle;
        BodyDef bdef = new BodyDef();
        bdef.type = fixedPosition ? BodyType.STATIC : BodyType.DYNAMIC;
        bdef.position.set((x) / scale, (y) / scale);
        body = world.createBody(bdef);
        if (body != null) {
            body.applyLinearImpulse(new Vec2(0.0f, 10.0f), body.getWorldCenter());
            body.createFixture(fixture);
            body.m_userData = new CircleBody(x, y, radius);
        }
        bodies.add(body);
    }

    /**
     * Takes top-left corner and full size in pixels; halving gives the half extents setAsBox needs
     * and the center used as position. Static boxes get color 0, which is fully transparent.
     */
    private void createBoxBody(float x, float y, float width, float height, float restitution, boolean fixedPosition) {
        Body body = null;
        PolygonShape poly = new PolygonShape();
        width /= 2;
        height /= 2;
        poly.setAsBox(width / scale, height / scale);
        FixtureDef fixture = new FixtureDef();
        if (fixedPosition) {
            fixture.density = 0.0f;
        } else {
            fixture.density = 1.0f;
        }
        fixture.friction = 0.1f;
        fixture.restitution = restitution;
        fixture.shape = poly;
        BodyDef bdef = new BodyDef();
        bdef.type = fixedPosition ? BodyType.STATIC : BodyType.DYNAMIC;
        bdef.position.set((width + x) / scale, (height + y) / scale);
        body = world.createBody(bdef);
        if (body != null) {
            body.applyLinearImpulse(new Vec2(0.0f, 10.0f), body.getWorldCenter());
            body.createFixture(fixture);
            RectBody block = new RectBody(x, y, width * 2, height * 2);
            if (fixedPosition) block.color = 0;
            body.m_userData = block;
        }
        bodies.add(body);
    }

    private class DrawThread extends Thread {

        volatile boolean running;

        DrawThread() {
            super("WorldBodyDrawThread");
        }

        @Override
        public void run() {
            super.run();
            long startStamp = SystemClock.uptimeMillis();
            while (running) {
                long delta = SystemClock.uptimeMillis() - startStamp;
                // startStamp moves by exactly 30 ms, not to the current time, so after a late tick
                // further ticks run at once until back on schedule.
                if (delta > 30) {
                    startStamp += 30;
                    synchronized (worldLock) {
                        if (resetPending) {
                            world = new World(gravity);
                            createWalls();
                            spawningStopped = false;
                            resetPending = false;
                        }

                        // spawnCounter reaches 4 after four ticks, so a body spawns on the fifth
                        // and then every fourth tick. At a 1000 px height a box side is 40 plus 0
                        // to 99 px; x lies in the middle third and y up to a quarter height above
                        // the top. nextInt needs positive bounds, so height must be at least 20
                        // and width at least 3.
                        if (!spawningStopped && spawnCounter >= 4) {
                            int size = (height / 25) + random.nextInt(height / 10);
                            if (drawPolygon) {
                                createBoxBody(width / 3 + random.nextInt(width / 3),
                                        -random.nextInt(height / 4), size, size, 0.3f, false);
                            } else {
                                createCircleBody(width / 3 + random.nextInt(width / 3),
                                        -random.nextInt(height / 4), (height / 50) + random.nextInt(height / 20), false);
                            }
                            spawnCounter = 0;
                        }
                        // With the three walls in the list, spawning stops after 28 bodies.
                        if (bodies.size() > 30) {
                            spawningStopped = true;
                        }
                        spawnCounter++;
                        stepWorld();
                        postInvalidate();
                    }
                } else {
                    try {
                        Thread.sleep(Math.max(2L, (30 - delta)));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}

/*
 * Animates small particles that spawn at random inside a rectangle and drift toward a target
 * point. Positions are computed on a background loop and redrawn through postInvalidate. setArea
 * supplies the rectangle and target before start, which launches run through TaskRunner. stop and
 * detaching from the window dispose the handle, and a generation counter makes any loop left from
 * an earlier start exit.
 */
package com.fast.clean.modules.phoneBoost;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import io.reactivex.disposables.Disposable;
import be.cr.adloader.TaskRunner;

import com.fast.clean.view.BaseParticleView;

import java.util.Random;

public class ParticleAnimView extends BaseParticleView implements Runnable {

  private RectF area = new RectF();
  private PointF target = new PointF();
  private long lastSpawnTime = 0;
  private Random random = new Random();
  private Disposable particleSubscription;
  /**
   * Incremented by each start; a running loop exits once this differs from the value it captured.
   */
  private volatile int generation = 0;

  public ParticleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ParticleAnimView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setArea(RectF area, PointF target) {
    this.area = area;
    this.target = target;
  }

  public void start() {
    generation++;
    particles.clear();

    if (particleSubscription != null) {
      particleSubscription.dispose();
    }

    // 在后台循环执行run()
    particleSubscription = TaskRunner.create(this).subscribe();
  }

  public void stop() {
    if (particleSubscription != null) {
      particleSubscription.dispose();
    }
    particles.clear();
    // postInvalidate lets the now empty view redraw from any thread.
    postInvalidate();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (particleSubscription != null) {
      particleSubscription.dispose();
    }
  }

  /**
   * The loop exits after the handle is disposed or a later start() replaces it. That is checked once per frame, about every
   * 16 ms (1000 / 60 in int).
   */
  @Override public void run() {
    final int myGeneration = generation;
    while (true) {
      boolean allFilled = true;
      // 将每个粒子向目标点移动
      for (BaseParticleView.Particle particle : particles) {
        float distanceX = Math.abs(target.x - particle.x);
        float distanceY = Math.abs(target.y - particle.y);
        if (distanceX > 10 || distanceY > 10) {
          // Each frame, a particle covers 16/250 of its remaining distance: from 250 px away it
          // moves 16 px. It stops moving once it is within 10 px on both axes.
          particle.x += (target.x - particle.x) * 16 / 250;
          particle.y += (target.y - particle.y) * 16 / 250;
          allFilled = false;
        }
      }
      // 所有粒子都到达目标点后清空
      if (allFilled) {
        particles.clear();
        SystemClock.sleep(50);
      }

      //选择随机的xy
      if (particles.size() <= 10) {
        if (System.currentTimeMillis() - lastSpawnTime >= 32) {
          // The radius runs from 1 to a tenth of the area width, and x and y are drawn so the
          // whole circle stays inside: a 200 px wide area allows radius 1 to 20, and radius 5 puts
          // x between left + 5 and left + 194.
          int maxRadius = (int) ((area.right - area.left) / 10);
          if (maxRadius > 0) {
            float radius = random.nextInt(maxRadius) + 1;
            float x = (area.left + random.nextInt(
                (int) (area.right - area.left - 2 * radius)) + radius);
            float y = (area.top + random.nextInt(
                (int) (area.bottom - area.top - 2 * radius)) + radius);
            BaseParticleView.Particle particle =
                new BaseParticleView.Particle(radius, x, y);
            particles.add(particle);
            lastSpawnTime = System.currentTimeMillis();
          }
        }
      }

      if (myGeneration != generation || particleSubscription.isDisposed()) {
        break;
      }
      postInvalidate();
      SystemClock.sleep(1000 / 60);
    }
  }
}

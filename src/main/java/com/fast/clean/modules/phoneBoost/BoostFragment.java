/*
 * Runs the phone boost screen. It totals the memory of the selected apps, kills their processes on
 * a background task while a rocket, particle and star animation plays, and finally tells the
 * listener to move on. Control passes from onViewCreated to a delayed block that starts the kill
 * loop, the shake animation and the particles. End callbacks then chain from shake to rocket
 * flight to stars to a final fade, whose end calls mListener.
 */
package com.fast.clean.modules.phoneBoost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import be.cr.adloader.AppJunkSize;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.InstalledAppJunk;
import be.cr.adloader.JunkDatabase;
import be.cr.adloader.Logger2;
import be.cr.adloader.ProcessManager;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.TaskRunner;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.clean.util.MemoryInfo;
import com.fast.clean.view.ProportionTextView;
import com.fast.common.App;
import com.fast.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BoostFragment extends BaseFragment {
  private TextView mFreeableTextView;
  private PhoneOptimizeActivity.OnStateChangeListener mListener;
  private ProportionTextView mUsableSize;
  private AnimatorSet mAnimatorSet;
  private ParticleAnimView mAnimLayer;
  /**
   * Defaults to an empty list, so without a call to setMemoryCaches nothing is killed or stored.
   */
  private List<InstalledAppJunk> mMemoryCaches = new ArrayList<>();
  private TextView mRamSizeTextView;
  private ImageView mRocketView;

  private ImageView mBoostStar1;
  private ImageView mBoostStar2;
  private ImageView mBoostStar3;

  private TextView mRamSizeUnitTextView;

  private LinearLayout mTotalInfo;
  TextView mScanTextView;

  private void findViews(View view) {
    mTotalInfo = view.findViewById(R.id.a10);
    mRamSizeTextView = view.findViewById(R.id.u4);
    mRamSizeUnitTextView = view.findViewById(R.id.u5);
    mFreeableTextView = view.findViewById(R.id.j4);
    mScanTextView = view.findViewById(R.id.wg);
    mUsableSize = view.findViewById(R.id.a53);
    mAnimLayer = view.findViewById(R.id.c8);
    mRocketView = view.findViewById(R.id.vw);

    mBoostStar1 = view.findViewById(R.id.dk);
    mBoostStar2 = view.findViewById(R.id.dl);
    mBoostStar3 = view.findViewById(R.id.dm);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.cf, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    findViews(view);
    initView();
    EventTracker.logEvent("Enter_PhoneBoost_Boosting");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Listeners are removed before cancel because cancelling an AnimatorSet also fires
    // onAnimationEnd, which would otherwise start the rocket flight on a destroyed fragment.
    if (mAnimatorSet != null && mAnimatorSet.isStarted()) {
      mAnimatorSet.removeAllListeners();
      mAnimatorSet.cancel();
      mAnimatorSet.setTarget(null);
    }
  }

  void setOnStateChangeListener(PhoneOptimizeActivity.OnStateChangeListener listener) {
    mListener = listener;
  }

  /**
   * The list is kept as given, not copied, and must be set before onViewCreated; the background
   * kill task reads it as well.
   */
  public void setMemoryCaches(List<InstalledAppJunk> memoryCaches) {
    this.mMemoryCaches = memoryCaches;
  }

  private void initView() {
    mRamSizeTextView.setTypeface(FontUtil.getTypeface());
    mScanTextView.setTypeface(FontUtil.getTextTypeface());
    mFreeableTextView.setTypeface(FontUtil.getTextTypeface());

    long memory = 0;
    for (int i = 0; i < mMemoryCaches.size(); i++) {
      InstalledAppJunk cache = mMemoryCaches.get(i);
      if (cache.isSelected()) {
        memory += cache.getSize();
      }
    }

    // formatParts splits the total into a number and a unit, shown in separate views;
    // startRotateAnimation later parses that number text back to count it down.
    String[] sizeUnitArr = SizeFormatter.formatParts(memory);
    mRamSizeTextView.setText(sizeUnitArr[0]);
    mRamSizeUnitTextView.setText(sizeUnitArr[1]);

    // Runs 500 ms later and reads view bounds, which stay zero until layout has run; it returns
    // early if the fragment has lost its activity in the meantime.
    mAnimLayer.postDelayed(() -> {
      if (getActivity() == null) return;
      // The particle area is in the particle layer's vertical coordinates. It spans from 75 dp
      // left of the rocket to the rocket's horizontal center, and from 75 dp above to 75 dp below
      // its bottom edge; particles spawn there and drift toward the layer's center.
      RectF area = new RectF(mRocketView.getLeft() - DensityUtil.dpToPx(App.get(), 75),
          mRocketView.getBottom() - DensityUtil.dpToPx(App.get(), 75) - mAnimLayer.getTop(),
          mRocketView.getLeft() + (mRocketView.getRight() - mRocketView.getLeft()) / 2,
          mRocketView.getBottom() + DensityUtil.dpToPx(App.get(), 75) - mAnimLayer.getTop());

      PointF target = new PointF(mAnimLayer.getWidth() / 2, mAnimLayer.getHeight() / 2);
      mAnimLayer.setArea(area, target);
      startGlobalClean();
      startRotateAnimation();
      mAnimLayer.start();
    }, 500);
  }

  /**
   * Rounds the selected share of total memory down to a whole percent, dividing the two sizes as
   * returned: 300 freed of 2000 total gives 15.
   */
  public int getBoostedPercent() {
    long totalMemory = MemoryInfo.getTotalMemory();
    float boostedMemory = getBoostedMemory();
    return (int) (boostedMemory * 100 / totalMemory);
  }

  public long getBoostedMemory() {
    long boostedMemory = 0;
    for (int i = 0; i < mMemoryCaches.size(); i++) {
      InstalledAppJunk junkInfo = mMemoryCaches.get(i);
      if (junkInfo.isSelected()) {
        boostedMemory += junkInfo.getSize();
      }
    }
    return boostedMemory;
  }

  // 后台杀死选中的应用,并记录释放的大小,让可用的RAM变大
  private void startGlobalClean() {
    // Runs off the main thread; every entry, selected or not, waits 16 ms, and unselected entries
    // are only logged.
    TaskRunner.execute(() -> {
      List<AppJunkSize> appJunkSizeList = new ArrayList<>();
      for (int i = 0; i < mMemoryCaches.size(); i++) {
        final InstalledAppJunk memoryCache = mMemoryCaches.get(i);
        if (!memoryCache.isSelected()) {
          Logger2.log("Ignore: " + memoryCache);
          SystemClock.sleep(16);
          continue;
        }
        Logger2.log("Kill: " + memoryCache.packageName);
        //杀死后台app
        ProcessManager.killProcess(memoryCache.packageName);

        //将该app删除的junk缓存进去
        AppJunkSize appJunkSize = new AppJunkSize();
        appJunkSize.setPackageName(memoryCache.packageName);
        // The new row carries the running total for the package: a stored 100 plus 50 freed now
        // gives 150, and a package with no row starts at its current size.
        AppJunkSize oldJunk =
            JunkDatabase.getInstance().getAppJunkSizeDao().findByPackage(memoryCache.packageName);
        if (oldJunk != null) {
          appJunkSize.setJunkSize(memoryCache.getSize() + oldJunk.getJunkSize());
        } else {
          appJunkSize.setJunkSize(memoryCache.getSize());
        }
        appJunkSizeList.add(appJunkSize);

        // UI updates are posted back to the view's thread; isAdded skips them once the fragment is
        // gone.
        mAnimLayer.post(new Runnable() {
          @Override public void run() {
            if (isAdded()) {
              mScanTextView.setText(getString(R.string.ny, memoryCache.packageName));
            }
          }
        });
        SystemClock.sleep(16);
      }
      //将junk缓存存入数据库
      JunkDatabase.getInstance().getAppJunkSizeDao().insertAll(appJunkSizeList);

      mScanTextView.post(new Runnable() {
        @Override public void run() {
          mScanTextView.setText("");
        }
      });
    });
  }

  //boost 运行火箭的动画
  private void startRotateAnimation() {
    // The rocket shakes by up to 5 px on each axis. With four repeats, each shake animator runs
    // five times, 2500 ms in all, so the set ends after 2500 ms and outlasts the 2000 ms RAM
    // countdown.
    ObjectAnimator mObjectAnimatorX = ObjectAnimator.ofFloat(mRocketView, "translationX",
        0.0f, 0.0f, 5.0f, -5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f, -5.0f, 0.0f)
        .setDuration(500);
    ObjectAnimator mObjectAnimatorY = ObjectAnimator.ofFloat(mRocketView, "translationY",
        0.0f, 5.0f, -5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f, -5.0f, 0.0f, 0.0f)
        .setDuration(500);

    // Counts the shown number down to zero over 2000 ms. The parsed value is truncated, so a shown
    // 1.5 starts the count at 1, and the unit label keeps the value set in initView.
    ValueAnimator scanRamAnim = ValueAnimator.ofInt(
        (int) Double.parseDouble(mRamSizeTextView.getText().toString()), 0).setDuration(2000);
    scanRamAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        mRamSizeTextView.setText(String.valueOf(animation.getAnimatedValue()));
      }
    });

    mObjectAnimatorX.setRepeatCount(4);
    mObjectAnimatorY.setRepeatCount(4);

    mAnimatorSet = new AnimatorSet();
    mAnimatorSet.playTogether(mObjectAnimatorX, mObjectAnimatorY, scanRamAnim);
    mAnimatorSet.setInterpolator(new LinearInterpolator());
    mAnimatorSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        mAnimLayer.stop();
        startRocketAnim();
      }
    });
    mAnimatorSet.start();
  }

  //火箭飞的动画
  private void startRocketAnim() {
    // Moves the rocket right and up by the same distance, half of the layer width plus the rocket
    // width: a 1080 px layer and a 200 px rocket give 640 px each way.
    ViewCompat.animate(mRocketView)
        .translationX((mAnimLayer.getWidth() + mRocketView.getWidth()) / 2)
        .translationY(-(mAnimLayer.getWidth() + mRocketView.getWidth()) / 2)
        .setDuration(500)
        .withEndAction(new Runnable() {
          @Override public void run() {
            startStarAnim();
          }
        })
        .start();
  }

  /**
   * The stars start invisible at zero scale and pop in at 0, 400 and 800 ms with a slight
   * overshoot; only the third star's end continues the sequence.
   */
  private void startStarAnim() {
    mBoostStar1.setVisibility(View.VISIBLE);
    mBoostStar2.setVisibility(View.VISIBLE);
    mBoostStar3.setVisibility(View.VISIBLE);

    mBoostStar1.setAlpha(0f);
    mBoostStar2.setAlpha(0f);
    mBoostStar3.setAlpha(0f);

    mBoostStar1.setScaleX(0f);
    mBoostStar1.setScaleY(0f);
    mBoostStar2.setScaleX(0f);
    mBoostStar2.setScaleY(0f);
    mBoostStar3.setScaleX(0f);
    mBoostStar3.setScaleY(0f);

    ViewCompat.animate(mBoostStar1)
        .alpha(1)
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(300)
        .setInterpolator(new OvershootInterpolator(1.5f))
        .start();

    ViewCompat.animate(mBoostStar2)
        .alpha(1)
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(300)
        .setStartDelay(400)
        .setInterpolator(new OvershootInterpolator(1.5f))
        .start();

    ViewCompat.animate(mBoostStar3)
        .alpha(1)
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(300)
        .setStartDelay(800)
        .setInterpolator(new OvershootInterpolator(1.5f))
        .withEndAction(new Runnable() {
          @Override public void run() {
            startEndAnim();
          }
        })
        .start();
  }

  // 所有动画完成后通知监听者
  private void startEndAnim() {
    ViewCompat.animate(mBoostStar1)
        .alpha(0)
        .setDuration(300)
        .setStartDelay(200)
        .start();

    ViewCompat.animate(mBoostStar2)
        .alpha(0)
        .setDuration(300)
        .setStartDelay(400)
        .start();

    ViewCompat.animate(mBoostStar3)
        .alpha(0)
        .setDuration(300)
        .setStartDelay(600)
        .start();

    // The whole fragment view fades last, at 800 ms, and only then is mListener called, so
    // setOnStateChangeListener must have been called by this point.
    ViewCompat.animate(getView())
        .alpha(0)
        .setDuration(300)
        .setStartDelay(800)
        .withEndAction(new Runnable() {
          @Override public void run() {
            mListener.onStateChanged();
          }
        })
        .start();
  }
}

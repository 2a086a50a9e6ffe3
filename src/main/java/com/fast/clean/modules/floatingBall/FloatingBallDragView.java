/*
 * Full-screen drag layer for the floating ball. While the user drags, it draws a copy of the ball.
 * If the ball is dropped into the bottom panel, it kills launchable packages that are on neither
 * allow list and plays a sweep animation. It gets no touches of its own: the constructor registers
 * a TouchListener on FloatingBallManager's ball view, which forwards each MotionEvent here, so
 * that ball view must already exist when this view is built. Panel geometry is measured in a
 * posted runnable after layout. The clean ends by hiding this view and passing the change in
 * available memory to showAdView.
 */
package com.fast.clean.modules.floatingBall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.cr.adloader.DensityUtil;
import be.cr.adloader.FloatingBallManager;
import be.cr.adloader.JunkProcessUtil;
import be.cr.adloader.Logger2;
import com.fast.clean.util.MemoryInfo;
import be.cr.adloader.PackageUtil;
import be.cr.adloader.TaskRunner;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloatingBallDragView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Finger position minus half the ball size, so it is the top-left corner that keeps the ball
     * centred under the finger.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private ImageView ballImage;
    private ImageView alertImage;
    private RelativeLayout bottomPanel;
    private ImageView sweepImageLeft;
    private ImageView sweepImageRight;
    private Vibrator vibrator;
    private float screenWidth;
    private float screenHeight;
    /**
     * Vibrator pattern of wait 100 ms, buzz 400 ms, pause 100 ms, buzz 400 ms. With repeat index
     * 2, the last pause/buzz pair loops until cancel() is called.
     */
    private long[] vibratePattern = {100, 400, 100, 400};
    private AnimatorSet animatorSet;
    /**
     * Available memory sampled as the clean animation starts and 500 ms after it ends. Their
     * difference goes to showAdView.
     */
    private long startMemory;
    private long endMemory;
    /**
     * Unclamped top-left of the drawn ball, built up from move deltas.
     */
    private float ballX;
    private float ballY;
    /**
     * Top edge of bottomPanel in this view's coordinates (view height minus panel height). It
     * stays 0 until the posted runnable below has run.
     */
    private float killThresholdY;

    public FloatingBallDragView(Context context) {
        this(context, null);
    }

    public FloatingBallDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingBallDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dt, this);
        ballImage = rootView.findViewById(R.id.n3);
        alertImage = rootView.findViewById(R.id.n2);
        alertImage.setVisibility(View.GONE);
        sweepImageLeft = rootView.findViewById(R.id.lm);
        sweepImageRight = rootView.findViewById(R.id.ln);
        bottomPanel = rootView.findViewById(R.id.v5);

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Width comes from the display, while height is this view's own measured height, read
        // later.
        screenWidth = DensityUtil.getScreenWidth(getContext());

        // Posted so that getHeight() returns laid-out sizes. Run straight away, both heights would
        // still be 0.
        bottomPanel.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = getHeight();
                killThresholdY = screenHeight - bottomPanel.getHeight();
            }
        });

        FloatingBallManager.getInstance().getBallView().setListener(new FloatingBallManager.TouchListener() {
            @Override
            public void dispatchTouch(MotionEvent event) {
                // getMeasuredWidth() is an int, so this is integer division: a 101 px ball gives
                // 50.
                float ballHalfWidth = ballImage.getMeasuredWidth() / 2;
                float ballHalfHeight = ballImage.getMeasuredHeight() / 2;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Centres the ball on the finger. With rawX 300 and a 100 px ball, x
                        // becomes 250.
                        lastTouchX = event.getRawX() - ballHalfWidth;
                        lastTouchY = event.getRawY() - ballHalfHeight;

                        ballImage.setX(lastTouchX);
                        ballImage.setY(lastTouchY);
                        ballX = lastTouchX;
                        ballY = lastTouchY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentTouchX = event.getRawX() - ballHalfWidth;
                        float currentTouchY = event.getRawY() - ballHalfHeight;
                        float offsetX = currentTouchX - lastTouchX;
                        float offsetY = currentTouchY - lastTouchY;
                        // maxX/maxY keep the whole ball on screen at the right and bottom. The
                        // lower clamp used below is half the ball size.
                        float maxX = screenWidth - ballImage.getMeasuredWidth();
                        float maxY = screenHeight - ballImage.getMeasuredHeight();
                        // ballX/ballY add up the deltas from the ACTION_DOWN position. Only the
                        // drawn position is clamped, and the threshold test below uses the
                        // unclamped ballY.
                        ballX = ballX + offsetX;
                        ballY = ballY + offsetY;

                        // Example with screenWidth 1080 and a 100 px ball: maxX is 980, so ballX
                        // 1000 draws at 980, ballX 20 draws at 50, and ballX 500 draws at 500.
                        ballImage.setX(ballX > maxX ? maxX : (ballX < ballHalfWidth ? ballHalfWidth : ballX));
                        ballImage.setY(ballY > maxY ? maxY : (ballY < ballHalfHeight ? ballHalfHeight : ballY));

                        lastTouchX = currentTouchX;
                        lastTouchY = currentTouchY;

                        // Below the threshold, the alert image replaces the ball.
                        if (ballY > killThresholdY) {
                            ballImage.setVisibility(GONE);
                            // Started once when the ball enters the panel. Moving back above
                            // the threshold cancels it.
                            if (alertImage.getVisibility() != VISIBLE) {
                                vibrator.vibrate(vibratePattern, 2);
                            }
                            alertImage.setVisibility(VISIBLE);
                        } else {
                            ballImage.setVisibility(VISIBLE);
                            alertImage.setVisibility(GONE);
                            vibrator.cancel();
                        }

                        break;
                    // A cancelled gesture never cleans. It only stops feedback and dismisses this
                    // layer.
                    case MotionEvent.ACTION_CANCEL:
                        vibrator.cancel();
                        ballImage.setVisibility(GONE);
                        alertImage.setVisibility(GONE);
                        FloatingBallManager.getInstance().hideDragView();
                        break;
                    case MotionEvent.ACTION_UP:
                        vibrator.cancel();
                        ballImage.setVisibility(GONE);
                        // The killThresholdY > 0 test rejects drops made before the panel was
                        // measured, when every ballY would pass.
                        if (killThresholdY > 0 && ballY > killThresholdY) {
                            // The real ball is hidden before the animation, so only this layer's
                            // images are shown.
                            FloatingBallManager.getInstance().hideBall();
                            startCleanAnimation();
                            // Package killing is handed to TaskRunner rather than run inline.
                            // Nothing here waits for it before memory is sampled at the
                            // animation's end.
                            TaskRunner.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> runningPackages = JunkProcessUtil.getLaunchablePackages(App.get());
                                    // User-selected allow list from preferences. When the key is
                                    // absent, an empty set is used.
                                    Set<String> whiteList = App.get().getSharedPreferences("white_list", Context.MODE_PRIVATE).
                                            getStringSet("selected_app_name_set", new HashSet<String>());
                                    Set<String> cleanWhiteList = PackageUtil.getProtectedPackages();
                                    for (String runningPackage : runningPackages) {
                                        // A package is skipped if it appears in either set.
                                        // Otherwise it is killed.
                                        if (whiteList.contains(runningPackage) || cleanWhiteList.contains(runningPackage)) {
                                            Logger2.log("Ignore: " + runningPackage);
                                        } else {
                                            Logger2.log("Kill: " + runningPackage);
                                            JunkProcessUtil.killProcess(runningPackage);
                                        }
                                    }
                                }
                            });
                            //清理
                        } else {
                            // Dropped outside the panel: the layer closes and no clean runs.
                            FloatingBallManager.getInstance().hideDragView();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns false, so it consumes no event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Two phases run one after the other. First a 1.5 px horizontal shake of the alert image: 100
     * ms played 16 times (repeat count 15), about 1600 ms. Then an 800 ms rise in which the alert
     * flies up while the sweep images climb from the bottom.
     */
    private void startCleanAnimation() {
        startMemory = MemoryInfo.getAvailableMemory(App.get());
        bottomPanel.setVisibility(GONE);
        // Kept in a field so onDetachedFromWindow can cancel a running clean animation.
        animatorSet = new AnimatorSet();
        ObjectAnimator translateXObjectAnimator = ObjectAnimator.ofFloat(alertImage, "translationX", 0, 1.5f, -1.5f, 0);
        translateXObjectAnimator.setDuration(100);
        translateXObjectAnimator.setRepeatCount(15);
        translateXObjectAnimator.setRepeatMode(ValueAnimator.RESTART);


        ValueAnimator translateYAnimator = ValueAnimator.ofFloat(0, 1.0f).setDuration(800);

        translateYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Example with screenHeight 2000 at value 0.25: the alert sits 500 px above its
                // start and both sweeps sit 1500 px down. At 1.0 the sweeps reach 0.
                alertImage.setTranslationY(-value * screenHeight);
                sweepImageLeft.setTranslationY((1 - value) * screenHeight);
                sweepImageRight.setTranslationY((1 - value) * screenHeight);
            }
        });

        translateYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Places the sweeps below the screen before they become visible, so they do not
                // flash at their laid-out spot.
                sweepImageLeft.setTranslationY(screenHeight + sweepImageLeft.getHeight());
                sweepImageRight.setTranslationY(screenHeight + sweepImageRight.getHeight());
                sweepImageLeft.setVisibility(VISIBLE);
                sweepImageRight.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 500 ms after the rise before sampling memory and switching to the ad view.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endMemory = MemoryInfo.getAvailableMemory(App.get());
                        FloatingBallManager.getInstance().hideDragView();
                        // Positive when available memory grew between the two samples, for example
                        // 900 MB minus 700 MB gives 200 MB.
                        FloatingBallManager.getInstance().showAdView(endMemory - startMemory);
                    }
                }, 500);

            }
        });

        animatorSet.playSequentially(translateXObjectAnimator, translateYAnimator);
        animatorSet.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back or Menu, on key release, closes the layer. The event is still passed to super.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                FloatingBallManager.getInstance().hideDragView();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any looping vibration and a running clean animation once the view leaves the
        // window.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
    }
}

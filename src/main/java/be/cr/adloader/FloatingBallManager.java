/*
 * Manages the overlay windows of the floating-ball feature: a small ball docked on the left edge
 * and three full-screen layers for an activity panel, dragging and an ad. A single instance holds
 * the WindowManager and the current view of each layer. Each show method builds fresh layout
 * params, reuses the held view if there is one, and adds it. Each hide method removes the view and
 * clears the field, so the next show creates a new view. Errors from add, remove and update are
 * swallowed, so a failed call shows only in the state of the fields.
 */
package be.cr.adloader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fast.clean.modules.floatingBall.FloatingBallActivityView;
import com.fast.clean.modules.floatingBall.FloatingBallAdView;
import com.fast.clean.modules.floatingBall.FloatingBallDragView;
import com.fast.clean.modules.floatingBall.FloatingBallView;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.PopupUtil;
import com.fast.common.App;

public class FloatingBallManager {
    /**
     * Obtained once from the App context in the constructor and used for every add, update and
     * remove.
     */
    private WindowManager windowManager;
    /**
     * Kept after showBall so callers can read and change the ball's position; it is null until the
     * first showBall.
     */
    private WindowManager.LayoutParams ballParams;
    private WindowManager.LayoutParams activityParams;
    private FloatingBallView floatingBall;
    private FloatingBallActivityView activityView;
    private FloatingBallDragView dragView;
    private FloatingBallAdView adView;

    public interface TouchListener {
        void dispatchTouch(MotionEvent event);
    }

    private FloatingBallManager() {
        windowManager = (WindowManager) App.get().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Holder-class idiom: the instance is created when getInstance first loads this class, which
     * the JVM does once and thread-safely.
     */
    private static class InstanceHolder {
        private static FloatingBallManager instance = new FloatingBallManager();
    }

    public static FloatingBallManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 增加Widget观察者
     */
    public void showBall() {
        Logger2.log("FloatingBallManager", "addWidgetView");
        ballParams = new WindowManager.LayoutParams();
        ballParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        ballParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Window type fallback: TYPE_APPLICATION_OVERLAY on Android O and later when
        // PopupUtil.canShowPopup allows it, otherwise TYPE_TOAST from API 19, otherwise
        // TYPE_PHONE. Every show method repeats the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PopupUtil.canShowPopup(App.get())) {
            ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 19) {
            ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    //不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;   //弹窗外可点击

        ballParams.format = PixelFormat.TRANSLUCENT;

        /**靠左侧，垂直居中*/
        ballParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        ballParams.x = 0;
        ballParams.y = 0;

        // An existing ball view is reused, so a second showBall without hideBall passes an already
        // attached view to addView. That call throws, the exception is swallowed, and the event is
        // not logged.
        if (floatingBall == null) {
            floatingBall = new FloatingBallView(App.get());
        }
        try {
            windowManager.addView(floatingBall, ballParams);
            // Logged only when addView returns without throwing.
            EventTracker.logEvent("Show_FloatingWidget");
        } catch (Exception e) {

        }
    }


    public void hideBall() {
        if (windowManager != null && floatingBall != null) {
            try {
                windowManager.removeView(floatingBall);
            } catch (Exception e) {

            }
            // Cleared even if removal threw, so the next showBall creates a new view.
            floatingBall = null;
            EventTracker.logEvent("User_exit_FloatingWidget");
        }
    }

    public void updateBallLayout(WindowManager.LayoutParams params) {
        if (floatingBall != null) {
            try {
                // Applies the passed params to the held ball view; they replace ballParams only
                // when the caller passes that same object.
                windowManager.updateViewLayout(floatingBall, params);
            } catch (Exception e) {

            }
        }
    }

    public WindowManager.LayoutParams getBallParams() {
        // Returns null until showBall has run. Each showBall replaces the object, so a reference
        // held from an earlier call no longer matches the current one.
        return ballParams != null ? ballParams : null;
    }

    public void setBallVisible(boolean visible) {
        if (floatingBall != null) {
            // GONE keeps the view attached to the window manager, so it can be shown again without
            // another addView.
            floatingBall.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showActivityView() {
        Logger2.log("FloatingBallManager", "addActivityView");
        activityParams = new WindowManager.LayoutParams();
        activityParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        activityParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PopupUtil.canShowPopup(App.get())) {
            activityParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 19) {
            activityParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            activityParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_DIM_BEHIND together with dimAmount 0.6 darkens whatever lies behind the full-screen
        // panel.
        activityParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        activityParams.format = PixelFormat.TRANSLUCENT;

        activityParams.gravity = Gravity.CENTER;
        /**设置背景透明度*/
        activityParams.dimAmount = 0.6f;
        activityParams.x = 0;
        activityParams.y = 0;

        if (activityView == null) {
            activityView = new FloatingBallActivityView(App.get());
        }

        try {
            windowManager.addView(activityView, activityParams);
        } catch (Exception e) {

        }
    }

    public void hideActivityView() {
        if (windowManager != null && activityView != null) {
            // Over 500 ms the value runs from 0 to 1. At 0.5 the panel is shifted down by half its
            // height and is half transparent.
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (activityView != null) {
                        float value = (float) animation.getAnimatedValue();
                        activityView.setTranslationY(activityView.getHeight() * value);
                        activityView.setAlpha(1 - value);
                    }
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is removed only when the animation ends; until then activityView
                    // still holds it.
                    if (activityView != null) {
                        activityView.setVisibility(View.GONE);
                        try {
                            windowManager.removeView(activityView);
                        } catch (Exception e) {

                        }
                    }
                    // Cleared after removal so the next showActivityView builds a new panel.
                    activityView = null;
                }
            });
            va.start();
        }
    }

    public void showDragView() {
        Logger2.log("FloatingBallManager", "addDragView");
        // Unlike the ball and panel params, the drag params are local and are not kept after the
        // call.
        WindowManager.LayoutParams dragParams = new WindowManager.LayoutParams();
        dragParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dragParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PopupUtil.canShowPopup(App.get())) {
            dragParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 19) {
            dragParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            dragParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        dragParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                   | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                   | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        dragParams.format = PixelFormat.TRANSLUCENT;

        dragParams.gravity = Gravity.CENTER;
        dragParams.dimAmount = 0.6f;
        dragParams.x = 0;
        dragParams.y = 0;

        if (dragView == null) {
            dragView = new FloatingBallDragView(App.get());
        }

        try {
            windowManager.addView(dragView, dragParams);
        } catch (Exception e) {

        }
    }

    public FloatingBallView getBallView() {
        if (floatingBall == null) {
            // When no ball is held, this returns a fresh view that is neither stored nor attached
            // to any window.
            return new FloatingBallView(App.get());
        }

        return floatingBall;
    }

    public void hideDragView() {
        if (windowManager != null && dragView != null) {
            try {
                windowManager.removeView(dragView);
            } catch (Exception e) {

            }
        }
        // Cleared whether or not removal succeeded, so the next showDragView creates a new view.
        dragView = null;
    }

    public void showAdView(long cleanText) {
        Logger2.log("FloatingBallManager", "addAdView");
        WindowManager.LayoutParams adParams = new WindowManager.LayoutParams();
        adParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        adParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PopupUtil.canShowPopup(App.get())) {
            adParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 19) {
            adParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            adParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        adParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        adParams.format = PixelFormat.TRANSLUCENT;

        adParams.gravity = Gravity.CENTER;
        // With dimAmount 0, FLAG_DIM_BEHIND leaves the background undimmed for the ad layer.
        adParams.dimAmount = 0f;
        adParams.x = 0;
        adParams.y = 0;

        if (adView == null) {
            adView = new FloatingBallAdView(App.get());
            // The text is set only when the view is created; a reused view keeps the value from
            // its first show.
            adView.setCleanText(cleanText);
        }

        try {
            windowManager.addView(adView, adParams);
        } catch (Exception e) {

        }
    }

    public void hideAdView() {
        if (windowManager != null && adView != null) {
            try {
                windowManager.removeView(adView);
            } catch (Exception e) {

            }
        }
        // Cleared even if removal failed, so the next showAdView creates a view carrying the new
        // cleanText.
        adView = null;
    }
}

/*
 * The floating ball window. It shows the memory percentage from JunkStats, refreshed every 2 s
 * while attached. Each touch is first forwarded to the registered TouchListener (the drag layer)
 * and then handled here. While dragging, the ball hides itself, asks FloatingBallManager to show
 * the drag layer, and shifts the shared window LayoutParams in memory. Only on up or cancel are
 * those params pushed through updateBallLayout, after release snaps the ball to the nearer screen
 * edge. A tap opens the activity view, while a release beyond touch slop is consumed so no click
 * fires.
 */
package com.fast.clean.modules.floatingBall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.cr.adloader.DensityUtil;
import be.cr.adloader.FloatingBallManager;
import be.cr.adloader.JunkStats;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.clean.view.PercentTextView;
import com.fast.common.App;

import java.util.concurrent.TimeUnit;

public class FloatingBallView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Window params object obtained from FloatingBallManager and changed in place, then handed
     * back through updateBallLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 按下的位置
     * 移动后的位置
     */
    private float lastRawX = 0, lastRawY = 0;
    /**
     * Where the gesture began. It is compared with the release point to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;


    private ImageView ballIcon;
    /**
     * 屏幕宽度
     */
    private float screenWidth;
    private float contentHeight;
    private RelativeLayout contentLayout;
    private PercentTextView percentText;
    private FloatingBallManager.TouchListener listener;
    private Disposable refreshSubscription;

    public FloatingBallView(Context context) {
        this(context, null);
    }

    public FloatingBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dw, this, true);
        percentText = rootView.findViewById(R.id.a36);
        ballIcon = rootView.findViewById(R.id.m8);
        percentText.setTypeface(FontUtil.getTypeface());
        // Animates the percentage over 1500 ms.
        percentText.setTextWithAnim(JunkStats.getMemoryInfo().getPercent(), 1500, true);
        contentLayout = rootView.findViewById(R.id.vm);
        setOnTouchListener(this);
        setOnClickListener(this);
        layoutParams = FloatingBallManager.getInstance().getBallParams();
        screenWidth = DensityUtil.getScreenWidth(getContext());

        // The listener removes itself, so contentHeight is captured once, on the first layout
        // pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentHeight = contentLayout.getHeight();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Ticks first after 2 s and then every 2 s, delivered on the main thread. A new
        // subscription starts on each attach and is disposed on detach.
        refreshSubscription = Observable.interval(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
                percentText.setTextWithAnim(JunkStats.getMemoryInfo().getPercent(), 1500, true);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null) {
            // The listener sees every event before the ball reacts, so the drag layer gets the
            // same DOWN/MOVE/UP sequence.
            listener.dispatchTouch(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // INVISIBLE rather than GONE keeps the view measured, so getMeasuredWidth() is
                // still valid on release.
                setVisibility(INVISIBLE);

                float curRawX = event.getRawX();
                float curRawY = event.getRawY();
                float offsetX = curRawX - lastRawX;
                float offsetY = curRawY - lastRawY;

                // The params fields are ints, so += casts the float sum: x 10 plus offset 3.7
                // gives 13, and each move drops its fraction.
                layoutParams.x += offsetX;
                layoutParams.y += offsetY;

                lastRawX = curRawX;
                lastRawY = curRawY;
                // Called on every MOVE event, not just the first.
                FloatingBallManager.getInstance().showDragView();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The drag view hides itself on a cancelled gesture, so the ball shows again.
                setVisibility(VISIBLE);
                FloatingBallManager.getInstance().updateBallLayout(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                setVisibility(VISIBLE);
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                //自动吸附
                if (upRawX > (screenWidth / 2)) {
                    layoutParams.x = (int) (screenWidth - getMeasuredWidth());
                } else {
                    layoutParams.x = 0;
                }
                FloatingBallManager.getInstance().updateBallLayout(layoutParams);

                // True when the finger moved past the scaled touch slop on either axis. Returning
                // true then consumes UP, so onClick does not fire after a drag.
                boolean isClick = (Math.abs(upRawX - downRawX) > ViewConfiguration.get(App.get())
                        .getScaledTouchSlop() || Math.abs(upRawY - downRawY) > ViewConfiguration.get(App.get())
                        .getScaledTouchSlop() ? true : false);
                return isClick;
        }
        // Returning false lets View's own touch handling see DOWN and short UPs, which is what
        // produces onClick.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Opens the manager's activity view and records the click.
        FloatingBallManager.getInstance().showActivityView();
        EventTracker.logEvent("Click_FloatingWidget");
    }

    /**
     * 拖动的监听器
     */
    public void setListener(FloatingBallManager.TouchListener listener) {
        this.listener = listener;
    }

    public void setViewVisible(int visibility) {
        // Any value other than VISIBLE, GONE included, becomes INVISIBLE, so the ball keeps its
        // size.
        if (visibility == VISIBLE) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }
}

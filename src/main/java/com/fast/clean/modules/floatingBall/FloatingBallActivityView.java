package com.fast.clean.modules.floatingBall;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.FloatingBallManager;
import be.cr.adloader.JunkStats;
import be.cr.adloader.ResultHolders;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.util.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overlay panel opened by a tap on the floating ball: RAM in use, a boost button and the quick
 * toggles (1 Wi-Fi, 2 Bluetooth, 3 torch, 4 brightness, 5 rotation). A tap outside the card or
 * back closes it.
 */
public class FloatingBallActivityView extends FrameLayout {
    private final FloatingBallSettingView[] toggles = new FloatingBallSettingView[5];
    private TextView ramText;

    public FloatingBallActivityView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_ball_panel, this, true);
        ramText = findViewById(R.id.push_panel_ram);
        int[] ids = {R.id.push_toggle_wifi, R.id.push_toggle_bluetooth, R.id.push_toggle_torch,
                R.id.push_toggle_light, R.id.push_toggle_rotate};
        for (int i = 0; i < ids.length; i++) {
            toggles[i] = findViewById(ids[i]);
            toggles[i].setInfo(i + 1);
        }
        ramText.setText(getContext().getString(R.string.push_ram_used, JunkStats.getMemoryInfo().getPercent()));

        findViewById(R.id.push_panel_boost).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("Click_Boost_FloatingWidget");
                Intent intent = new Intent(getContext(), PhoneOptimizeActivity.class)
                        .putExtra("source", "FloatingWidget")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                FloatingBallManager.getInstance().hideActivityView();
            }
        });
        findViewById(R.id.push_panel_card).setOnClickListener(null);
        findViewById(R.id.push_panel_card).setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingBallManager.getInstance().hideActivityView();
            }
        });
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * SystemStateChangeReceiver posts 1 for Wi-Fi, 3 for the torch and 5 for Bluetooth; the matching
     * row reloads its state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(ResultHolders.IntHolder holder) {
        if (holder.value == 1) {
            toggles[0].syncChecked(1);
        } else if (holder.value == 3) {
            toggles[2].syncChecked(3);
        } else if (holder.value == 5) {
            toggles[1].syncChecked(2);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FloatingBallManager.getInstance().hideActivityView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

package com.fast.clean.modules.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cr.adloader.BatteryInfo;
import be.cr.adloader.CardType;
import be.cr.adloader.JunkStats;
import be.cr.adloader.CpuTemperatureReader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingActivity;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.SizeUtil;

/**
 * A home shortcut for one feature. Its front shows the feature's icon and name, its back the
 * device figure the feature acts on (storage used, RAM used, battery level, CPU temperature);
 * while attached it turns over every few seconds, re-reading the figure each time it shows the
 * back. A tap opens the feature with source "Main".
 */
public class FlippableView extends FrameLayout implements View.OnClickListener {

    private static final long FLIP_INTERVAL = 4000L;
    private static final long HALF_FLIP_DURATION = 200L;

    private final LinearLayout front;
    private final LinearLayout back;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView valueView;
    private final TextView labelView;

    private CardType type;
    private boolean showingBack;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            flip();
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public FlippableView(Context context) {
        this(context, null);
    }

    public FlippableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlippableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int iconSize = dp(40);

        front = newFace(context);
        iconView = new ImageView(context);
        front.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = newText(context, 12, false);
        front.addView(titleView);

        back = newFace(context);
        valueView = newText(context, 18, true);
        back.addView(valueView);
        labelView = newText(context, 12, false);
        back.addView(labelView);
        back.setVisibility(View.GONE);

        addView(front, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(back, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public void setType(CardType type) {
        this.type = type;
        iconView.setImageResource(getIconRes(type));
        titleView.setText(getTitleRes(type));
        labelView.setText(getTitleRes(type));
        valueView.setText(readValue());
    }

    public CardType getType() {
        return type;
    }

    /**
     * The figure shown on the back, read from the device now.
     */
    public String readValue() {
        if (type == null) {
            return "";
        }
        switch (type) {
            case JUNK:
                return JunkStats.getStorageInfo().getUsedPercent() + "%";
            case PHONE_BOOST:
                return JunkStats.getMemoryInfo().getPercent() + "%";
            case BATTERY:
                Intent battery = getContext().getApplicationContext()
                        .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = new BatteryInfo(battery).getLevel();
                return level < 0 ? "--" : level + "%";
            case CPU:
                int celsius = CpuTemperatureReader.getCpuTemperature();
                if (celsius <= 0) {
                    return "--";
                }
                // In the unit chosen in settings, rounded as the cooler and the result page show it.
                return SizeUtil.formatTemp(celsius);
            default:
                return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (type == null) {
            return;
        }
        Class<?> target;
        switch (type) {
            case JUNK:
                target = JunkScanActivity.class;
                EventTracker.logEvent("Click_Mainpage_Junk");
                break;
            case PHONE_BOOST:
                target = PhoneOptimizeActivity.class;
                EventTracker.logEvent("Click_Mainpage_PhoneBoost");
                break;
            case BATTERY:
                target = PowerOptimizeActivity.class;
                EventTracker.logEvent("Click_Mainpage_Battery");
                break;
            case CPU:
                target = CpuCoolingActivity.class;
                EventTracker.logEvent("Click_Mainpage_CPU");
                break;
            default:
                return;
        }
        getContext().startActivity(new Intent(getContext(), target).putExtra("source", "Main"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(flipRunnable);
        postDelayed(flipRunnable, FLIP_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipRunnable);
        animate().cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Turns the view edge-on, swaps the faces, and turns it back.
     */
    private void flip() {
        if (type == null) {
            return;
        }
        animate().rotationY(90f).setDuration(HALF_FLIP_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                showingBack = !showingBack;
                if (showingBack) {
                    valueView.setText(readValue());
                }
                front.setVisibility(showingBack ? View.GONE : View.VISIBLE);
                back.setVisibility(showingBack ? View.VISIBLE : View.GONE);
                setRotationY(-90f);
                animate().rotationY(0f).setDuration(HALF_FLIP_DURATION).withEndAction(null);
            }
        });
    }

    private static int getIconRes(CardType type) {
        switch (type) {
            case PHONE_BOOST:
                return R.drawable.ma;
            case BATTERY:
                return R.drawable.m2;
            case CPU:
                return R.drawable.m6;
            case JUNK:
            default:
                return R.drawable.m9;
        }
    }

    private static int getTitleRes(CardType type) {
        switch (type) {
            case PHONE_BOOST:
                return R.string.mp;
            case BATTERY:
                return R.string.j1;
            case CPU:
                return R.string.j5;
            case JUNK:
            default:
                return R.string.j6;
        }
    }

    private LinearLayout newFace(Context context) {
        LinearLayout face = new LinearLayout(context);
        face.setOrientation(LinearLayout.VERTICAL);
        face.setGravity(Gravity.CENTER);
        face.setPadding(0, dp(8), 0, dp(8));
        return face;
    }

    private TextView newText(Context context, int sp, boolean bold) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        if (bold) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        text.setPadding(0, dp(4), 0, 0);
        return text;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

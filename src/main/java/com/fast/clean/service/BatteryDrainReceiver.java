/*
 * Warns when the battery dropped too fast while the screen was off. On screen-off, the current
 * time, level and charging flag are saved to preferences. On unlock, they are read back and
 * compared with a fresh reading from the battery state cached in MainApp, and a dialog opens if
 * the drop per minute reaches the configured rate. Config switches, the popup check and a per-day
 * counter in preferences gate the dialog, and the counter goes up after each dialog shown.
 */
package com.fast.clean.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import be.cr.adloader.BatteryInfo;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.MainApp;
import com.fast.clean.dialog.BatteryDialogActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.PopupUtil;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.Calendar;

/**
 * 亮灭屏广播的监听，用于提示灭屏期间耗电过快
 */
public class BatteryDrainReceiver extends BroadcastReceiver {

    public BatteryDrainReceiver() {
    }

    /**
     * Any failure is swallowed, so the caller cannot tell whether registration worked.
     */
    public void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(this, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Unregistering an instance that was never registered throws, and the empty catch absorbs
     * that.
     */
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    /**
     * After the empty-action check, every action passes the version gate. So when show_max_version
     * is below 7, not even the screen-off record is updated.
     */
    @Override
    public void onReceive(final Context context, android.content.Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        // 最大版本限制
        if (ConfigFacade.getInstance().getAppConfig().pop_dialog.show_max_version < 7) { // 功能最大版本号
            Logger2.info("battery draining receiver: function disabled in current version");
            return;
        }
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            recordScreenOff();
        }
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            if (!ConfigFacade.getInstance().getAppConfig().getBatteryDraining().open) {
                return;
            }
            if (!PopupUtil.canShowPopup(App.get())) {
                return;
            }
            int frequency = getDrainFrequencyToday();
            if (frequency >= ConfigFacade.getInstance().getAppConfig().getBatteryDraining().frequency) {
                return;
            }
            // A stored time or level of zero or less is treated as no usable screen-off record, so
            // nothing is measured.
            final DrainRecord drainRecord = loadScreenOffRecord(); // 熄灭屏幕记录
            if (drainRecord.timeMillis <= 0 || drainRecord.level <= 0) {
                return;
            }
            // The level comes from the state PowerReceiver caches on each ACTION_BATTERY_CHANGED,
            // not from a new query.
            DrainRecord curDrain = snapshotScreen();
            if (curDrain.charging) { // 充电不提示
                return;
            }
            // Example: off at 80% and unlocked at 70% after 6,000,000 ms gives time 6,000,000 and
            // level 10.
            long time = curDrain.timeMillis - drainRecord.timeMillis;
            int level = drainRecord.level - curDrain.level;
            Logger2.info("battery draining:" + drainRecord.level + "->" + curDrain.level);
            final long minTime = ConfigFacade.getInstance().getAppConfig().getBatteryDraining().getScreenOffInterval();// 灭屏时间限制
            final float drainSpeedRate = ConfigFacade.getInstance().getAppConfig().getBatteryDraining().rate;
            if (time < minTime) { // 灭屏时间阈值
                return;
            }
            // In the example, minutes is 100.0 and the drop is 10 / 100 = 0.1 per minute. The
            // dialog shows only if the configured rate is 0.1 or less; a rise in level gives a
            // negative rate.
            final float minutes = time * 1.0f / 60 / 1000;
            if (!(level / minutes >= drainSpeedRate)) { // 耗电阈值
                return;
            }
            // The title gets the dropped level and the minutes cut to a whole number, 10 and 100
            // in the example.
            new BatteryDialogActivity.DialogBuilder(context)
                    .setMessageRes(R.string.ch)
                    .setTitle(context.getString(R.string.cg, level, (int) minutes))
                    .setButtonTextRes(R.string.am)
                    .setIconRes(R.drawable.kp)
                    .setListener(new BatteryDialogActivity.DialogListener() {
                        @Override
                        public void onDismissed() {
                            Intent intent = new Intent();
                            intent.setClass(App.get(), PowerOptimizeActivity.class);
                            // Starting an activity from the application context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("source", "popup");
                            App.get().startActivity(intent);
                            EventTracker.logEvent("Click_Optimize_BatteryDrain_Dialog");
                        }

                        @Override
                        public void onClosed() {
                            EventTracker.logEvent("Close_Optimize_BatteryDrain_Dialog");
                        }
                    })
                    .show();
            EventTracker.logEvent("Show_BatteryDrain_Dialog");
            // The count rises after show() whether or not the user acts on the dialog. That keeps
            // the daily cap checked against frequency in step.
            incrementDrainFrequency();
        }
    }

    private void recordScreenOff() {
        BatteryInfo state = MainApp.getMostRecentBatteryInfo();
        PrefUtil.putLong("screenOffTime", System.currentTimeMillis());
        PrefUtil.putInt("screenOffBattery", state.getLevel());
        PrefUtil.putBoolean("screenOffCharging", state.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING);// 充电
    }

    private DrainRecord loadScreenOffRecord() {
        DrainRecord sr = new DrainRecord();
        sr.timeMillis = PrefUtil.getLong("screenOffTime", 0L);
        sr.level = PrefUtil.getInt("screenOffBattery");
        sr.charging = PrefUtil.getBoolean("screenOffCharging");
        return sr;
    }

    private DrainRecord snapshotScreen() {
        BatteryInfo state = MainApp.getMostRecentBatteryInfo();
        DrainRecord sr = new DrainRecord();
        sr.timeMillis = System.currentTimeMillis();
        sr.level = state.getLevel();
        sr.charging = state.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;
        return sr;
    }

    /**
     * If the stored day-of-year differs from today, the counter is reset to 0. With no stored day
     * the default is today, so nothing resets. Only incrementDrainFrequency rewrites the day.
     */
    private int getDrainFrequencyToday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int recordDay = PrefUtil.getInt("drainingBatteryDay", day);
        if (recordDay != day) {// 日期不相同
            PrefUtil.putInt("drainingBatteryFrequency", 0);
        }
        return PrefUtil.getInt("drainingBatteryFrequency", 0);
    }

    public void incrementDrainFrequency() {
        int now = PrefUtil.getInt("drainingBatteryFrequency", 0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        PrefUtil.putInt("drainingBatteryFrequency", now + 1);
        PrefUtil.putInt("drainingBatteryDay", day);
    }

    /**
     * Holds one reading. loadScreenOffRecord fills it from preferences and snapshotScreen fills it
     * from the cache.
     */
    private class DrainRecord {
        long timeMillis;
        int level;
        boolean charging;
    }
}

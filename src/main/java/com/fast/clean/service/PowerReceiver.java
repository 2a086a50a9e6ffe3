/*
 * Listens for battery and charger broadcasts, keeps MainApp's cached battery state current, and
 * raises two kinds of dialog for non-VIP users. On charger connect it stores the time and level.
 * On disconnect it compares them with the cached state and, if the charge lasted long enough and
 * added enough percent, shows a fast or slow charge summary. On each battery change it checks the
 * level against configured thresholds and warns once per threshold, using preference flags that
 * are re-armed when the level rises back above. Both dialogs also depend on config switches and
 * the popup check, and the charge dialog has a per-day counter as well.
 */
package com.fast.clean.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.BatteryInfo;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.VipManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.MainApp;
import com.fast.clean.dialog.BatteryDialogActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.PopupUtil;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 电量及充电广播的监听
 */
public class PowerReceiver extends BroadcastReceiver {
    /**
     * 是否已注册广播，广播不能重复注册
     */
    private static volatile boolean registered = false;

    /**
     * Live broadcasts and the sticky intent returned at registration both go through handleIntent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    /**
     * The static flag is shared by all instances, so a second call does nothing while any instance
     * is registered, even from another PowerReceiver. The flag is set only after registerReceiver
     * returns without throwing, so a failed attempt can be retried.
     */
    public void register(Context context) {
        if (!registered) {
            Logger2.debug("BCONSTEST", "注册 BatteryReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            try {
                // 注册时返回的粘性广播也立即处理
                Intent stickyIntent = context.registerReceiver(this, filter);
                // registerReceiver returns the current sticky ACTION_BATTERY_CHANGED intent, or
                // null if there is none. This fills the cache and runs the low-battery check right
                // away; handleIntent returns early on null.
                handleIntent(stickyIntent);
                registered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is cleared even if unregisterReceiver throws, so a later register will try again.
     */
    public void unregister(Context context) {
        if (registered) {
            Logger2.debug("BCONSTEST", "解除 BatteryReceiver");
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registered = false;
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // The cache must be updated before any other branch runs, and before the version
            // gate, so the power screens always read the latest level. recordChargeState and
            // snapshotBattery read levels only from this cached state.
            MainApp.setMostRecentBatteryInfo(new BatteryInfo(intent));
        }
        // 最大版本限制
        if (ConfigFacade.getInstance().getAppConfig().pop_dialog.show_max_version < 7) { // 功能最大版本号
            Logger2.info("battery receiver: function disabled in current version");
            return;
        }
        // Level changes go to the low-battery check. Every other action goes to handlePowerChange,
        // including the low and okay broadcasts that are only logged; that method acts only on
        // connect and disconnect.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            Logger2.debug("BCONSTEST", "BatteryReceiver 电量改变(ACTION_BATTERY_CHANGED)");
            checkLowBattery(intent);
        } else {
            if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                Logger2.debug("BCONSTEST", "BatteryReceiver 电量过低(ACTION_BATTERY_LOW)");
            } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                Logger2.debug("BCONSTEST", "BatteryReceiver 电量正常(ACTION_BATTERY_OKAY)");
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Logger2.debug("BCONSTEST", "BatteryReceiver (ACTION_POWER_CONNECTED)");
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Logger2.debug("BCONSTEST", "BatteryReceiver (ACTION_POWER_DISCONNECTED)");
            }
            handlePowerChange(intent);
        }
    }

    /**
     * 拔出充电器时根据充电时长和充入电量区分快充慢充，弹窗提示用户
     */
    private void handlePowerChange(Intent intent) {
        // VIP用户不进行电量监听
        if (VipManager.getInstance().isVip()) {
            return;
        }
        // 插入充电器时记录时间和电量
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            recordChargeState();
        }
        // 监听拔出充电器时间
        if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            if (!ConfigFacade.getInstance().getAppConfig().getBatteryStatus().open) {
                // 充电开关
                return;
            }
            if (!PopupUtil.canShowPopup(App.get())) {
                // 不允许弹窗
                return;
            }
            // Once today's count reaches the configured frequency, later unplugs today show
            // nothing.
            int frequency = getChargeFrequencyToday();
            if (frequency >= ConfigFacade.getInstance().getAppConfig().getBatteryStatus().frequency) {
                // 频率
                return;
            }
            BatteryRecord currentBattery;
            BatteryRecord bt = loadChargeRecord();
            // Zero or less means no connect was recorded.
            if (bt.timeMillis <= 0 || bt.level <= 0) {
                // 充电时间为0，显然出错
                return;
            }
            currentBattery = snapshotBattery();
            // Example: connected at 40% and unplugged at 70% an hour later gives time 3,600,000 ms
            // and level 30.
            long time = currentBattery.timeMillis - bt.timeMillis;
            int level = currentBattery.level - bt.level;
            final long minTime = ConfigFacade.getInstance().getAppConfig().getBatteryStatus().getChargeInterval();// 最小充电时间限制（时间限制）
            int minLevel = ConfigFacade.getInstance().getAppConfig().getBatteryStatus().batteryInterval;// 最小充电电量（电量限制）
            float rate = ConfigFacade.getInstance().getAppConfig().getBatteryStatus().rate;
            Logger2.trace("BatteryReceiver", "processChargeStatus", time, level);
            // Both limits must be met. A charge that is too short, or that adds fewer than
            // batteryInterval percent, shows no dialog.
            if (time < minTime) {
                return;
            }
            if (level < minLevel) {
                return;
            }
            View view = LayoutInflater.from(App.get()).inflate(R.layout.c2, null);
            ImageView icon = (ImageView) view.findViewById(R.id.xx);
            TextView fast = (TextView) view.findViewById(R.id.yq);
            TextView timeView = (TextView) view.findViewById(R.id.f5);
            TextView battery = (TextView) view.findViewById(R.id.a0y);
            // In the example, 3,600,000 ms is 60.0 minutes and the rate is 30 / 60 = 0.5 percent
            // per minute. It is labelled fast if the configured rate is 0.5 or less.
            float chargeRate = (float) level / (time * 1.0f / 60 / 1000);
            if (chargeRate >= rate) {
                // 快充(大于阈值)
                icon.setImageResource(R.drawable.nq);
                fast.setText(R.string.ij);
            } else {
                // 慢充（小于阈值）
                icon.setImageResource(R.drawable.kp);
                fast.setText(R.string.pa);
            }
            // Shows the percent added, 30% in the example.
            battery.setText(level + "%");
            // Shows connect and unplug as hours and minutes in the default time zone, such as
            // 14:00 - 15:00.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String timeStr = format.format(new Date(bt.timeMillis)) + " - " + format.format(new Date(currentBattery.timeMillis));
            timeView.setText(timeStr);
            // The filled view becomes the dialog body. The button opens PowerOptimizeActivity in a
            // new task from the application context.
            new BatteryDialogActivity.DialogBuilder(App.get())
                    .setCustomView(view)
                    .setIconRes(R.drawable.kp)
                    .setTitle(App.get().getString(R.string.ce))
                    .setButtonTextRes(R.string.am)
                    .setListener(new BatteryDialogActivity.DialogListener() {
                        @Override
                        public void onDismissed() {
                            Intent intent = new Intent();
                            intent.setClass(App.get(), PowerOptimizeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("source", "popup");
                            App.get().startActivity(intent);
                            EventTracker.logEvent("Click_ChargeOver_Dialog");
                        }

                        @Override
                        public void onClosed() {
                            EventTracker.logEvent("Close_ChargeOver_Dialog");
                        }
                    })
                    .show();
            EventTracker.logEvent("Show_ChargeOver_Dialog");
            // Raises the day count that getChargeFrequencyToday reads.
            incrementChargeFrequency();
        }
    }

    /**
     * 电量降到配置的某一档时弹出低电量提示
     */
    private void checkLowBattery(Intent intent) {
        // VIP用户不进行电量监听
        if (VipManager.getInstance().isVip()) {
            return;
        }
        // 充电中不提示
        BatteryInfo state = new BatteryInfo(intent);
        // Status is read from this intent, which also just set the cache.
        boolean chargeConnected = state.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;
        if (chargeConnected) {
            return;
        }
        // 读取配置
        if (!ConfigFacade.getInstance().getAppConfig().getBatteryRemain().open) {
            return;
        }
        // 是否允许弹窗
        if (!PopupUtil.canShowPopup(App.get())) {
            return;
        }
        int level = state.getLevel();
        if (level <= 0) {
            return;
        }
        int[] intervals = ConfigFacade.getInstance().getAppConfig().getBatteryRemain().batteryInterval;
        if (intervals == null) {
            return;
        }
        // 大于某个电量值得时候，清除状态
        boolean shouldShow = false;
        // Finds the first threshold at or above the level and handles only that one per broadcast.
        // With intervals {5, 10, 20} and level 15, it skips 5 and 10 and matches 20. The flag for
        // 10 is re-armed, the warning for 20 shows if its flag is set, and then that flag is
        // cleared, so later changes between 11 and 20 stay silent.
        for (int i = 0; i < intervals.length; i++) {
            if (level <= intervals[i]) {
                if (i > 0) {
                    setCanShowLevel(intervals[i - 1], true);
                }
                shouldShow = canShowLevel(intervals[i]);
                if (shouldShow) {
                    new BatteryDialogActivity.DialogBuilder(App.get())
                            .setIconRes(R.drawable.kq)
                            .setButtonTextRes(R.string.am)
                            .setTitle(App.get().getString(R.string.al, intervals[i] + "%"))
                            .setListener(new BatteryDialogActivity.DialogListener() {
                                @Override
                                public void onDismissed() {
                                    Intent intent = new Intent(App.get(), PowerOptimizeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("source", "popup");
                                    App.get().startActivity(intent);
                                    EventTracker.logEvent("Click_Optimize_LowPower_Dialog");
                                }

                                @Override
                                public void onClosed() {
                                    EventTracker.logEvent("Close_LowPower_Dialog");
                                }
                            })
                            .show();
                    EventTracker.logEvent("Show_LowPower_Dialog");
                    setCanShowLevel(intervals[i], false);
                }
                break;
            }
        }
        // 是否大于最后一个电量
        int lastLevel = intervals[intervals.length - 1];
        if (level > lastLevel) {
            setCanShowLevel(lastLevel, true);
        }
    }

    /**
     * Flags are keyed by threshold value and default to true, so a threshold never shown before is
     * armed.
     */
    private boolean canShowLevel(int level) {
        String key = "battery_canShow" + level;
        return PrefUtil.getBoolean(key, true);
    }

    private void setCanShowLevel(int level, boolean canShow) {
        String key = "battery_canShow" + level;
        PrefUtil.putBoolean(key, canShow);
    }

    /**
     * Stores the start of a charge: wall-clock time plus the level from the cached state. That
     * level reflects the last ACTION_BATTERY_CHANGED handled before the connect broadcast.
     */
    private void recordChargeState() {
        BatteryInfo state = MainApp.getMostRecentBatteryInfo();
        PrefUtil.putLong("chargeTime", System.currentTimeMillis());
        PrefUtil.putInt("chargeBattery", state.getLevel());
        Logger2.trace("BatteryReceiver", "recordChargeBattery", state.getLevel());
    }

    /**
     * Reads back what recordChargeState stored; each connect overwrites both values.
     */
    private BatteryRecord loadChargeRecord() {
        BatteryRecord bt = new BatteryRecord();
        bt.timeMillis = PrefUtil.getLong("chargeTime");
        bt.level = PrefUtil.getInt("chargeBattery");
        return bt;
    }

    private BatteryRecord snapshotBattery() {
        BatteryInfo state = MainApp.getMostRecentBatteryInfo();
        BatteryRecord bt = new BatteryRecord();
        bt.timeMillis = System.currentTimeMillis();
        bt.level = state.getLevel();
        return bt;
    }

    /**
     * Works like the drain counter. A stored day-of-year unlike today zeroes the count, and with
     * no stored day the default is today. Only incrementChargeFrequency writes the day.
     */
    private int getChargeFrequencyToday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int recordDay = PrefUtil.getInt("chargeBatteryDay", day);// 拿到的是存储时间的date日期
        if (recordDay != day) {// 日期不相同
            PrefUtil.putInt("chargeBatteryFrequency", 0);
        }
        int frequency = PrefUtil.getInt("chargeBatteryFrequency", 0);
        Logger2.trace("BatteryReceiver", "getFrequencyToday", frequency);
        return frequency;
    }

    /**
     * Saves the new count together with today's day-of-year, so the next read sees the same day
     * and keeps the count.
     */
    public void incrementChargeFrequency() {
        int now = PrefUtil.getInt("chargeBatteryFrequency", 0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        PrefUtil.putInt("chargeBatteryFrequency", now + 1);
        PrefUtil.putInt("chargeBatteryDay", day);
    }

    /**
     * Holds one charge reading. loadChargeRecord fills it from preferences and snapshotBattery
     * fills it from the cache.
     */
    private class BatteryRecord {
        long timeMillis;
        int level;
    }
}

/*
 * Runs the notification check each time ACTION_SCAN passes its interval, on a pool thread. It
 * refreshes timestamps and then stops at the first failed gate: rest hours, user switch,
 * foreground app, no network, or today's cap for the user's age. It then sorts the service's
 * triggers and fires at most one, as a tips dialog when the config allows and as a notification
 * when no dialog was shown or full screen is not supported. The trigger's time and count are
 * recorded, and the service's package-private state is read and changed directly.
 */
package com.fast.clean.junk;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import be.cr.adloader.NotificationTrigger;
import be.cr.adloader.ScreenMonitor;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;

import com.fast.clean.dialog.CleanTipsActivity;
import com.fast.clean.modules.main.SplashActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.NetworkUtil;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class NotificationCheckRunnable implements Runnable {
    final JunkCleanService service;

    NotificationCheckRunnable(JunkCleanService junkCleanService) {
        this.service = junkCleanService;
    }

    @Override
    public void run() {
        // Without a stored value, the first-run time is used, so the first reset happens 24 hours
        // after the first run.
        final long lastTime = PrefUtil.get("LAST_CHECK_NOTIFICATION_TIME", JunkCleanService.getFirstRunTime());

        if ((System.currentTimeMillis() - lastTime) >= 24L * 3600L * 1000L) {// 大于24小时
            PrefUtil.put("LAST_CHECK_NOTIFICATION_TIME", System.currentTimeMillis());//重新记录时间
        }

        // 重置时间状态
        service.resetStatusEventTime();

        // 处于休息时期
        if (service.inPushRestTime()) {
            Logger2.info("notification", "in rest time, nothing to do");
            return;//退出运行
        }

        // 刷新屏幕监听
        service.handler.post(() -> refreshScreenMonitor());

        // Each gate below ends the run without showing anything.
        Logger2.info("notification", "checking trigger");

        // 用户关闭了
        if (!service.noticeEnabled.get()) {
            Logger2.info("notification", "closed by user.");//app关闭提示
            return;
        }

        // 应用处于前台
        if (service.isAppInForeground()) {
            Logger2.info("notification", "App running foreground, don't send notification..."); //不要发送通知
            return;
        }

        if (!NetworkUtil.isConnected(App.get())) {
            Logger2.info("notification", "No Networks");
            return;
        }

        // 今天已通知的次数
        int displayTimesToday = JunkCleanService.getTodayNotificationTimes();
        int displayTimesMax;

        // The config must supply four limits, chosen by time since the first run: up to 1 day, 3
        // days, 7 days, then beyond. For example, with limits {3,4,5,6}, a user 2 days in gets 4;
        // a fifth notification that day is blocked.
        int[] limits = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getDayMax();
        long curTime = System.currentTimeMillis();
        long campaignLastTime = curTime - JunkCleanService.getFirstRunTime();

        //小于1天
        if (campaignLastTime <= 1L * 24 * 3600 * 1000) {
            displayTimesMax = limits[0];
        } else if (campaignLastTime <= 3L * 24 * 3600 * 1000) {//小于3天，老用户
            displayTimesMax = limits[1];
        } else if (campaignLastTime <= 7L * 24 * 3600 * 1000) {
            displayTimesMax = limits[2];
        } else {
            displayTimesMax = limits[3];//长期用户
        }

        //达到每日通知上限
        if (displayTimesToday >= displayTimesMax) {
            Logger2.info("notification", "limit: " + displayTimesMax + " config: " + Arrays.toString(limits));
            return;
        }

        // A copy is sorted by NotificationTrigger's natural order and written back. Earlier
        // triggers in that order are tried first.
        List<NotificationTrigger> notificationTriggersArray = Arrays.asList(service.notificationTriggers.toArray(new NotificationTrigger[0]));

        Collections.sort(notificationTriggersArray);

        service.notificationTriggers.clear();
        service.notificationTriggers.addAll(notificationTriggersArray);

        // The loop fires the first trigger that passes every check and then stops, so at most one
        // fires per run.
        for (NotificationTrigger trigger : service.notificationTriggers) {
            Logger2.logFields("notification", trigger.getClass().getSimpleName(), "id:", trigger.getId(), "priority:", trigger.getPriority());

            //判断trigger是否enable true
            if (!trigger.isEnabled()) {
                Logger2.logFields("notification", trigger.getClass().getSimpleName(), "disabled");
                continue;
            }

            // 冷却时间为0时不触发
            if (trigger.getCooldownMillis() == 0) {
                // A cooldown of 0 means the trigger never fires.
                Logger2.logFields("notification", trigger.getClass().getSimpleName(), "times limited");
                continue;
            }

            // 重置开始时间和触发计数
            if (curTime - trigger.getStartTime() >= trigger.getCooldownMillis()) {
                // The count window restarts once the cooldown has passed. For example, with a
                // 6-hour cooldown, a window started at 08:00 is restarted at 15:00 with a count of
                // 0.
                trigger.setStartTime(curTime);
                trigger.setTriggerCount(0);
            }

            // 受限制
            if (trigger.getTriggerTime() > trigger.getStartTime() && trigger.getTriggerCount() >= trigger.getMaxTriggers()) {
                // Blocked only when the last firing is inside the current window and the count has
                // reached the maximum.
                Logger2.logFields("notification", trigger.getClass().getSimpleName(), "times limited");
                continue;
            }

            // 限制
            if (!trigger.shouldTrigger()) {
                Logger2.logFields("notification", trigger.getClass().getSimpleName(), "condition limited");
                continue;
            }

            // 应用程序位于前台
            if (service.isAppInForeground() || App.getAppRunTime() < 10000) {
                // The app's run time must also be at least 10 s. Checking goes on with the next
                // trigger.
                Logger2.info("notification", "App running foreground, don't send notification...");
                continue;
            }

            Logger2.logFields("notification", trigger.getClass().getSimpleName(), "triggered");
            // The click extras go only into the notification's intent. The dialog gets a separate
            // createIntent without them.
            Intent intent = trigger.createIntent();
            String name = trigger.getKey();
            intent.putExtra("Notification", true);
            intent.putExtra("clickAction", "Click_" + name);

            String title=trigger.getTitle();
            String content = null;
            if(!TextUtils.isEmpty(trigger.getContent()))
                content=trigger.getContent();

            boolean dialogShown = false;
            //弹窗提示
            if (ConfigFacade.getInstance().getAppConfig().pop_dialog.show_max_version >= 7) {
                CleanTipsActivity.TipsBuilder builder = new CleanTipsActivity.TipsBuilder(service)
                        .setTitle(trigger.getTitle())
                        .setDescription(trigger.getActionText())
                        .setIconRes(trigger.getIconRes())
                        .setIntent(trigger.createIntent())
                        .setButtonText(trigger.getKey())
                        .setListener(() -> {
                            openTriggerIntent(trigger);
                        });
                // show returns whether the dialog was shown.
                dialogShown = builder.show();
            } else {
                Logger2.debug("Popup tips disabled in current version.");
            }

            // 未显示弹窗或不支持全屏时发送通知
            if (!dialogShown || !CleanTipsActivity.isFullScreenSupported()) {
                // The notification id is the trigger type's ordinal, so triggers of one type
                // replace each other's notification.
                JunkCleanService.showNotificationWithIconRes(service, trigger.getTitle(), trigger.getActionText(), intent, trigger.getIconRes(), trigger.getType().ordinal(), name);
            }

            EventTracker.track("Trigger_Notification\u2014\u2014All");

            // 记录时间
            trigger.setTriggerTime(System.currentTimeMillis());
            //设置触发
            trigger.setTriggerCount(trigger.getTriggerCount() + 1);
            // The firing time and count are stored on the trigger object itself before the loop
            // ends.
            break;
        }
    }


    /**
     * Runs on the service's main-thread handler. When the screen is on, the monitor is
     * unregistered first; it is then registered again in either case.
     */
    private void refreshScreenMonitor() {
        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        try {
            if (powerManager.isScreenOn()) {
                // 开启
                ScreenMonitor.getInstance().unregister(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //注册
        ScreenMonitor.getInstance().register(service);
    }


    void openTriggerIntent(NotificationTrigger trigger) {
        // Dismisses the tips dialog first, then opens a fresh intent from the trigger, with
        // NEW_TASK because a service context starts it.
        CleanTipsActivity.sendDismissBroadcast();
        //打开意图
        Intent intent = trigger.createIntent();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            service.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

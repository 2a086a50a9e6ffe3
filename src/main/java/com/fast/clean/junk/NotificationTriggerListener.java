/*
 * Connects the clean-tips dialog to a notification trigger: pressing the positive button asks the
 * held NotificationCheckRunnable to open that trigger's intent. Both references are fixed at
 * construction.
 */
package com.fast.clean.junk;

import be.cr.adloader.NotificationTrigger;

import com.fast.clean.dialog.CleanTipsActivity;

// 清理提示框的确认按钮回调
public final class NotificationTriggerListener implements CleanTipsActivity.TipsListener {
    public final NotificationCheckRunnable helper;
    public final NotificationTrigger trigger;

    public NotificationTriggerListener(NotificationCheckRunnable helper, NotificationTrigger trigger) {
        this.helper = helper;
        this.trigger = trigger;
    }

    @Override
    public final void onPositiveButton() {
        helper.openTriggerIntent(trigger);// 提示框点击确认按钮时触发
    }
}

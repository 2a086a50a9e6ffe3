/*
 * Decides, about half a second after construction, whether to ask the listener to show an
 * auto-start permission dialog. A saved call counter is bumped on each check and compared with the
 * configured frequency list. Only when the remote toast switch is on and the count is in that list
 * does it look for the first listed system action that resolves to an enabled, exported activity.
 * Once markChecked has stored its flag, every later check returns at once.
 */
package com.fast.clean.modules.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import be.cr.adloader.PrefUtil;

import com.fast.clean.uibase.BasePresenter;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.List;

public class AutoStartChecker extends BasePresenter {

    /**
     * Created on the constructing thread, so that thread needs a Looper; the delayed check and the
     * listener callback both run there.
     */
    private Handler handler = new Handler();
    private final boolean skipCheck;

    private AutoStartListener listener;

    public AutoStartChecker(boolean skipCheck, AutoStartListener listener) {
        this.skipCheck = skipCheck;
        this.listener = listener;

        if (!skipCheck) {
            EventTracker.track("Show_Mainpage");
        }

        // The check is deferred by 500 ms rather than run here, so the listener is called after
        // the constructor has returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkAutoStart();
            }
        }, 500);
    }

    public void checkAutoStart() {

        if (skipCheck) {
            return;
        }

        if (PrefUtil.getBoolean("autoStartChecked", false)) {
            // 已经提示过了
            return;
        }

        boolean isShowAutoStartToast = ConfigFacade.getInstance().getAppConfig().getAutoStartToast().isOpen();
        int[] frequency = ConfigFacade.getInstance().getAppConfig().getAutoStartToast().getFrequency();
        // The counter is saved before the config tests, so it advances on every call that gets
        // past the two early returns, even when the toast switch is off. Example: frequency {1, 3}
        // and stored count 2 gives count 3, which is found in the list.
        int count = PrefUtil.getInt("autoStartCheckCount", 0);
        count = count + 1;
        PrefUtil.putInt("autoStartCheckCount", count);

        boolean isInFrequency = false;
        for (int el : frequency) {
            if (el == count) {
                isInFrequency = true;
                break;
            }
        }

        if (!(isShowAutoStartToast && isInFrequency)) {
            return;
        }

        // Actions are tried in this order and only the first one that canHandleIntent accepts is
        // reported. If none resolves, nothing is shown, but the count stays bumped.
        String[] actions = {"miui.intent.action.OP_AUTO_START", "android.intent.action.startup_manager", "huawei.intent.action.HSM_PROTECTED_APPS"};
        for (String action : actions) {
            if (canHandleIntent(action)) {
                EventTracker.track("Show_AutoStart_Dialog");
                listener.onShowAutoStartDialog(action);
                break;
            }
        }
    }

    public void markChecked() {
        PrefUtil.putBoolean("autoStartChecked", true);
    }

    /**
     * Only the first match from queryIntentActivities is examined, and it must be both enabled and
     * exported, since Android lets other apps start only exported activities.
     */
    private boolean canHandleIntent(String action) {
        Intent intent1 = new Intent(action);
        List<ResolveInfo> list = App.get().getPackageManager().queryIntentActivities(intent1, PackageManager.GET_SIGNATURES);
        if (list != null && list.size() > 0){
            ResolveInfo ri = list.get(0);
            return ri != null && ri.activityInfo.enabled && ri.activityInfo.exported;
        }
        return false;
    }

    public void release() {}

    public interface AutoStartListener {

        void onShowAutoStartDialog(String action);
    }
}

/*
 * Singleton that shows a full-screen overlay naming the app that most recently used the most CPU,
 * when the device is hot and the screen is locked, for users who are not VIP, up to a configured
 * number of times per day. It keeps the last temperature, today's count, and the chosen app and
 * percentage in PrefUtil keys. The chosen app is only recalculated when the temperature has risen
 * by the configured interval since the last check. The overlay is added through WindowManager on
 * the main thread, and dialogShowing prevents a second add. Its open button and countdown both
 * open CpuCoolingActivity with source "popup".
 */
package com.fast.clean.modules.cpuCooling;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import be.cr.adloader.ProcessInfo;
import be.cr.adloader.CpuMonitor;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.CpuTemperatureReader;
import be.cr.adloader.VipManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.PopupUtil;
import com.fast.clean.util.ScreenUtil;
import com.fast.clean.view.CountDownView;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;
import com.safedk.android.utils.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class OverheatDialogMonitor {

    /**
     * Set true only after addView succeeds and false on dismiss; read and written on the main
     * thread.
     */
    private boolean dialogShowing;

    private View dialogView;

    private OverheatDialogMonitor() {

    }

    /**
     * Main-looper handler so overlay work runs on the UI thread whatever thread calls
     * showDialogIfNeeded.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private WindowManager windowManager = (WindowManager) App.get().getSystemService(Context.WINDOW_SERVICE);

    public static OverheatDialogMonitor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static OverheatDialogMonitor instance = new OverheatDialogMonitor();
    }

    public void showDialogIfNeeded() {

        if (VipManager.getInstance().isVip()) {
            return;
        }

        //当前频次,超出则返回
        int currentFrequency = getFrequencyToday();
        // If today's limit is already reached, the method returns without saving the temperature,
        // so the next rise is measured from an older value.
        if (currentFrequency >= ConfigFacade.getInstance().getAppConfig().getCpuDialog().frequency) {
            return;
        }

        boolean isScreenLocked = ScreenUtil.isScreenLocked(App.get());
        if (!isScreenLocked) {
            return;
        }

        //检测当前和上一次的温度差值
        int currentTemp = getCurrentTemp();
        int lastTemp = getLastTemp();
        // E.g. last 35 (the default), current 47 and interval 10 give a rise of 12, which
        // recalculates the app.
        int tempInc = currentTemp - lastTemp;
        if (tempInc >= ConfigFacade.getInstance().getAppConfig().getCpuDialog().tempInterval) {
            calcHighCpuApp(tempInc);
        }

        int expectTemp = ConfigFacade.getInstance().getAppConfig().getCpuDialog().temp;
        // Uses whichever app was stored last, even if it was not recalculated on this pass.
        if (currentTemp >= expectTemp) {
            String cpuApp = getHighCpuApp();
            if (!TextUtils.isEmpty(cpuApp)) {
                ApplicationInfo packageInfo = null;
                try {
                    // An uninstalled package throws NameNotFoundException, which is swallowed;
                    // packageInfo stays null and no dialog is shown.
                    packageInfo = App.get().getPackageManager().getApplicationInfo(cpuApp, 0);
                } catch (PackageManager.NameNotFoundException e) {

                }
                if (packageInfo != null) {
                    final CharSequence label = packageInfo.loadLabel(App.get().getPackageManager());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!dialogShowing) {
                                showDialog(label, getHighCpuPercent());
                                // showDialog leaves dialogShowing false if addView failed, so no
                                // event is reported and the daily count does not grow.
                                if (!dialogShowing) {
                                    return;
                                }
                                EventTracker.reportEvent("Show_Overheat_Dialog");
                                increaseFrequency();
                                Logger2.logValues("CPUDialogMonitor", "showDialogIfNeeded", label);
                            }
                        }
                    });
                }
            }
        }

        // Saved on every pass that gets past the early returns, whether or not a dialog was shown.
        saveLastTemp(currentTemp);

        Logger2.logValues("CPUDialogMonitor", "showDialogIfNeeded", currentTemp);

    }

    private void showDialog(CharSequence appName, int cpuPercent) {
        // Inflated with no parent because the view is added straight to the WindowManager.
        dialogView = LayoutInflater.from(App.get()).inflate(R.layout.bc, null);
        TextView closeButton = dialogView.findViewById(R.id.fo);
        TextView textView = dialogView.findViewById(R.id.sr);
        TextView openButton = dialogView.findViewById(R.id.g1);
        final CountDownView countDownView = dialogView.findViewById(R.id.g4);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                EventTracker.reportEvent("Close_Overheat_Dialog");
            }
        });

        // A tap on the overlay root closes it only when the window-dialog config enables
        // touchOutside.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfigFacade.getInstance().getAppConfig().getWindowDialog().touchOutside) {
                    dismissDialog();
                    EventTracker.reportEvent("Close_Overheat_Dialog");
                }
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.get(), CpuCoolingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", "popup");
                startActivitySafely(App.get(), intent);
                dismissDialog();
                EventTracker.reportEvent("Click_Overheat_Dialog");
            }
        });

        // When the countdown completes, the overlay does exactly what the open button does.
        countDownView.setOnCompleteListener(new CountDownView.OnCompleteListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(App.get(), CpuCoolingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", "popup");
                startActivitySafely(App.get(), intent);
                dismissDialog();
                EventTracker.reportEvent("Click_Overheat_Dialog");
            }
        });

        textView.setText(App.get().getString(R.string.m9, appName, cpuPercent));

        // In countdown mode the close button is hidden, so the overlay ends through the countdown,
        // the open button or an outside tap.
        if (ConfigFacade.getInstance().getAppConfig().getWindowDialog().countDown) {
            countDownView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            countDownView.setCountFrom(ConfigFacade.getInstance().getAppConfig().getWindowDialog().countDownTime);
        } else {
            countDownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        addDialogToWindow();
    }

    private static void startActivitySafely(Application app, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        app.startActivity(intent);
    }

    /**
     * Any exception from removeView is ignored so the flag is always reset.
     */
    private void dismissDialog() {
        try {
            windowManager.removeView(dialogView);
        } catch (Exception e) {

        }
        dialogShowing = false;
    }

    private void addDialogToWindow() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // APPLICATION_OVERLAY is used on Android O and later when PopupUtil allows it; otherwise
        // TYPE_TOAST on KitKat and later, and TYPE_PHONE below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PopupUtil.canShowPopup(App.get())) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key input stays with other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.format = PixelFormat.TRANSPARENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        // Any exception from addView is swallowed and leaves dialogShowing false.
        try {
            windowManager.addView(dialogView, params);
            dialogShowing = true;
        } catch (Exception e) {
        }
    }

    /**
     * A missing saved day defaults to today, so the count is not reset; e.g. saved day 100 and
     * today 101 reset the count to 0. The saved day itself is only written by increaseFrequency.
     */
    private int getFrequencyToday() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int savedDay = PrefUtil.getInt("cpuDialogDay", day);
        if (savedDay != day) {
            PrefUtil.putInt("cpuDialogFrequency", 0);
        }
        int frequency = PrefUtil.getInt("cpuDialogFrequency", 0);
        Logger2.logValues("CPUDialogMonitor", "getFrequencyToday", frequency);
        return frequency;
    }

    /**
     * Increments the stored count and marks today as the day it belongs to.
     */
    private void increaseFrequency() {
        int frequency = PrefUtil.getInt("cpuDialogFrequency", 0);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        PrefUtil.putInt("cpuDialogFrequency", ++frequency);
        PrefUtil.putInt("cpuDialogDay", day);
    }

    private int getLastTemp() {
        // 35 is used until a temperature has been saved.
        return PrefUtil.getInt("cpuDialogLastTemp", 35);
    }

    private void saveLastTemp(int lastTemp) {
        PrefUtil.putInt("cpuDialogLastTemp", lastTemp);
    }

    private int getCurrentTemp() {
        return CpuTemperatureReader.getCpuTemperature();
    }

    private String getHighCpuApp() {
        return PrefUtil.getString("cpuDialogApp");
    }

    private int getHighCpuPercent() {
        // 1 is used until calcHighCpuApp stores a value.
        return PrefUtil.getInt("cpuDialogCPU", 1);
    }

    /**
     * Picks the process with the highest CPU usage and stores increase * usage / 100, truncated to
     * int; e.g. a rise of 12 and usage 25 store 3. A result of 1 or less is replaced by a random
     * value from 1 to 9. Nothing is stored if no process reports usage above 0.
     */
    private void calcHighCpuApp(int increase) {
        List<ProcessInfo> infoList = CpuMonitor.getProcessUsage(App.get());
        int size = infoList.size();
        float maxValue = 0;
        String maxApp = null;
        for (int i = 0; i < size; i++) {
            ProcessInfo item = infoList.get(i);
            if (item.getCpuUsage() > maxValue) {
                maxValue = item.getCpuUsage();
                maxApp = item.getPackageName();
            }
        }
        if (!TextUtils.isEmpty(maxApp) && maxValue > 0) {
            float cpu = increase * maxValue / 100.0f;
            if (cpu <= 1) {
                cpu = new Random().nextInt(9) + 1;
            }
            PrefUtil.putString("cpuDialogApp", maxApp);
            PrefUtil.putInt("cpuDialogCPU", (int) cpu);
        }

        Logger2.logValues("CPUDialogMonitor", "calcHighCPUApp", maxValue, maxApp);
    }

}

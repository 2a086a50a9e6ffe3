/*
 * Coordinates a power check made of two child fragments taken from its own layout: a scanning
 * part, and a consuming part that lists running apps. onCreateView finds both and registers the
 * scanning fragment and this fragment as listeners on the consuming one. onViewCreated then starts
 * both through check. When the consuming fragment signals onDismissEnd, this fragment waits 800 ms
 * and passes the hours and minutes from BatteryInfo to its CheckCallback.
 */
package com.fast.clean.modules.powerOptimize.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import be.cr.adloader.AppEntry;
import be.cr.adloader.BatteryInfo;
import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.base.BaseFragment;

import java.util.List;

public class PowerCheckFragment extends BaseFragment implements PowerScanningCallback {

    private PowerScanningFragment powerScanningFragment;
    private PowerConsumingFragment powerConsumingFragment;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private CheckCallback checkCallBack;
    private BatteryInfo batteryInfo;

    /**
     * Time and data updates are ignored here; this fragment reacts only to the end signal.
     */
    @Override
    public void onAvailAbleTime(int availableHour, int availableMinutes) {
    }

    @Override
    public void onDataLoaded(List<AppEntry> runningApps) {

    }

    @Override
    public void onDismissEnd() {
        // isDetached and the null checks are evaluated when the delay ends, so a fragment detached
        // during the 800 ms reports nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkCallBack != null && !isDetached()&&batteryInfo!=null) {
                    // getAvailableTime holds hours at index 0 and minutes at index 1.
                    int availableHour = batteryInfo.getAvailableTime().get(0);
                    int availableMinutes = batteryInfo.getAvailableTime().get(1);
                    checkCallBack.onTimeEstimated(availableHour,availableMinutes);
                }
            }
        }, 800);
    }


    public static PowerCheckFragment newInstance(CheckCallback checkCallBack,BatteryInfo batteryInfo) {
        PowerCheckFragment checkFragment = new PowerCheckFragment();
        checkFragment.checkCallBack = checkCallBack;
        checkFragment.batteryInfo = batteryInfo;
        checkFragment.setFlag("PowerCheckFragment");
        return checkFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cj, container, false);
        // Must run first, because the registration lines below dereference both child fields it
        // sets.
        findViewsById();
        powerConsumingFragment.registerUpdateAvailAbleTime(powerScanningFragment);
        // Registration ignores nulls and duplicates, so neither listener is added twice to the
        // consuming fragment.
        powerConsumingFragment.registerUpdateAvailAbleTime(this);
        Logger2.log("myfragment", "PowerCheckFragment onCreateView");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.log("myfragment", "PowerCheckFragment onViewCreated");
        check();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.log("myfragment", "PowerCheckFragment onDestroyView");
        // Undoes the two registrations from onCreateView so that the consuming fragment stops
        // calling into this fragment once its view is gone.
        powerConsumingFragment.unRegisterUpdateAvailAbleTime(powerScanningFragment);
        powerConsumingFragment.unRegisterUpdateAvailAbleTime(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("myfragment", "PowerCheckFragment onDestroy");
    }

    public void check() {
        // Without BatteryInfo nothing starts, so no onDismissEnd arrives and CheckCallback is
        // never reached.
        if(batteryInfo!=null) {
            powerConsumingFragment.loadData();
            powerScanningFragment.checkNow(batteryInfo);
        }
    }

    private void findViewsById() {
        FragmentManager fragmentManager = getChildFragmentManager();
        powerScanningFragment = (PowerScanningFragment) fragmentManager.findFragmentById(R.id.j1);
        powerConsumingFragment = (PowerConsumingFragment) fragmentManager.findFragmentById(R.id.j2);
    }

    public interface CheckCallback {
        void onTimeEstimated(int hour, int min);
    }


}

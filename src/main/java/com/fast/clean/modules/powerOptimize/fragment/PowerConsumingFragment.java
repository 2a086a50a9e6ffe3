/*
 * Loads running apps on an IO thread and shows up to 40 of them in a grid, adding each to
 * PowerConsumingAdapter on the main thread as it arrives. When loading completes, it hands the
 * shown list to the registered PowerScanningCallback listeners and stops the listed apps through
 * AppKiller. It then reports the grid's row count and, one second later, signals onDismissEnd.
 * onCreateView computes the column count from the screen width before onViewCreated builds the
 * adapter and grid, and loadData relies on that adapter existing by the time items arrive.
 */
package com.fast.clean.modules.powerOptimize.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import be.cr.adloader.AppEntry;
import be.cr.adloader.RunningAppManager;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.powerOptimize.adapter.PowerConsumingAdapter;
import com.fast.clean.modules.powerOptimize.manager.WrapContentGridLayoutManager;
import com.fast.clean.modules.powerOptimize.manager.AppKiller;
import com.fast.common.App;
import com.fast.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PowerConsumingFragment extends BaseFragment implements PowerConsumingAdapter.AdapterListener {

    private PowerConsumingAdapter adapter;
    public RecyclerView recyclerViewApps;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<AppEntry> runningApps;
    int linesCount = 4;
    int totalRow = 0;
    int itemSize = 60;
    private View vMask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ck, container, false);
        // Computed here so that onViewCreated can give the same column count to both the adapter
        // and the grid layout manager.
        linesCount = getLinesCount();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerViewApps = (RecyclerView) view.findViewById(R.id.w4);
        // Forces left-to-right order so the grid fills the same way in right-to-left locales;
        // layout direction exists from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            recyclerViewApps.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        vMask = view.findViewById(R.id.fu);
        adapter = new PowerConsumingAdapter(getContext());
        adapter.setListener(this);
        adapter.setLinesCount(linesCount);
        recyclerViewApps.setLayoutManager(new WrapContentGridLayoutManager(getContext(),linesCount));

        recyclerViewApps.setAdapter(adapter);

    }


    public void loadData() {
        // emits up to 40 running apps one by one with a short pause between them
        Observable.create(new ObservableOnSubscribe<AppEntry>() {
            @Override
            public void subscribe(ObservableEmitter<AppEntry> subscriber) throws Exception {
                // runningApps briefly holds the full list. It is replaced below by the first len
                // entries, so onDataLoaded receives at most 40.
                runningApps = RunningAppManager.getInstance().getRunningApps();
                int len = Math.min(40, runningApps.size());
                List<AppEntry> appPowerConsumptionInfos = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    appPowerConsumptionInfos.add(runningApps.get(i));
                    subscriber.onNext(runningApps.get(i));
                    // The 32 ms pause per item spaces the arrivals out, so 40 apps take about 1.3
                    // s in total. Because of subscribeOn, the pause blocks an IO thread rather
                    // than the main thread.
                    Thread.sleep(32);
                }
                runningApps = appPowerConsumptionInfos;
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        AppEntry item = (AppEntry) value;
                        addApp(item);
                    }

                    // An error ends the stream without onComplete, so the listeners are not told
                    // and showAppEnd is not reached.
                    @Override
                    public void onError(Throwable e) {

                    }

                    public void addApp(AppEntry appPowerConsumptionInfo) {
                        adapter.addData(appPowerConsumptionInfo);
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after every emitted item has been added to the
                        // adapter.
                        for (PowerScanningCallback callback : consumingUpdateListeners) {
                            callback.onDataLoaded(runningApps);
                        }
                        showAppEnd();
                    }

                });
    }

    /**
     * Works on adapter.getDatas(), the list the adapter displays, so the apps stopped are exactly
     * the ones shown.
     */
    public void showAppEnd() {
        AppKiller appKiller = new AppKiller(App.get());
        appKiller.killAppsAsync(adapter.getDatas(), new AppKiller.KillCallback() {
            @Override
            public void onKillFinished() {
                // Every shown row has been stopped, so the time listeners report is complete.
                totalRow = (adapter.getItemCount() + linesCount - 1) / linesCount;
                // totalRow is a ceiling division: 23 apps in 6 columns give (23 + 5) / 6 = 4 rows,
                // and an empty grid gives 0. setData then passes that one value as both arguments
                // of onAvailAbleTime.
                setData(totalRow);
                // dismissEnd follows one second after the row count is reported.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissEnd();
                    }
                }, 1000);

            }
        });
    }

    /**
     * Filled through registerUpdateAvailAbleTime, which skips null and repeated entries, and
     * emptied in onDestroy.
     */
    List<PowerScanningCallback> consumingUpdateListeners = new ArrayList<>();

    public void dismissEnd() {
        Logger2.debug("消失完毕");
        for (PowerScanningCallback callback : consumingUpdateListeners) {
            callback.onDismissEnd();
        }
    }

    public void registerUpdateAvailAbleTime(PowerScanningCallback callback) {
        if (callback != null && !consumingUpdateListeners.contains(callback)) {
            consumingUpdateListeners.add(callback);
        }
    }

    public void unRegisterUpdateAvailAbleTime(PowerScanningCallback callback) {
        consumingUpdateListeners.remove(callback);
    }


    private void setData(int now) {

        Logger2.debug("now==" + now + ",totalRow==" + totalRow);
        if (consumingUpdateListeners != null) {
            for (PowerScanningCallback consumingUpdateListener : consumingUpdateListeners) {
                if (consumingUpdateListener != null) {
                    consumingUpdateListener.onAvailAbleTime(now, totalRow);
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        consumingUpdateListeners.clear();
        super.onDestroy();
    }

    public int getLinesCount() {
        // Also overwrites the linesCount field. Example: if the width converts to 411 dp, 411 / 60
        // gives 6 columns, and any width under 60 dp gives 0.
        linesCount = DensityUtil.px2dp(App.get(), DensityUtil.getScreenSize().x)/itemSize;
        // A zero count is raised to 1, because a grid needs at least one column and the row
        // formula in showAppEnd divides by it.
        if(linesCount == 0){
            linesCount = 1;
        }
        Logger2.debug("一行linesCount=="+linesCount);
        return linesCount;
    }
}

/*
 * Shows storage and RAM usage as animated percent and used/total text over two ripple views, and
 * opens the junk scan or phone optimize screen when a ripple is tapped. onViewCreated looks up the
 * views and starts the ripples. onResume paints both readings at once and subscribes two
 * five-second interval streams that repaint them on the main thread. onPause disposes both
 * streams, so refreshing runs only while the fragment is resumed.
 */
package com.fast.clean.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.Disposable;
import be.cr.adloader.JunkStats;
import be.cr.adloader.Logger2;
import be.cr.adloader.MemoryInfo;
import io.reactivex.Observable;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.StorageInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.fast.analytics.AnalyticsFacade;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.FontUtil;
import com.fast.clean.view.PercentTextView;
import com.fast.clean.view.ProportionTextView;
import com.fast.clean.view.RippleView;
import com.fast.common.base.BaseFragment;
import com.safedk.android.utils.Logger;

import java.util.concurrent.TimeUnit;

public class StatusFragment extends BaseFragment implements View.OnClickListener {

    private RippleView mRippleView;
    private RippleView mRippleViewRam;

    private PercentTextView mStoragePercent;
    private ProportionTextView mStorageSize;

    private PercentTextView mRamPercent;
    private ProportionTextView mRamSize;

    public StatusFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hb, container, false);
    }

    /**
     * Views are looked up by id with unchecked casts, so the layout must contain these ids with
     * these view types, or a ClassCastException or a later NullPointerException follows.
     */
    private void findViews(View view) {
        mRippleView = (RippleView) view.findViewById(R.id.uo);
        mStoragePercent = (PercentTextView) view.findViewById(R.id.yv);
        mStorageSize = (ProportionTextView) view.findViewById(R.id.yw);

        mRippleViewRam = (RippleView) view.findViewById(R.id.uq);
        mRamPercent = (PercentTextView) view.findViewById(R.id.u2);
        mRamSize = (ProportionTextView) view.findViewById(R.id.u3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findViews(view);
        // Both ripples start animating as soon as the view exists, and this fragment handles their
        // clicks in onClick.
        mRippleView.start();
        mStoragePercent.setTypeface(FontUtil.getTypeface());
        mRippleView.setOnClickListener(this);

        mRippleViewRam.start();
        mRamPercent.setTypeface(FontUtil.getTypeface());
        mRippleViewRam.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases tag the intent with source Main and track the analytics event after the
            // launch call; clicks from any other id are ignored.
            case R.id.uo:
                safedkStartActivity(getContext(), new Intent(getContext(), JunkScanActivity.class)
                        .putExtra("source", "Main"));

                AnalyticsFacade.trackEvent(getContext(), "Click_CleanRubbish");
                break;
            case R.id.uq:
                safedkStartActivity(getContext(), new Intent(getContext(), PhoneOptimizeActivity.class)
                        .putExtra("source", "Main"));

                AnalyticsFacade.trackEvent(getContext(), "Click_CleanRam");
                break;
        }
    }

    private void updateStorage(StorageInfo storageInfo, long duration) {
        // A null reading leaves the previous text on screen unchanged.
        if (storageInfo == null) {
            return;
        }
        // The unit is chosen from the total alone and applied to the used amount as well, so both
        // numbers share one unit even when the used amount would fit a smaller one.
        String unit = SizeFormatter.getUnit(storageInfo.total);
        float used = SizeFormatter.convertSize(storageInfo.used, unit);
        float total = SizeFormatter.convertSize(storageInfo.total, unit);

        mStorageSize.setAppendUnit(unit, unit);
        mStorageSize.setTextWithAnim(used, total, duration);
        // The percent comes from StorageInfo itself, not from the converted floats, so rounding in
        // the conversion does not affect it.
        mStoragePercent.setTextWithAnim(storageInfo.getUsedPercent(), duration, false);
    }

    private void updateRam(MemoryInfo memoryInfo, int duration) {
        if (memoryInfo == null) {
            return;
        }

        String unit = SizeFormatter.getUnit(memoryInfo.total);
        float used = SizeFormatter.convertSize(memoryInfo.used, unit);
        float total = SizeFormatter.convertSize(memoryInfo.total, unit);
        mRamSize.setAppendUnit(unit, unit);
        // The int duration is widened to long to match the animation calls used for storage.
        mRamSize.setTextWithAnim(used, total, (long) duration);
        mRamPercent.setTextWithAnim(memoryInfo.getPercent(), (long) duration, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStorage(JunkStats.getStorageInfo(), 1500L);
        // Observable.interval first emits after 5 s, which is why an immediate update comes first.
        // interval emits on RxJava's computation scheduler, so observeOn moves the view updates to
        // the main thread.
        disposable = Observable.interval(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger2.loge("update Storage size");
                        updateStorage(JunkStats.getStorageInfo(), 1500L);
                    }
                });

        updateRam(JunkStats.getMemoryInfo(), 1500);
        disposableRam = Observable.interval(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        updateRam(JunkStats.getMemoryInfo(), 1500);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing stops the ticks so no update touches the views while paused; the next onResume
        // creates new subscriptions and replaces these references.
        if (disposable != null) {
            disposable.dispose();
        }
        if (disposableRam != null) {
            disposableRam.dispose();
        }
    }

    /**
     * These hold the current interval subscriptions between onResume and onPause.
     */
    private Disposable disposable;
    private Disposable disposableRam;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Logs the call and ignores a null intent.
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

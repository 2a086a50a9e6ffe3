/*
 * Drives the animations of a battery scan screen. After the layout is inflated and its views are
 * found, the screen picks a battery image from the current charge level and shows the estimated
 * remaining time with small unit text. checkNow stores the battery info and starts a sliding
 * animation. onAvailAbleTime turns scan progress into a gained-time figure. onDataLoaded stops the
 * slide, plays the app list animation, hides it, cycles the battery image and shows the final
 * result. The batteryInfo set by checkNow gates every result update, and onDestroyView cancels the
 * running animations.
 */
package com.fast.clean.modules.powerOptimize.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import be.cr.adloader.AppEntry;
import be.cr.adloader.BatteryInfo;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.LocaleHelper;
import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.MainApp;
import com.fast.clean.modules.powerOptimize.views.LayoutCheckResultAnim;
import com.fast.clean.modules.powerOptimize.views.LayoutCheckRunningAnim1;
import com.fast.clean.modules.powerOptimize.views.LayoutCheckRunningAnim2;
import com.fast.common.base.BaseFragment;

import java.util.List;

public class PowerScanningFragment extends BaseFragment implements PowerScanningCallback {
    
    private ImageView ivState;
    private ValueAnimator ivStateAnimator;
    private LayoutCheckRunningAnim1 layoutCheckRunningAnim1;
    private LayoutCheckRunningAnim2 layoutCheckRunningAnim2;
    private LayoutCheckResultAnim layoutCheckResultAnim;
    private Handler handler;
    /**
     * Five drawables: initUi picks one by charge band (index 0 to 4), and playBatStateAnim cycles
     * through all of them.
     */
    private int[] imgResids;
    
    /**
     * Stays null until checkNow receives a non-null value; the progress and result callbacks skip
     * their updates while it is null.
     */
    private BatteryInfo batteryInfo;
    private int oneTapMinutes;
    
    public PowerScanningFragment() {
        imgResids = new int[]{R.drawable.jo, R.drawable.jp, R.drawable.jq, R.drawable.jr, R.drawable.js};
        handler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.cl, container, false);
        findViews(inflate);
        return inflate;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops these animations so their listeners no longer update views that are being torn
        // down.
        layoutCheckRunningAnim1.cancelAnimations();
        layoutCheckResultAnim.cancelAnimations();
        // The animator exists only after playBatStateAnim has run.
        if (ivStateAnimator != null) {
            ivStateAnimator.cancel();
        }
    }
    
    private void initUi() {
        final int level = MainApp.getMostRecentBatteryInfo().getLevel();
        // The charge level falls into bands of 20. For example, 35 gives index 1 and 80 gives
        // index 3. A level of 0 or below, or one above 80, falls through to index 4.
        if (level > 0 && level <= 20) {
            ivState.setImageResource(imgResids[0]);
        } else if (level > 20 && level <= 40) {
            ivState.setImageResource(imgResids[1]);
        } else if (level > 40 && level <= 60) {
            ivState.setImageResource(imgResids[2]);
        } else if (level > 60 && level <= 80) {
            ivState.setImageResource(imgResids[3]);
        } else {
            ivState.setImageResource(imgResids[4]);
        }
        
        // The first element is shown with the hour unit and the second with the minute unit, as
        // the formatting below shows.
        List<Integer> estimatedTime = MainApp.getMostRecentBatteryInfo().getAvailableTime();
        // A zero first element drops the hour part, so only minutes are shown.
        if (estimatedTime.get(0) == 0) {
            SpannableString spannableString;
            // Right-to-left locales use the localized unit strings, and other locales use the
            // literals "H" and "MIN". In both cases the unit text gets an 8dp size span.
            if (LocaleHelper.isRtl(getContext())) {
                final String text = getString(R.string.pp, estimatedTime.get(1) + getString(R.string.bz));
                final int begin = text.indexOf(getString(R.string.bz));
                spannableString = new SpannableString(text);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 8)), begin, begin + getString(R.string.bz).length(), 0);
            } else {
                final String text = getString(R.string.pp, estimatedTime.get(1) + "MIN");
                spannableString = new SpannableString(text);
                // For 45 minutes the value "45MIN" is formatted in, and the span covers the 3
                // characters found at indexOf("MIN").
                final int begin = text.indexOf("MIN");
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 8)), begin, begin + 3, 0);
            }
            layoutCheckRunningAnim1.setEstimated(spannableString);
        } else {
            SpannableString spannableString;
            if (LocaleHelper.isRtl(getContext())) {
                final String text = getString(R.string.pp, estimatedTime.get(0) + getString(R.string.by) + estimatedTime.get(1) + getString(R.string.bz));
                spannableString = new SpannableString(text);
                final int begin2 = text.indexOf(getString(R.string.bz));
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 8)), begin2, begin2 + getString(R.string.bz).length(), 0);
                final int begin3 = text.indexOf(getString(R.string.by));
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 8)), begin3, begin3 + getString(R.string.by).length(), 0);
            } else {
                // For 2 and 15 the inserted value is "2H15MIN". One-character and three-character
                // spans shrink the two units.
                final String text = getString(R.string.pp, estimatedTime.get(0) + "H" + estimatedTime.get(1) + "MIN");
                spannableString = new SpannableString(text);
                final int begin2 = text.indexOf("H");
                final int begin3 = text.indexOf("MIN");
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 8)), begin2, begin2 + 1, 0);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 8)), begin3, begin3 + 3, 0);
            }
            layoutCheckRunningAnim1.setEstimated(spannableString);
        }
    }
    
    /**
     * With a null argument nothing starts, and later callbacks skip their result updates. post
     * defers startSlide through the view's message queue.
     */
    public void checkNow(final BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
        if (this.batteryInfo != null) {
            layoutCheckRunningAnim2.post(new Runnable() {
                @Override
                public void run() {
                    layoutCheckRunningAnim2.startSlide();
                }
            });
            this.oneTapMinutes = this.batteryInfo.getOneTapMinutes();
        }
    }
    
    private void findViews(final View view) {
        ivState = view.findViewById(R.id.nd);
        layoutCheckRunningAnim1 = view.findViewById(R.id.o3);
        layoutCheckRunningAnim2 = view.findViewById(R.id.o7);
        layoutCheckResultAnim = view.findViewById(R.id.o2);
    }
    
    @Override
    public void onAvailAbleTime(final int nowCount, final int maxCount) {
        Logger2.debug("nowCount" + nowCount);
        if (batteryInfo != null) {
            final float increaseTime = oneTapMinutes * (1.0f - nowCount / (float) maxCount);
            layoutCheckResultAnim.increaseTime((int)increaseTime/60, (int)increaseTime%60);
            Logger2.debug("increateTime==" + increaseTime);
            Logger2.debug("increateHour==" + ((int)increaseTime/60));
            Logger2.debug("increateMin==" + ((int)increaseTime%60));
        }
    }
    
    @Override
    public void onDataLoaded(final List<AppEntry> appEntries) {
        layoutCheckRunningAnim2.stopSlide();
        layoutCheckRunningAnim1.start2(appEntries, 800, new LayoutCheckRunningAnim1.CompleteListener() {
            @Override
            public void onComplete() {
                layoutCheckRunningAnim1.hide(new LayoutCheckRunningAnim1.HideListener() {
                    @Override
                    public void onHidden() {
                        playBatStateAnim();
                        if (batteryInfo != null) {
                            layoutCheckResultAnim.showResult((int) batteryInfo.getTimeParts().get(0), (int) batteryInfo.getTimeParts().get(1));
                        }
                    }
                });
            }
        });
    }
    
    @Override
    public void onDismissEnd() {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 方法：播放ivState状态切换动画
     */
    private void playBatStateAnim() {
        // The animator is never reset, so the cycle plays at most once per fragment instance.
        if (ivStateAnimator == null) {
            // The value goes linearly from 0 to 40 over 10000 ms. value % 5 loops through the five
            // images about eight times and ends on index 0.
            ivStateAnimator = ValueAnimator.ofInt(0, 40);
            ivStateAnimator.setInterpolator(new LinearInterpolator());
            ivStateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ivState.setImageResource(imgResids[value % 5]);
                }
            });
            ivStateAnimator.setDuration(10000);
            ivStateAnimator.start();
        }
    }
}

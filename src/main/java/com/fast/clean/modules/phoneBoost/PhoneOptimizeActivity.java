/*
 * Runs the phone boost screen as a chain of four fragments that take turns in one container: scan,
 * scan result, boost and transition, and then opens the result activity. Each fragment signals
 * that its stage is done through OnStateChangeListener. The listeners registered in onCreate pick
 * the next fragment and pass the memory-cache list or the boost figures forward. processIntent
 * sets mFromCleanerSDK and source, and the listeners read both later. The static sLastScanList
 * keeps the latest scan list beyond this instance until the boost ends. Result-page ads are also
 * preloaded here.
 */
package com.fast.clean.modules.phoneBoost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import be.cr.adloader.AdManager;
import be.cr.adloader.InstalledAppJunk;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ResultPageAdManager;
import be.cr.adloader.SizeFormatter;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.MemoryInfo;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 小火箭（手机加速）：入口页面
 */

public class PhoneOptimizeActivity extends BaseActivity {

    /**
     * The four stage fragments are created once in onCreate and reused. showFragment swaps
     * whichever one is next into the container.
     */
    private ScanFragment mScanFragment;
    private ScanResultFragment mScanResultFragment;
    private BoostFragment mBoostFragment;
    private TransitionFragment mTransitionFragment;
    // 上次扫描得到的内存缓存列表
    static List<InstalledAppJunk> sLastScanList = new ArrayList<>();

    /**
     * Set by processIntent from the intent action. When true, a finished scan skips the result
     * screen and goes straight to boosting.
     */
    private boolean mFromCleanerSDK = false;

    /**
     * "sdk" when the cleaner callback action started the screen, otherwise the "source" extra. It
     * is forwarded to ResultActivity.
     */
    private String source;
    static long sLastScanTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);
        initActionbar();
        // Runs before the listeners are attached, so mFromCleanerSDK and source are already set
        // when any stage finishes.
        processIntent(getIntent());
        mScanFragment = new ScanFragment();
        mScanResultFragment = new ScanResultFragment();
        mBoostFragment = new BoostFragment();
        mTransitionFragment = new TransitionFragment();
        // An empty configured placement falls back to the "result_native" key.
        String result = ConfigFacade.getInstance().getAppConfig().getPlacements().result_native.placement;
        AdManager.getInstance().loadAd(TextUtils.isEmpty(result)?"result_native":result, AdSize2.fluidBanner);
        mScanFragment.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged() {
                if (mFromCleanerSDK) {
                    // 调用别人来代替清理
                    mBoostFragment.setMemoryCaches(mScanFragment.getMemoryCaches());
                    showFragment(mBoostFragment);
                } else {
                    // isFast is only set to true in onCreate, when the last boost falls within the
                    // configured interval.
                    if (mScanFragment.isFast()) {
                        // 近期已加速过，直接显示过渡页面
                        showFragment(mTransitionFragment);
                    } else {
                            // The scan list is kept in a static field as a synchronized wrapper.
                            // It is read after this point and emptied by clearLastScanList when
                            // the flow ends.
                            sLastScanList = Collections.synchronizedList(mScanFragment.getMemoryCaches());
                            mScanResultFragment.setMemoryCaches(mScanFragment.getMemoryCaches());
                            showFragment(mScanResultFragment);
                    }
                }
            }
        });
        mScanResultFragment.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged() {
                // Only selected entries count toward the total. For example, selected items of 30
                // MB and 20 MB give 50 MB, so boosting runs. If nothing is selected, or every
                // selected size is zero, the flow jumps to the transition page.
                long totalCacheSize = 0;
                List<InstalledAppJunk> installedAppJunks = mScanResultFragment.getMemoryCaches();
                for (InstalledAppJunk installedAppJunk : installedAppJunks) {
                    if (installedAppJunk.isSelected()) {
                        totalCacheSize += installedAppJunk.getSize();
                    }
                }
                if (totalCacheSize > 0) {
                    mBoostFragment.setMemoryCaches(mScanResultFragment.getMemoryCaches());
                    showFragment(mBoostFragment);
                } else {
                    showFragment(mTransitionFragment);
                }
            }
        });
        mBoostFragment.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged() {
                // The percent is handed over before the transition is shown, so that page can
                // display it.
                mTransitionFragment.setBoostedPercent(mBoostFragment.getBoostedPercent());
                showFragment(mTransitionFragment);
            }
        });
        mTransitionFragment.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged() {
                // The callback can arrive after the activity has begun finishing. In that case no
                // result page is started.
                if(isFinishing()) {
                    return;
                }
                Intent intent1 = new Intent(PhoneOptimizeActivity.this, ResultActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("resultType", ResultActivity.RESULT_TYPE_PHONE_BOOST);
                intent1.putExtra("source",source);

                // Boost data is recorded only when memory was actually freed. The running total in
                // "Bar_BOOST_TOTAL" grows by the freed amount, for example 100 MB stored plus 40
                // MB freed gives 140 MB. With nothing freed, the result page receives no percent
                // or size extras.
                if(mBoostFragment.getBoostedMemory() > 0){
                    MemoryInfo.recordBoostedMemory(mBoostFragment.getBoostedMemory());
                    // 累计加速释放的内存
                    long result = PrefUtil.getLong("Bar_BOOST_TOTAL",0) + mBoostFragment.getBoostedMemory();
                    PrefUtil.putLong("Bar_BOOST_TOTAL",result);

                    // The percent is sent as text, for example 25 becomes "25%".
                    intent1.putExtra("resultPercent", mBoostFragment.getBoostedPercent() + "%");
                    intent1.putExtra("resultSize", getString(R.string.ht,SizeFormatter.format(mBoostFragment.getBoostedMemory())));
                }

                startActivity(intent1);

                if (!EventTracker.isTransitionEnabled()) {
                    overridePendingTransition(0, 0);
                }
                // Empties the shared static list so a later visit does not see this scan's
                // entries.
                clearLastScanList();
                finish();
            }
        });

        // 距上次加速未超过配置的间隔时走快速流程
        if(System.currentTimeMillis() - PrefUtil.getLong("phone_boost_time",0) < ConfigFacade.getInstance().getAppConfig().getInterval().getPhoneBoost().getBoost_time() &&  !App.APP_DEBUG){
            // Times are in milliseconds. With an interval of 300000 and a last boost 120000 ms
            // ago, the scan runs in fast mode. A missing "phone_boost_time" reads as 0, which
            // gives a very large gap and the normal flow. Debug builds always take the normal
            // flow.
            mScanFragment.setFast(true);
        }

        // The scan fragment is always the first stage shown.
        showFragment(mScanFragment);

        // The interstitial is only requested once the result-page manager reports its first-show
        // time has been reached.
        if(ResultPageAdManager.getInstance().isFirstShowTimeReached()){
            final String intPlacement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_int.placement;
            com.fast.adlibrary.AdManager.getInstance()
                    .loadAd(TextUtils.isEmpty(intPlacement)?"result_int":intPlacement, new AdListener2() {
                        @Override
                        public void onAdLoaded(AdConfig.AdUnit placement) {
                            com.fast.adlibrary.AdManager.getInstance()
                                    .loadAd(TextUtils.isEmpty(intPlacement)?"result_int":intPlacement,null);
                        }

                        @Override
                        public void onAdShown(Ad2 ad2, boolean isBackupAd) {
                            // Only backup ads that still exist and are not invalidated get shown,
                            // labelled "phone_boost".
                            if(isBackupAd && ad2 != null && !ad2.isInvalidated()) {
                                ad2.show("phone_boost");
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state has been saved, where a
     * plain commit would throw.
     */
    private void showFragment(Fragment fragment) {
        if (isFinishing()) {
            return;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fv,fragment)
                .commitAllowingStateLoss();
    }


    /**
     * Static, so it empties the list shared by all instances, not just this one.
     */
    public static void clearLastScanList() {
        sLastScanList.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity re-reads the new intent, which can change mFromCleanerSDK and source
        // for the stages still to come.
        processIntent(intent);
    }

    private void processIntent(Intent intent){
        // A null intent logs nothing and leaves the flag and source as they were.
        if (null == intent) {
            return;
        } else {
            EventTracker.logEvent("Enter_PhoneBoost");
        }

        // A shortcut launch and a notification-bar "boost" launch both log the same Click_Boost
        // event.
        boolean fromShortCut = intent.getBooleanExtra("from_shortcut", false);
        Logger2.log("fromShortCut",fromShortCut);
        if(fromShortCut){
            EventTracker.logEvent("Click_Boost");
        }

        String from = intent.getStringExtra("NotificationBar");

        if("boost".equals(from)){
            EventTracker.logEvent("Click_Boost");
        }


        if(intent.getBooleanExtra("Notification",false)){
            String action = intent.getStringExtra("clickAction");
            EventTracker.logEvent("Click_Notification——All");
        }

        String action = intent.getAction();
        // Only this exact callback action string switches the flow into the direct-boost path.
        mFromCleanerSDK = "com.google.android.gms.cleaner.CLEAN_CALLBACK_CUSTOM".equals(action);

        if(mFromCleanerSDK){
            source = "sdk";
        }else {
            source = intent.getStringExtra("source");
        }
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        toolbar.setTitle(R.string.mp);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.k8);
        toolbar.setNavigationIcon(R.drawable.iq);

        setSupportActionBar(toolbar);
        // Turning on the up arrow makes the toolbar send android.R.id.home, which
        // onOptionsItemSelected treats as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        EventTracker.onActivityBack(this);
        finish();
    }

    /**
     * Each stage fragment calls this once its stage is complete. The activity's registered
     * implementation then decides the next step.
     */
    interface OnStateChangeListener {
        void onStateChanged();
    }
}

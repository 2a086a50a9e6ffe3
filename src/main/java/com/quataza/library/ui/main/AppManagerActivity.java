/*
 * Hosts three swipeable pages (installed apps, APK files, uninstall history) under a toolbar and
 * tab strip, and keeps them current as packages change. A package broadcast receiver and an
 * EventBus subscription are both registered during onCreate and released in onDestroy. Each
 * incoming event writes a record or flag through AppEnvironment or AppRecordManager, then pushes
 * the change straight into the fragments held in appFragments, which the pager adapter also
 * serves. The back key shows a ready interstitial instead of leaving when one is available, and a
 * banner is placed in a container unless configuration puts it in the list.
 */
package com.quataza.library.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.cr.adloader.AppRecordManager;
import be.cr.adloader.AppListManager;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;

import com.quataza.library.AppEnvironment;
import com.quataza.library.res.R;
import com.quataza.library.ui.apkfile.ApkFileFragment;
import com.quataza.library.ui.apkhistory.UnInstallHistoryFragment;
import com.quataza.library.ui.apkinstall.InstallAppFragment;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.analytics.AnalyticsFacade;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *  AppManager 管理
 *
 *  分为  安装 , APKFiles  ,  卸载
 *  接收系统卸载与安装广播
 */

public class AppManagerActivity extends BaseActivity {

    private static final String TAG = "AppManagerActivity";

    private ViewPager mViewPager;
    /**
     * Set when a banner is shown and cleared after it is invalidated in onAdClosed, so null means
     * no banner is held.
     */
    private Ad2 mBannerAd;

    /*
     *已安装、安装包、卸载历史
     * */
    private List<Fragment> appFragments = new ArrayList<Fragment>() {{
        // Order fixes the page index: 0 installed, 1 APK files, 2 history. The receiver and
        // onBackUpEvent address pages by these indexes and cast each to AppListManager, so every
        // fragment added here must implement it or the cast throws ClassCastException.
        Fragment installFragment = InstallAppFragment.getInstance();
        Fragment apkFileFragment = ApkFileFragment.getInstance();
        Fragment unInstallHistoryFragment = UnInstallHistoryFragment.getInstance();
        add(installFragment);
        add(apkFileFragment);
        add(unInstallHistoryFragment);
    }};
    private MonitorSysReceiver monitorSysReceiver;
    private IntentFilter intentFilter = new IntentFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        mViewPager = findViewById(R.id.view_pager);

        initToolBar();

        // initData sets the adapter on mViewPager, so it must run after the pager is looked up and
        // before setupWithViewPager below, which builds the tabs from the adapter's page titles.
        initData();

        TabLayout tl = findViewById(R.id.tab_layout);
        tl.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicator));

        tl.setupWithViewPager(mViewPager);
        tl.setTabMode(TabLayout.MODE_FIXED);

        // Paired with the unregister in onDestroy; onBackUpEvent receives events only between the
        // two calls.
        EventBus.getDefault().register(this);

        // Stamps each entry into this screen in epoch milliseconds.
        PrefUtil.putLong("am_last_use_time", System.currentTimeMillis());

        AnalyticsFacade.trackEvent(this, "event_enter_appmanager");

        AdManager.getInstance().loadAd(AppEnvironment.getInstance().getInterstitialAdId(), new AdListener2() {
            @Override
            public void onAdLoaded(AdConfig.AdUnit adUnit) {
                finish();
                AdManager.getInstance().loadAd(AppEnvironment.getInstance().getInterstitialAdId(), null);
            }
        });

        // The banner goes into this screen's own container unless the configured position is
        // "list", in any letter case.
        if(!ConfigFacade.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")){
            loadBannerAd();
        }

    }


    /*
     * 设置toolBar 属性
     * */
    private void initToolBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_manager_title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
    }


    private void initData() {


        //init  Broadcast
        monitorSysReceiver = new MonitorSysReceiver();
        // Package broadcasts carry a package: URI as their data, and a filter with no data scheme
        // does not match intents that have data, so without this line the receiver would get
        // nothing.
        intentFilter.addDataScheme("package");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        registerReceiver(monitorSysReceiver, intentFilter);

        String[] mTitleList = new String[]{this.getString(R.string.tab_installed),
                this.getString(R.string.tab_apk_files),
                this.getString(R.string.tab_history)};

        // The titles also set the page count, so this array must keep the same length and order as
        // appFragments.
        AppManagerFragmentAdapter mYgjFragmentAdapter = new AppManagerFragmentAdapter(getSupportFragmentManager(), mTitleList);

        // With three pages and a limit of two, every page stays within range of whichever one is
        // shown, so the adapter keeps all three fragments alive while the receiver updates them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mYgjFragmentAdapter);

    }


    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // clearing the field keeps this to a single call.
        if (null != monitorSysReceiver) {
            unregisterReceiver(monitorSysReceiver);
            monitorSysReceiver = null;
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    ///监听系统广播
    public class MonitorSysReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in the filter arrive here, and the data is "package:" plus the
            // name, whose scheme-specific part is the package name. When an app is updated the
            // system sends a removal and then an addition for the same package, so both branches
            // run in turn.
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                //安装

                String installPackageName = intent.getData().getSchemeSpecificPart();

                Logger2.debug("接收安装广播 : " + installPackageName);

                // Raises the install bubble flag; onActivityResult lowers it to "0" if an install
                // is cancelled.
                AppEnvironment.setFlag("Show_APPManager_APKFlies_InstallBubble", "1");


                // 安装
                AppRecordManager.getInstance().getRecordStore().recordInstall(installPackageName);


                ((AppListManager) appFragments.get(0)).addAppItem(installPackageName, true);
                ((AppListManager) appFragments.get(1)).addAppItem(installPackageName, true);

                //刷新历史记录
                ((AppListManager) appFragments.get(2)).loadApps();


            }

            // A separate if rather than else, but an action can equal only one of the two strings,
            // so at most one branch runs per broadcast.
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                //卸载

                AppEnvironment.setFlag("Show_APPManager_UninstallBubble", "1");

                //当前卸载的包名
                String unInstallPackageName = intent.getData().getSchemeSpecificPart();

//                uninstall
                AppRecordManager.getInstance().getRecordStore().recordUninstall(unInstallPackageName, 1);


                Logger2.debug("接收卸载广播 : " + unInstallPackageName);

                // getString resolves through the outer activity. Afterwards the installed page
                // drops the package, and the APK files page gets it with false where an install
                // passes true. The history page then reloads from the record just written.
                Toast.makeText(context, getString(R.string.app_uninstalled), Toast.LENGTH_SHORT).show();

                //需要刷新的是 已安装和安装包
                ((AppListManager) appFragments.get(0)).removeAppItem(unInstallPackageName);
                ((AppListManager) appFragments.get(1)).addAppItem(unInstallPackageName, false);
                //刷新历史记录
                ((AppListManager) appFragments.get(2)).loadApps();


            }

        }
    }

    /**
     * Delivered on the main thread, so reloading the APK files page (index 1) can touch its views
     * directly; a null event is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackUpEvent(BackupEvent event) {
        if (event != null) {
            Logger2.debug("onBackUpEvent :" + event.getMessage());
            //刷新备份信息
            ((AppListManager) appFragments.get(1)).loadApps();
        }
    }


    //ViewPager
    public class AppManagerFragmentAdapter extends FragmentStatePagerAdapter {

        String[] titles;

        public AppManagerFragmentAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (appFragments == null) {
                return null;
            }

            // Returns instances from appFragments instead of building new ones, so the page the
            // adapter asks for is the object the receiver updates.
            return appFragments.get(position);
        }

        @Override
        public int getCount() {

            // A null title array yields zero pages; otherwise the count is the three titles built
            // in initData.
            if (titles == null)
                return 0;
            else
                return titles.length;
        }
    }


    //Toolbar 点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // android.R.id.home is the navigation icon set on the toolbar in initToolBar. It closes
        // the screen directly, skipping the interstitial check in onBackPressed.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /***
     *  处理卸载/安装 取消
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled uninstall (1009) or install (1008) resets
        // its bubble flag to "0".
        if (requestCode == 1009 && resultCode == RESULT_CANCELED) {
            //卸载取消
            Toast.makeText(AppManagerActivity.this, R.string.uninstall_cancelled, Toast.LENGTH_SHORT).show();
            Logger2.debug("onActivityResult 卸载取消");
            AppEnvironment.setFlag("Show_APPManager_UninstallBubble", "0");

        }
        if (requestCode == 1008 && resultCode == RESULT_CANCELED) {
            //安装取消
            Logger2.debug("onActivityResult 安装取消");

            AppEnvironment.setFlag("Show_APPManager_APKFlies_InstallBubble", "0");
        }
    }

    @Override
    public void onBackPressed() {
        // Logged on every back press, whether or not an ad is then shown.
        AnalyticsFacade.trackEvent(this, "showchance_appmanagerint");

        Ad2 ad = AdManager.getInstance().getAd(AppEnvironment.getInstance().getInterstitialAdId());
        // A loaded, still valid interstitial is shown instead of calling super, so this press does
        // not close the screen; the default back handling runs only when no usable ad exists.
        if (ad != null && !ad.isInvalidated()) {
            ad.show("app_manager");
        } else {
            super.onBackPressed();

        }
    }


    private void loadBannerAd() {
        // Requested at the adaptive banner size; the listener places the ad once it is shown.
        AdManager.getInstance().loadAd(AppEnvironment.getInstance().getBannerAdId(), AdSize2.adaptiveBanner, new AdListener2() {
            @Override
            public void onAdShown(Ad2 ad, boolean arg1) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                View adView = ad.getAdView();
                mBannerAd = ad;
                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise, so the ad view is first detached from any earlier container.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // MATCH_PARENT in both directions makes the ad fill the banner container.
                adView.setLayoutParams(rlp);
                ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.banner_container);
                bannerContainer.addView(adView);
                // The container is made visible only now that it holds an ad.
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.requestLayout();
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit adUnit) {
                // Reached on the banner's impression (AdListener2's routing): the kept ad is
                // invalidated and the reference to it dropped.
                if (mBannerAd != null) {
                    mBannerAd.invalidate();
                    mBannerAd = null;
                }
            }
        });
    }
}

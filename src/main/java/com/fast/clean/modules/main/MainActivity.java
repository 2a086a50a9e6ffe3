/*
 * Hosts the main screen. onCreate sets a transparent status bar that content draws under, wires
 * the drawer button and puts a single MainFragment in a ViewPager. Startup then takes one of three
 * paths: the permission hint, the ad consent dialog, or the inner splash ad; the permission
 * callbacks show the consent dialog later when it is still needed. Launch intents and new intents
 * go through handleIntent, which may open the junk scan screen. Back presses close the END drawer
 * first, then need a second press within 2 seconds to exit.
 */
package com.fast.clean.modules.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.cr.adloader.InnerSplashAdManager;
import be.cr.adloader.Logger2;
import be.cr.adloader.ResultHolders;
import be.cr.adloader.SettingsStore;

import com.fast.adlibrary.AdManager;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.EventTracker;
import com.fast.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainTabActivity";

    ViewPager mViewPager;
    DrawerLayout mDrawerLayout;
    /**
     * Starts empty so getCount is 0 until onCreate fills it; it is set to null in onDestroy after
     * the adapter is detached.
     */
    private Fragment fragmentList[] = new Fragment[0];
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private long mExitTime;
    /**
     * Holds the "back" extra of the last intent that reached the final step of handleIntent;
     * intents that return earlier keep the previous value.
     */
    private boolean mFromBack = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These layout flags let content draw under the transparent status bar; setViewPagerLayout
        // then moves view a0m down by the status bar height.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.aj);
        initView();
        // Registered after initView because the subscriber reads mDrawerLayout.
        EventBus.getDefault().register(this);
        setViewPagerLayout();

        fragmentList = new Fragment[] {
                new MainFragment()
        };

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position < fragmentList.length) {
                    return fragmentList[position];
                }
                return null;
            }

            @Override
            public int getCount() {
                return fragmentList.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.setOffscreenPageLimit(4);
        // Only one of the three startup steps runs here. After the permission hint, the consent
        // dialog comes from onPermissionGranted or onIgnoreWarning.
        if (needRequestPermission(this)) {
            showPermissionHint();
        } else {
            if (AdManager.getInstance().needsConsent()) {
                showConsentDialog();
            } else {
                InnerSplashAdManager.getInstance().showInnerSplash();
            }
        }
        // Runs only on first creation: a recreated activity has already handled its intent, so the
        // scan screen is not opened a second time.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }

    }

    private void showPermissionHint() {
        // The message depends on whether the device runs API 30 or later. There is no negative
        // button, so leaving the dialog with back or an outside tap goes to showWarningDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.a2)
                .setTitle(R.string.jn)
                .setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? R.string.mo : R.string.mn)
                .setPositiveButton(R.string.ih, (dialogInterface, i) -> requestPermission())
                .setOnCancelListener(dialog -> showWarningDialog());

        builder.create().show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Any posted EmptyHolder closes the END drawer if it is open; nothing else happens.
     */
    @Subscribe
    public void onEventMainThread(ResultHolders.EmptyHolder holder) {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }


    protected void initView() {
        mViewPager = findViewById(R.id.a5a);
        mDrawerLayout = findViewById(R.id.hj);
        // The first click ever stores drawler_clicked, so view a0j stays hidden on every later
        // launch through the check below.
        findViewById(R.id.hk).setOnClickListener(v -> {
            mDrawerLayout.openDrawer(Gravity.END);
            EventTracker.track("drawler_clicked");
            SettingsStore.getInstance().putBoolean("drawler_clicked", true);
            findViewById(R.id.a0j).setVisibility(View.INVISIBLE);
        });

        if (SettingsStore.getInstance().getBoolean("drawler_clicked", false)) {
            findViewById(R.id.a0j).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Listeners, adapter and the EventBus registration are removed before super, so no
        // callbacks reach the destroyed activity.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        fragmentList = null;
    }

    private void setViewPagerLayout() {
        // The cast requires a0m's parent to be a ConstraintLayout. For example, a 24dp status bar
        // at density 3 gives a 72px top margin.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.a0m).getLayoutParams();
        int height = getStatusBarHeight();
        layoutParams.topMargin = height;
        findViewById(R.id.a0m).setLayoutParams(layoutParams);
    }

    private int getStatusBarHeight() {
        int result = 0;
        Resources r = getApplication().getResources();
        // Looks up the platform dimension status_bar_height in the android package and returns it
        // in pixels.
        int resourceId = r.getIdentifier("status_bar_height",
                "dimen", "android");
        result = r.getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * The paths are exclusive and checked in this order: the notification "home" extra, then
     * action code 0x01001, then the back flag.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getStringExtra("NotificationBar");
        //从通知栏点击到首页。记录点击事件
        if ("home".equals(action)) {
            EventTracker.track("Click_Home");
            return;
        }
        int actionCode = intent.getIntExtra("action", 0);
        if (actionCode == 0x01001) {
            //直接跳去扫描界面
            startActivity(new Intent(this, JunkScanActivity.class));
            return;
        }


        mFromBack = intent.getBooleanExtra("back", false);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // A "language" intent is started as a new activity and this one finishes. The screen is
        // rebuilt through a fresh onCreate rather than handled by handleIntent.
        if (intent.getBooleanExtra("language", false)) {
            startActivity(intent);
            finish();
            return;
        }
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handleIntent(intent);
    }


    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
            return;
        }
        // Example: presses at 10000 ms and 11500 ms exit. Presses at 10000 ms and 12500 ms make
        // the second press show the toast again and restart the window. A gap of exactly 2000 ms
        // exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, R.string.q1, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            //走默认流程即可退出
            super.onBackPressed();
        }
    }

    @Override
    protected void onPermissionGranted() {
        // Storage cleaning starts before the consent check, so it runs whether or not the dialog
        // follows.
        JunkCleanService.startStorageClean();
        Logger2.log("Permission granted!");
        if (AdManager.getInstance().needsConsent()) {
            showConsentDialog();
        }
    }

    @Override
    protected void onIgnoreWarning() {
        Logger2.log("Permission ignored!");
        if (AdManager.getInstance().needsConsent()) {
            showConsentDialog();
        }
    }

    private void showConsentDialog() {
        EventTracker.track("GDPR_Consent_Show");
        AdManager.getInstance().showConsentDialog2(this);
    }
}

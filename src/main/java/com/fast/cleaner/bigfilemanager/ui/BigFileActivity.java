/*
 * Scans for big files and lists them with a running file count and total size, letting the user
 * delete the selected files after confirming or move them to an ignore list. Scanning starts once
 * the options menu exists: scanBigFile resets state and either reloads recent results or rescans
 * storage, ScanManager reports each file to onFindBigFile and then calls onScanFinish, and
 * onFinishScan sorts the list and turns the controls back on. The counters totalSize and
 * bigFileCounts are shared by scanBigFile and onFindBigFile, while refreshHeaderUi and the
 * EventBus handler recompute the header from the adapter after edits. Files restored from the
 * ignore list arrive as events on the main thread, and a banner ad and an exit ad are loaded
 * alongside.
 */
package com.fast.cleaner.bigfilemanager.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Action;
import io.reactivex.disposables.CompositeDisposable;
import be.cr.adloader.FileDeleter;
import be.cr.adloader.FileInfo;
import be.cr.adloader.IgnoreManager;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ScanManager;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.TaskRunner;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.analytics.AnalyticsFacade;
import com.fast.cleaner.bigfilemanager.AdIds;
import com.fast.cleaner.bigfilemanager.R;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigFileActivity extends BaseActivity implements View.OnClickListener, ScanManager.Listener {

    private Toolbar mToolbar;

    private ImageView ivScanning;
    private TextView tvTotalSize;
    private TextView tvUnit;
    private TextView tvFindFiles;
    private TextView btnIgnore;
    private TextView btnDelete;
    private TextView tvBack;
    private RecyclerView rvFiles;
    private RelativeLayout rlMain;
    private RelativeLayout rlEmpty;
    private BigFileAdapter adapter;
    /**
     * Running totals for the current scan: scanBigFile zeroes them and each onFindBigFile call
     * adds one file's size and count.
     */
    private long totalSize = 0L;
    private int bigFileCounts = 0;

    /**
     * Holds the background deletion tasks so that onDestroy can dispose of any that are still
     * pending.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private Ad2 mBannerAd;
    private Ad2 mExitAd;
    private MenuItem mRefreshItem;
    private MenuItem mIgnoreItem;

    /**
     * Shared by startScanAnimator, finishScanAnimator and onBackPressed, so each of them can
     * cancel whichever rotation is running.
     */
    private ObjectAnimator scanAnimator;
    private RotateAnimation mRefreshAnimation = new RotateAnimation(0, 360);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.b);

        initUI();

        initToolBar();

        // Counts visits by adding one to the stored value and records when this visit happened.
        int i = PrefUtil.get("enter_times", 0) + 1;
        PrefUtil.put("enter_times", i);
        PrefUtil.put("last_enter_time", System.currentTimeMillis());

        // Registration is required for onEventMainThread to receive events, and onDestroy removes
        // it.
        EventBus.getDefault().register(this);


        PrefUtil.put("rec_big_file_show_time", System.currentTimeMillis());

        loadIntAd();
        // In "list" mode no banner is loaded here; sortAndInsertAdItem puts a placeholder row into
        // the list instead.
        if (!ConfigFacade.getInstance().getAppConfig().app_banner.bigfile_position.equalsIgnoreCase("list"))
            loadBannerAd();

        requestPermission();
    }


    private void initToolBar() {
        setSupportActionBar(mToolbar);

        // The toolbar's navigation arrow goes through onBackPressed, so it follows the same
        // exit-ad and scan-cancel path as the system back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void loadBannerAd() {

        AdManager.getInstance().loadAd(AdIds.getBannerId(), AdSize2.adaptiveBanner, new AdListener2() {
            @Override
            public void onAdShown(Ad2 ad, boolean fromCache) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View adView = ad.getAdView();
                mBannerAd = ad;
                // A view can have only one parent, and Android throws if it is added to a second
                // one, so the ad view is first detached from any earlier container.
                if (adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                adView.setLayoutParams(lp);
                ViewGroup bannerContainer = findViewById(R.id.b);
                bannerContainer.addView(adView);
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit adUnit) {
                // Invalidates the closed banner and drops the reference so that a later close does
                // not act on it again.
                if (mBannerAd != null) {
                    mBannerAd.invalidate();
                    mBannerAd = null;
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        mRefreshItem = menu.findItem(R.id.l);
        mIgnoreItem = menu.findItem(R.id.n);


        // The listener is set and the first scan started here rather than in onCreate, so the menu
        // items already exist when scanBigFile disables them.
        ScanManager.getInstance().setListener(this);
        // Not manual, so the scan may reload the saved results if the last scan was less than a
        // day ago.
        scanBigFile(false);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.l) {
            // A manual refresh always rescans storage, whatever the age of the last scan.
            scanBigFile(true);
            return true;
        } else if (id == R.id.n) {
            startActivity(new Intent(this, BigFileIgnoreListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {

        mToolbar = findViewById(R.id.h);
        ivScanning = findViewById(R.id.m);
        tvTotalSize = findViewById(R.id.G);
        tvUnit = findViewById(R.id.H);
        tvFindFiles = findViewById(R.id.C);
        rvFiles = findViewById(R.id.t);
        btnIgnore = findViewById(R.id.F);
        btnDelete = findViewById(R.id.v);
        tvBack = findViewById(R.id.u);
        rlMain = findViewById(R.id.r);
        rlEmpty = findViewById(R.id.q);

        adapter = new BigFileAdapter(this);
        // Uses the subclass below, which catches index errors during layout and scrolling while
        // the adapter's list is changing.
        LinearLayoutManager layoutManager = new SafeLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvFiles.setLayoutManager(layoutManager);
        rvFiles.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvFiles.setAdapter(adapter);

        btnIgnore.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        // Sets up one linear turn per second that repeats until stopped.
        mRefreshAnimation.setDuration(1000);
        mRefreshAnimation.setInterpolator(new LinearInterpolator());
        mRefreshAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.F) {
            // With nothing selected the ignore button does nothing.
            if (adapter.getSelectedCount() == 0) return;
            Logger2.log("BigFileActivity", adapter.getSelectedList().size());
            IgnoreManager.getInstance().getFileOperator().deleteFiles(adapter.getSelectedList());
            IgnoreManager.getInstance().getStore().add(adapter.getSelectedList());
            // Items must leave the adapter before the selection is cleared, because removeItem
            // works from the selected list.
            adapter.removeItem(adapter.getSelectedList());
            adapter.clearSelectedList();
            refreshHeaderUi();
            onListSizeEmpty();
        }
        if (v.getId() == R.id.v) {
            Logger2.log("BigFileActivity", adapter.getSelectedList().size());
            if (adapter.getSelectedCount() == 0) return;
            new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {

                    // The freed size is read before any removal, since getSelectedFileSize sums
                    // over the current selection.
                    String dSize = SizeFormatter.format(adapter.getSelectedFileSize());
                    Toast.makeText(App.get(), getString(R.string.m, dSize), Toast.LENGTH_LONG).show();
                    adapter.removeItem(adapter.getSelectedList());
                    IgnoreManager.getInstance().getFileOperator().deleteFiles(adapter.getSelectedList());
                    refreshHeaderUi();
                    onListSizeEmpty();
                    showDeleteHLgAD();
                    // The selection stays in place until the background deletion finishes: the
                    // task copies getSelectedList on its own thread, so clearing it first would
                    // leave nothing to delete.
                    disposable.add(
                            TaskRunner.runAsync(new Runnable() {
                                @Override
                                public void run() {

                                    ArrayList<FileInfo> fileInfos = new ArrayList<>(adapter.getSelectedList());
                                    FileDeleter.deleteFiles(fileInfos);
                                }
                            }).subscribe(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Runs when the deletion task completes, and empties the
                                    // selection only once the files have been handed to
                                    // FileDeleter.
                                    if (adapter != null) {
                                        adapter.clearSelectedList();
                                    }
                                }
                            }));
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }

        if (v.getId() == R.id.u) {
            this.onBackPressed();
        }
    }

    /**
     * Rebuilds the header from what the adapter holds now and skips placeholder rows. For example,
     * files of 1, 2 and 3 MB plus one placeholder give a count of 3 and a total of 6 MB.
     */
    private void refreshHeaderUi() {
        int filesCount = 0;
        long totalFileSize = 0L;
        Iterator iterator = adapter.getInfos().iterator();
        while (iterator.hasNext()) {
            FileInfo info = (FileInfo)iterator.next();
            if (!info.isEmpty()) {
                ++filesCount;
                totalFileSize += info.getSize();
            }
        }
        // The result is read as [number, unit] by refreshUiWithLoadData.
        String[] sizeParts = SizeFormatter.formatParts(totalFileSize);
        refreshUiWithLoadData(sizeParts, filesCount);
    }


    @Override
    public void onBackPressed() {
        AnalyticsFacade.trackEvent(this, "showchance_bigfileint");
        // While a valid exit ad is held, back shows that ad and the activity stays open.
        if (mExitAd != null && !mExitAd.isInvalidated()) {
            mExitAd.show("big_file");
        } else {
            // Otherwise the scan is marked cancelled and the rotation stopped before the activity
            // closes.
            ScanManager.getInstance().setCancelled(true);
            if (scanAnimator != null && scanAnimator.isRunning()) {
                scanAnimator.cancel();
            }
            super.onBackPressed();
        }


    }

    /**
     * Resets the counters, list and header, and disables the action buttons and menu items until
     * onFinishScan turns them back on.
     */
    private void scanBigFile(boolean isManual) {

        totalSize = 0;
        bigFileCounts = 0;
        if (mRefreshItem != null)
            mRefreshItem.setEnabled(false);
        if (mIgnoreItem != null)
            mIgnoreItem.setEnabled(false);

        adapter.clearData();
        long i = PrefUtil.get("last_scan_time", 0L);
        tvTotalSize.setText("0");
        tvUnit.setText("MB");
        startScanAnimator();
        btnDelete.setEnabled(false);
        btnIgnore.setEnabled(false);
        rlMain.setVisibility(View.VISIBLE);
        rlEmpty.setVisibility(View.GONE);
        if (mIgnoreItem != null) mIgnoreItem.setEnabled(false);
        // The window is 1000*60*60*24 = 86,400,000 ms. For example, a scan 3 hours ago with
        // isManual false reloads from the database, while isManual true, or a scan 25 hours ago,
        // rescans storage.
        if (System.currentTimeMillis() - i < 1000 * 60 * 60 * 24 && !isManual) {
            Logger2.log("BigFile:scan from db");
            ScanManager.getInstance().loadFromDatabase();
        } else {
            Logger2.log("BigFile:scan from storage");
            ScanManager.getInstance().getScanner().start();
        }

    }

    /**
     * Stops the rotation, turns the controls back on, then sorts the list and redraws it all at
     * once, since the sort changes item positions.
     */
    private void onFinishScan() {

        finishScanAnimator();
        btnIgnore.setEnabled(true);
        btnDelete.setEnabled(true);
        if (mIgnoreItem != null) mIgnoreItem.setEnabled(true);
        if (mRefreshItem != null) mRefreshItem.setEnabled(true);
        sortAndInsertAdItem();
        adapter.notifyDataSetChanged();
    }

    private void sortAndInsertAdItem() {

        if (adapter != null) {
            List<FileInfo> infos = adapter.getInfos();
            // Sorts the list from getInfos in place, largest first: negating the Long comparison
            // turns ascending order into descending.
            Collections.sort(infos, new Comparator() {
                @Override
                public int compare(Object o1, Object t1) {
                    return compareBySize((FileInfo)o1, (FileInfo)t1);
                }

                public int compareBySize(FileInfo f1, FileInfo f2) {
                    return -Long.valueOf(f1.getSize()).compareTo(Long.valueOf(f2.getSize()));
                }
            });
            if (ConfigFacade.getInstance().getAppConfig().app_banner.bigfile_position.equalsIgnoreCase("list")) {
                // Removes at most one existing placeholder. The loop breaks right after the remove
                // because going on with the same iterator after a direct list removal would throw
                // ConcurrentModificationException.
                Iterator iterator = infos.iterator();
                while(iterator.hasNext()) {
                    FileInfo info = (FileInfo)iterator.next();
                    if (info.isEmpty()) {
                        infos.remove(info);
                        break;
                    }
                }
                if (infos.size() > 0) {
                    // Because the list is non-empty here, the index is always 1, just after the
                    // largest file. For example, sizes [5, 9, 2] sort to [9, 5, 2] and become [9,
                    // placeholder, 5, 2].
                    infos.add(infos.size() < 1 ? infos.size() : 1, FileInfo.createEmpty());
                }
            }
        }
    }

    private void onListSizeEmpty() {
        List<FileInfo> list = adapter.getInfos();
        // && binds tighter than ||, so the empty view shows when there are no items or when the
        // only item is a placeholder.
        if (adapter.getItemCount() == 0 || adapter.getItemCount() == 1 && list.get(0).isEmpty()) {
            rlMain.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
            if (mIgnoreItem != null) mIgnoreItem.setEnabled(true);
        }
    }


    private void refreshUiWithLoadData(String[] totalSizeArr, int files) {
        tvTotalSize.setText(totalSizeArr[0]);
        tvUnit.setText(totalSizeArr[1]);
        tvFindFiles.setText(getString(R.string.o, files));
    }

    /**
     * Delivered on the main thread when a file leaves the ignore list; the file goes back into the
     * scan result and the adapter, and the list is re-sorted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IgnoreEmptyEvent.RemoveFileEvent event){
        if (event == null || adapter == null) return;
        rlMain.setVisibility(View.VISIBLE);
        rlEmpty.setVisibility(View.GONE);
        FileInfo removedFile = event.getFile();

        IgnoreManager.getInstance().getScanResult().add(removedFile);
        adapter.addAppItem(removedFile);
        //更新一下
        onFinishScan();


        // The header is updated after each real file is added to the sum, so the last call shows
        // the full count and size; if no real files remain, the header is left unchanged.
        int counts = 0;
        long sizes = 0L;
        for (FileInfo fileInfo : adapter.getInfos()) {
            if (!fileInfo.isEmpty()) {
                counts++;
                sizes = sizes + fileInfo.getSize();
                String[] totalSizeArr = SizeFormatter.formatParts(sizes);
                refreshUiWithLoadData(totalSizeArr, counts);
            }
        }


    }


    /**
     * Adds each file to the adapter and updates the header at once, using the running totals that
     * scanBigFile reset.
     */
    @Override
    public void onFindBigFile(FileInfo file) {
        Logger2.log("BigFile Found");
        bigFileCounts++;
        totalSize += file.getSize();
        String[] totalSizeArr = SizeFormatter.formatParts(totalSize);
        adapter.addAppItem(file);
        refreshUiWithLoadData(totalSizeArr, bigFileCounts);
    }

    @Override
    public void onScanFinish() {
        if (mRefreshItem != null) mRefreshItem.setEnabled(true);
        // When nothing was found, only the empty view is shown; onFinishScan does not run, so the
        // rotation and the action buttons are left as they were.
        if (bigFileCounts == 0) {
            onListSizeEmpty();
        } else {
            onFinishScan();
        }

    }


    private void startScanAnimator() {

        ivScanning.setImageResource(R.drawable.i);
        // Spins the scanning image until finishScanAnimator or onBackPressed cancels it.
        scanAnimator = ObjectAnimator.ofFloat(ivScanning, "rotation", new float[]{0.0F, 360.0F});
        // Repeats forever, giving one full turn per second until finishScanAnimator or
        // onBackPressed cancels it.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setDuration(1000L);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.start();
    }

    private void finishScanAnimator() {

        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }

        // When the scan ends the image scales 1.0 to 0.0, swaps to the finished image and scales
        // back with an overshoot.
        final ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1.0F, 0.0F).setDuration(500L);
        final ValueAnimator growAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500L);
        // This animator has no update listener, so it only delays the start of the shrink by 100
        // ms.
        final ValueAnimator popAnimator = ValueAnimator.ofFloat(1.0F, 1.2F).setDuration(100L);
        popAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkAnimator.start();
            }
        });
        // Starting before the listeners below are added still works, since the animation runs on
        // later frames, after this method returns.
        popAnimator.start();
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float)animation.getAnimatedValue();
                ivScanning.setScaleX(scale);
                ivScanning.setScaleY(scale);
            }
        });
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                growAnimator.start();
                // The rotation is reset so the finished image appears upright, not at the angle
                // where the cancelled spin stopped.
                ivScanning.setRotation(0.0F);
                ivScanning.setImageResource(R.drawable.h);
            }
        });
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float)animation.getAnimatedValue();
                ivScanning.setScaleY(scale);
                ivScanning.setScaleX(scale);
            }
        });
        growAnimator.setInterpolator(new OvershootInterpolator(1.2F));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops events and scan callbacks from reaching this destroyed activity, and disposes of
        // pending deletion tasks so their completion action does not run.
        EventBus.getDefault().unregister(this);
        ScanManager.getInstance().setListener(null);
        disposable.dispose();
    }

    private void loadIntAd() {
        // The ad kept in onAdShown is what onBackPressed checks before letting the activity close.
        AdManager.getInstance().loadAd(AdIds.getExitId(), new AdListener2() {
            @Override
            public void onAdLoaded(AdConfig.AdUnit adUnit) {
                //load next ad
                AdManager.getInstance().loadAd(adUnit.ad_id,null);
                finish();
            }

            @Override
            public void onAdShown(Ad2 ad, boolean fromCache) {
                mExitAd = ad;
            }
        });
    }

    private void showDeleteHLgAD() {
        // Returns early for VIP users; otherwise it refreshes the daily counter first, so the
        // limit check reads today's count.
        if (App.isVIP()) return;
        checkIsOneDay();
        if (PrefUtil.get("SHOW_HLG_TIMES_TODAY", 1) > AdIds.getHlgLimit()) return;
    }

    /**
     * A stored time of 0 means no show was ever recorded, so nothing is reset. Otherwise the
     * counter drops to 0 when the day of the year has changed; for example, a last show on day 40,
     * checked on day 41, resets it.
     */
    private void checkIsOneDay() {
        long time = PrefUtil.get("SHOW_HLG_LAST_TIME", 0L);
        if (time == 0) {
            return;
        }
        Calendar systemCalendar = Calendar.getInstance();
        int currDay = systemCalendar.get(Calendar.DAY_OF_YEAR);
        Calendar firstOpenDate = Calendar.getInstance();
        firstOpenDate.setTimeInMillis(time);
        int openDay = firstOpenDate.get(Calendar.DAY_OF_YEAR);

        if (currDay != openDay) {
            PrefUtil.put("SHOW_HLG_TIMES_TODAY", 0);
        }
    }

    /**
     * Adds one to today's show count and stamps the time that checkIsOneDay compares against.
     */
    private void onShowHlg() {

        // 显示 HLG 广告后，记录相关 pref
        int i = PrefUtil.get("SHOW_HLG_TIMES_TODAY", 1);
        i++;
        PrefUtil.put("SHOW_HLG_TIMES_TODAY", i);
        PrefUtil.put("SHOW_HLG_LAST_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onPermissionGranted() {
        // After permission is granted, storage is always rescanned instead of being reloaded from
        // the database.
        scanBigFile(true);
    }

    private static class SafeLayoutManager extends LinearLayoutManager{
        public SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException during layout is logged and that layout pass is
            // skipped, so the activity does not crash.
            try {
                super.onLayoutChildren(recycler, state);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // A failed scroll is logged and reported as 0 pixels scrolled.
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
                return 0;
            }
        }
    }
}

package com.fast.clean.modules.whitelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.AppEntry;
import be.cr.adloader.BackgroundTask;
import be.cr.adloader.IconCache;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen for choosing launcher apps to keep on the white list. Choices are stored in the
 * "white_list" preferences as flattened component names and as package names.
 */
public class IgnoreListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private Toolbar mToolbar;
    private GridView gv_app_list;
    private ImageView iv_confirm;
    private ImageView iv_bottom_bg;
    private ProgressBar mProgressBar;
    /**
     * Rebuilt on every load. After showApps it holds the checked apps first, then the rest, and it
     * becomes the adapter's backing list.
     */
    private List<AppEntry> selectedList = new ArrayList<>();

    private BackgroundTask mLoadAppTask;
    private AppSelectorAdapter mAppSelectorAdapter;
    private IconCache mIconCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        initActionbar();
        initUI();
        // Set before onResume, so the icon cache is already assigned when loadApp runs in the
        // task.
        mIconCache = IconCache.getInstance();
    }

    private void initActionbar() {
        mToolbar = (Toolbar) findViewById(R.id.ka);
        mToolbar.setTitle(getString(R.string.kg));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initUI() {
        gv_app_list = (GridView) findViewById(R.id.ji);
        mProgressBar = (ProgressBar) findViewById(R.id.t2);
        iv_confirm = (ImageView) findViewById(R.id.lw);
        iv_bottom_bg = (ImageView) findViewById(R.id.ls);

        iv_confirm.setOnClickListener(this);
        iv_confirm.setOnTouchListener(this);
    }

    /**
     * While loading, the grid and confirm button are hidden, so the confirm click cannot fire
     * before an adapter exists.
     */
    private void doLoadAppTask() {
        mLoadAppTask = new BackgroundTask() {

            @Override
            protected void onPreExecute() {
                gv_app_list.setVisibility(View.GONE);
                iv_confirm.setVisibility(View.GONE);
                iv_bottom_bg.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // params is the empty String array passed to execute; loadSortedApps does not read
                // it.
                return loadSortedApps((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showApps((List<AppEntry>) result);
            }

            protected List<AppEntry> loadSortedApps(String... params) {
                //获取所有安装应用
                List<AppEntry> list = loadApp();
                //过滤本应用，不允许添加本应用到白名单
                ArrayList<AppEntry> tempList = new ArrayList<AppEntry>();
                // Own-package entries are collected first and removed afterwards, because removing
                // from list during this loop would throw ConcurrentModificationException.
                for (AppEntry entry : list) {
                    String pkg = entry.componentName.getPackageName();
                    if (pkg.equals(App.get().getPackageName())) {
                        tempList.add(entry);
                    }
                }
                // The app's own launcher entries are never listed, so it cannot be put on its own
                // white list.
                list.removeAll(tempList);
                //排序
                sortByAlphabet(list);
                return list;
            }

            // Runs on the UI thread. Saved component names mark entries as checked, and checked
            // apps move to the top; each group keeps alphabetical order. Example: saved {B}, apps
            // A, B, C gives B, A, C.
            protected void showApps(List<AppEntry> appEntries) {
                selectedList.clear();

                // A set returned by SharedPreferences must not be modified, so it is copied into
                // tempSet before any use.
                Set<String> selectedSet = getSharedPreferences("white_list", Context.MODE_PRIVATE)
                        .getStringSet("selected_app_componentName_set", new HashSet<String>());
                HashSet<String> tempSet = new HashSet<String>();
                tempSet.addAll(selectedSet);
                if (tempSet.size() != 0) {
                    for (AppEntry appEntry : appEntries) {
                        if (tempSet.contains(appEntry.componentName.flattenToString())) {
                            appEntry.selected = true;
                            selectedList.add(appEntry);
                            sortByAlphabet(selectedList);
                        } else {
                            appEntry.selected = false;
                            tempSet.remove(appEntry.componentName.flattenToString());
                        }
                    }

                    if (selectedList != null && selectedList.size() > 0) {
                        // The checked entries are removed from the full list and the remainder is
                        // appended, so the checked apps lead the grid.
                        appEntries.removeAll(selectedList);
                        selectedList.addAll(appEntries);
                        // tempSet is handed to the adapter, which adds and removes names in it as
                        // tiles are tapped.
                        mAppSelectorAdapter = new AppSelectorAdapter(IgnoreListActivity.this, selectedList, tempSet);
                    } else {
                        mAppSelectorAdapter = new AppSelectorAdapter(IgnoreListActivity.this, appEntries, tempSet);
                    }

                } else {
                    // With nothing saved, the adapter starts from an empty set and the list stays
                    // alphabetical.
                    mAppSelectorAdapter = new AppSelectorAdapter(IgnoreListActivity.this, appEntries, new HashSet<String>());
                }
                gv_app_list.setAdapter(mAppSelectorAdapter);

                mProgressBar.setVisibility(View.GONE);
                gv_app_list.setVisibility(View.VISIBLE);
                iv_confirm.setVisibility(View.VISIBLE);
                iv_bottom_bg.setVisibility(View.VISIBLE);
            }
        }.execute(new String[]{});
    }

    private List<AppEntry> loadApp() {

        PackageManager packageManager = App.get().getPackageManager();

        // Only activities with a launcher entry are listed. A package with several launcher
        // activities yields several entries, each with its own component name.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = App.get().getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        List<AppEntry> entries = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo resolveInfo = apps.get(i);
            AppEntry appEntry = new AppEntry(packageManager, resolveInfo, mIconCache, null);
            entries.add(appEntry);
        }
        return entries;
    }

    /**
     * Sorts by label's compareTo; for strings this is case-sensitive, so "Zoom" sorts before
     * "app".
     */
    private void sortByAlphabet(List<AppEntry> list) {
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLabel((AppEntry) lhs, (AppEntry) rhs);
            }

            public int compareByLabel(AppEntry a, AppEntry b) {
                return a.label.compareTo(b.label);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so apps installed or removed in the meantime appear, and checks
        // that were not confirmed are dropped.
        doLoadAppTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadAppTask != null) {
            mLoadAppTask.cancel();
        }
        mIconCache.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lw:
                // Saves exactly what the adapter reports as checked. A saved name for an app no
                // longer listed is left out, so confirming removes it.
                Set<String> selectedComponentNameSet = mAppSelectorAdapter.getSelectedComponentNames();
                Set<String> selectedPackageNames = mAppSelectorAdapter.getSelectedPackageNames();
                SharedPreferences sp = getSharedPreferences("white_list", Context.MODE_PRIVATE);
                // Each remove and put is a separate apply; the later put wins, so each key ends up
                // holding the new set.
                sp.edit().remove("selected_app_componentName_set").apply();
                sp.edit().putStringSet("selected_app_componentName_set", selectedComponentNameSet).apply();
                sp.edit().remove("selected_app_name_set").apply();
                sp.edit().putStringSet("selected_app_name_set", selectedPackageNames).apply();
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.lw:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_confirm.setScaleX(0.8f);
                        iv_confirm.setScaleY(0.8f);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_confirm.setScaleX(1f);
                        iv_confirm.setScaleY(1f);
                        break;
                }
                break;
        }
        return false;
    }

}

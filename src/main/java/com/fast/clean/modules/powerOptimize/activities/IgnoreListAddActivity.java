/*
 * Shows the apps from PowerWhitelistManager's current scan result that are not yet in the stored
 * user whitelist, so the user can pick ones to add. onCreate finds the views in initView before
 * initData fills them, since initData sets their visibility and attaches a WhiteListAdapter built
 * with the flag true and no size listener. The static initListData does the filtering and is
 * public, so other code can call it.
 */
package com.fast.clean.modules.powerOptimize.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AppEntry;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ScanModels;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.powerOptimize.adapter.WhiteListAdapter;
import com.fast.clean.modules.powerOptimize.manager.PowerWhitelistManager;
import com.fast.clean.uibase.SUPOBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Add apps to ignore list
 *
 */
public class IgnoreListAddActivity extends SUPOBaseActivity {

    private RecyclerView rvWhiteList;

    /**
     * Holds this activity itself; it is set in onCreate before initData uses it to reach the
     * manager singleton.
     */
    private Context mContext;

    private RelativeLayout rlContentNull;

    private RelativeLayout rlTopTip;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initData();
    }

    @Override protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b0, container, false);
    }

    @Override protected void onCreateToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.a8);
    }

    private void initView() {
        rvWhiteList = findViewById(R.id.w7);
        rlContentNull = findViewById(R.id.vv);
        rlTopTip = findViewById(R.id.uz);
        rvWhiteList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        ScanModels.ScanResult wrappedResult =
                PowerWhitelistManager.getInstance(mContext).getResult();
        List<AppEntry> adapterData = new ArrayList<>();
        // A missing result, a missing app list or an empty list shows the empty layout and stops
        // before any adapter is attached.
        if (wrappedResult == null || wrappedResult.getApps() == null
                || wrappedResult.getApps().size() == 0) {
            //Nothing to add
            rlContentNull.setVisibility(View.VISIBLE);
            rvWhiteList.setVisibility(View.GONE);
            rlTopTip.setVisibility(View.GONE);
            return;
        }
        List<AppEntry> allData = wrappedResult.getApps();
        if (allData != null) {
            //Add other apps
            if (allData.size() > 0) {
                List<AppEntry> sublist = initListData(allData);
                if (sublist.size() > 0) {
                    adapterData.addAll(sublist);
                }
            }
        }
        // When every scanned app is already whitelisted, the filtered list is empty: the empty
        // layout is shown, but the adapter below is still attached with no rows.
        if (adapterData.size() == 0) {
            rlContentNull.setVisibility(View.VISIBLE);
            rvWhiteList.setVisibility(View.GONE);
            rlTopTip.setVisibility(View.GONE);
        }
        //Add view
        WhiteListAdapter removeListAdapter = new WhiteListAdapter(adapterData, true, null);
        rvWhiteList.setAdapter(removeListAdapter);
    }

    /**
     * Returns the apps that are not yet in the user whitelist, each set to unselected
     */
    public static List<AppEntry> initListData(List<AppEntry> needCleanAppItems) {
        // An app counts as whitelisted when its package name is a whole entry of this stored
        // string (names each followed by a comma).
        String selectPackages = PrefUtil.getString("pre_key_user_whitelist", "");
        List<AppEntry> adapterData = new ArrayList<>();
        if (needCleanAppItems != null && needCleanAppItems.size() > 0) {
            //Go through all given apps
            for (int i = 0; i < needCleanAppItems.size(); i++) {
                AppEntry appItem = needCleanAppItems.get(i);
                // Wrapping both sides in commas matches whole names only: with stored "a.b,c.d,"
                // the text ",a.b,c.d," contains ",c.d," but not ",b,", so an app named "b" is
                // kept.
                if (("," + selectPackages).contains("," + appItem.getPackageName() + ",") == false) {
                    // The checked flag is cleared on the caller's own entries, not on copies, so
                    // the items in the scan result change too.
                    appItem.setChecked(false);
                    adapterData.add(appItem);
                }
            }
        }
        return adapterData;
    }
}

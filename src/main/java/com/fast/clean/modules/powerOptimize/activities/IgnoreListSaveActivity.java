/*
 * Shows the user's power-saver whitelist in two groups and lets the user open
 * IgnoreListAddActivity to add more. On the first load it builds the list from
 * PowerWhitelistManager.buildCleanResult and sets a preference flag; later loads partition the
 * stored whitelisted apps instead. Both the add button and the menu item start the add screen with
 * request code 110, and onActivityResult reloads the list when that screen returns. The adapter
 * runs with the flag false and reports through its listener when the last row goes, so the empty
 * layout can be shown.
 */
package com.fast.clean.modules.powerOptimize.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AppEntry;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ScanModels;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.powerOptimize.adapter.WhiteListAdapter;
import com.fast.clean.modules.powerOptimize.manager.PowerWhitelistManager;
import com.fast.clean.uibase.SUPOBaseActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The Power Optimization White List
 *
 */
public class IgnoreListSaveActivity extends SUPOBaseActivity {

    private RecyclerView rvWhiteList;

    private RelativeLayout rlTopTip;

    private RelativeLayout rlContentNull;

    /**
     * Created on the main thread in onCreate, so its posts run on that thread's looper.
     */
    private Handler mHandler;

    private Context mContext;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mContext = this;

        initView();

        // A zero delay still defers initData to a later pass of the main message loop, after
        // onCreate has returned; initView must run first because initData touches the views it
        // finds.
        mHandler.postDelayed(new Runnable() {

            @Override public void run() {
                initData();
            }
        }, 0);
    }

    @Override protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b1, container, false);
    }

    @Override protected void onCreateToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.kg);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Uses the same request code 110 as the button, so onActivityResult reloads after either
        // path; the call still falls through to super.
        if (item.getItemId() == R.id.qc) {
            Intent whiteListAddActivity = new Intent(IgnoreListSaveActivity.this, IgnoreListAddActivity.class);
            safeStartActivityForResult(this, whiteListAddActivity, 110);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void initData() {
        ScanModels.CleanResult wrappedResult;
        // The flag is written right after the first build, so buildCleanResult runs only until the
        // flag is stored; every later call, including reloads from onActivityResult, uses the
        // saved whitelist.
        if (PrefUtil.getBoolean("pref_key_has_init_whitelist", false) == false) {
            wrappedResult = PowerWhitelistManager.buildCleanResult(mContext);
            PrefUtil.putBoolean("pref_key_has_init_whitelist", true);
        } else {
            wrappedResult = PowerWhitelistManager.partitionApps(
                    PowerWhitelistManager.loadWhitelistedApps(mContext), mContext);
        }
        List<AppEntry> adapterData = new ArrayList<>();
        // Returning here attaches no adapter and changes no visibility, so the screen keeps
        // whatever state the layout or an earlier load left.
        if (wrappedResult == null || wrappedResult.getInstalledApps() == null || wrappedResult
                .getSuggestedApps() == null || (wrappedResult.getSuggestedApps().size() == 0
                && wrappedResult.getInstalledApps().size() == 0)) {
            return;
        }
        //Applications
        List<AppEntry> runningCleanList = wrappedResult.getSuggestedApps();
        AppEntry item;
        if (runningCleanList != null) {
            if (runningCleanList.size() > 0) {
                // An entry with an empty package name and type 1 goes before the suggested apps,
                // and one of type 2 before the installed apps; each is added only when its group
                // has entries.
                item = new AppEntry(this, "");
                item.setType(1);
                adapterData.add(item);
                adapterData.addAll(runningCleanList);
            }
        }
        //Other apps
        List<AppEntry> otherCleanList = wrappedResult.getInstalledApps();
        if (otherCleanList != null) {
            //Add other apps
            if (otherCleanList.size() > 0) {
                item = new AppEntry(this, "");
                item.setType(2);
                adapterData.add(item);
                adapterData.addAll(otherCleanList);
            }
        }
        if (adapterData.size() == 0) {
            rlContentNull.setVisibility(View.VISIBLE);
            rlTopTip.setVisibility(View.GONE);
            rvWhiteList.setVisibility(View.GONE);
        } else {
            // Showing the tip and list here matters on a reload, after onListEmpty may have shown
            // the empty layout.
            rlContentNull.setVisibility(View.GONE);
            rlTopTip.setVisibility(View.VISIBLE);
            rvWhiteList.setVisibility(View.VISIBLE);
        }
        //Add view
        WhiteListAdapter removeListAdapter =
                new WhiteListAdapter(adapterData, false, new WhiteListAdapter.SizeChangeListener() {
                    // Only the empty layout and the tip change; the list view stays visible.
                    @Override public void onListEmpty() {
                        rlContentNull.setVisibility(View.VISIBLE);
                        rlTopTip.setVisibility(View.GONE);
                    }
                });
        rvWhiteList.setAdapter(removeListAdapter);
    }

    private void initView() {
        /*Acquire the tip and empty layouts, the list and the add button*/
        rlTopTip = findViewById(R.id.vn);
        rlContentNull = findViewById(R.id.vv);
        rvWhiteList = findViewById(R.id.w7);
        Button btnAddWhiteList = findViewById(R.id.e0);

        /*Lay out the list vertically*/
        rvWhiteList.setLayoutManager(new LinearLayoutManager(this));

        btnAddWhiteList.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                Logger2.log("WhiteListSaveActivity", "click");
                Intent whiteListAddActivity = new Intent(IgnoreListSaveActivity.this, IgnoreListAddActivity.class);
                safeStartActivityForResult(IgnoreListSaveActivity.this, whiteListAddActivity, 110);
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reloads the list.
        if (requestCode == 110) {
            initData();
        }
    }

    /**
     * Logs the call and starts the activity for a result, skipping a null intent
     */
    public static void safeStartActivityForResult(IgnoreListSaveActivity activity, Intent intent, int requestCode) {
        // Logs a fixed debug line through the imported Logger before every launch; a null intent
        // then starts nothing.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/powerOptimize/activities/IgnoreListSaveActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Shows the history of uninstalled apps from the history database. onViewCreated sets up the
 * RecyclerView, adapter and state view, then getData loads records on a background task. That task
 * drops and deletes records whose package is installed again, and showHistory then fills mData
 * with the rest, plus an optional Placeholder row. A context-menu entry deletes one record.
 * loadApps reloads the list once the view exists, and the visibility callbacks log a page event.
 */
package com.quataza.library.ui.apkhistory;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AppHistoryManager;
import be.cr.adloader.AppListManager;
import be.cr.adloader.BackgroundTask;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.HistoryItem;
import be.cr.adloader.Logger2;

import com.quataza.library.AppEnvironment;
import com.quataza.library.R;
import com.quataza.library.ui.base.adapter.MultiTypeAdapter;
import com.quataza.library.ui.misc.Placeholder;
import com.quataza.library.view.DividerItemDecoration;
import com.quataza.library.view.StateView;
import com.fast.common.base.BaseFragment;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 卸载历史记录界面
 */

public class UnInstallHistoryFragment extends BaseFragment implements AppListManager {
    public static final String TAG = "UnInstallHistoryFragment";

    /**
     * The same list instance is given to the adapter in initViews and again through setData;
     * showHistory and onContextItemSelected change it in place.
     */
    private List<Object> mData = new ArrayList<>();
    private StateView mStateView;
    private MultiTypeAdapter multiTypeAdapter;
    private RecyclerView rvAppUninstallHistory;

    public static Fragment getInstance() {
        return new UnInstallHistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        getData();
    }

    private void initViews(View view) {
        rvAppUninstallHistory = (RecyclerView) view.findViewById(R.id.v);
        mStateView = (StateView) view.findViewById(R.id.x);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvAppUninstallHistory.setLayoutManager(linearLayoutManager);
        multiTypeAdapter = new MultiTypeAdapter(mData);
        rvAppUninstallHistory.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        multiTypeAdapter.setTypeFactory(new ApkHistoryTypeFactory());
        rvAppUninstallHistory.setAdapter(multiTypeAdapter);
        // NormalViewHolder adds the context-menu entry, using its adapter position as the item id
        // that onContextItemSelected reads back.
        registerForContextMenu(rvAppUninstallHistory);
        mStateView.setEmptyText(getString(R.string.j, DensityUtil.getDisplayValue(getContext())));
    }

    public void getData() {
        new BackgroundTask<Void, Void, List<HistoryItem>>() {
            @Override
            protected List<HistoryItem> doInBackground(Void... args) {
                List<HistoryItem> historyItems = AppHistoryManager.getInstance().getDatabase().queryAll();

                // check app has installed
                Iterator<HistoryItem> iterator = historyItems.iterator();
                // If getApplicationInfo throws (NameNotFoundException for a missing package), the
                // exception is swallowed and the record stays. A result means the app is installed
                // again, so its record is deleted from the database and removed through the
                // iterator, which avoids a ConcurrentModificationException.
                while (iterator.hasNext()) {
                    HistoryItem item = iterator.next();
                    try {
                        ApplicationInfo applicationInfo = AppEnvironment.context
                                .getPackageManager().getApplicationInfo(item.getPackageName(), 0);
                        if (applicationInfo != null) {
                            AppHistoryManager.getInstance().getDatabase().delete(item.getPackageName());
                            iterator.remove();
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Only packages that are still not installed remain in the returned list.
                return historyItems;
            }

            @Override
            protected void onPreExecute() {
                // set loading state
                mStateView.setState(StateView.State.LOADING);
            }

            @Override
            protected void onPostExecute(List<HistoryItem> historyItems) {
                showHistory(historyItems);
            }
        }.execute();
    }

    protected void showHistory(List<HistoryItem> historyItems) {
        mData.clear();
        // The placeholder is added only when the configured position equals "list", ignoring case.
        // With one item it goes last; with more it is inserted at index 2, so 5 items give [h0,
        // h1, P, h2, h3, h4]. With no items mData stays empty and no placeholder is added.
        if (historyItems.size() == 1) {
            mData.addAll(historyItems);
            if (ConfigFacade.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
                mData.add(new Placeholder());
            }
        }
        if (historyItems.size() > 1) {
            mData.addAll(historyItems);
            if (ConfigFacade.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
                mData.add(2, new Placeholder());
            }
        }

        multiTypeAdapter.setData(mData);

        // Size 0 occurs only when there were no history items, since the placeholder is never
        // added to an empty list.
        if (mData.size() == 0) {
            mStateView.setState(StateView.State.EMPTY);
        } else {
            mStateView.setState(StateView.State.CONTENT);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id is the adapter position, which indexes mData directly because the
        // adapter shows that list. Only a HistoryItem passes the check, so a placeholder at that
        // index is ignored.
        Object o = mData.get(item.getItemId());
        if (o != null && o instanceof HistoryItem) {
            AppHistoryManager.getInstance().getDatabase().delete(((HistoryItem) o).getPackageName());
            mData.remove(o);
            multiTypeAdapter.notifyDataSetChanged();
            // A list left holding only the placeholder counts as empty: deleting h0 from [h0, P]
            // leaves [P] and sets EMPTY.
            if (mData.size() == 0 || (mData.size() == 1 && mData.get(0) instanceof Placeholder)) {
                // set empty state
                mStateView.setState(StateView.State.EMPTY);
            }
        }
        // Returns true for every item, so the selection is consumed here.
        return true;
    }

    /**
     * Single add and remove notifications change nothing; the list refreshes only through
     * loadApps.
     */
    @Override
    public void addAppItem(String packageName, boolean isSystemApp) {
    }

    @Override
    public void removeAppItem(String packageName) {
    }

    @Override
    public void loadApps() {
        // The view guard keeps getData from touching mStateView before initViews has run.
        if (isViewCreated()) {
            Logger2.log("receive");
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle changes forward visibility only while the hint is set, and setUserVisibleHint
        // forwards only while resumed, so either order reports each change. called is false from
        // onResume and onPause and true from setUserVisibleHint.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean called) {
        if (isVisibleToUser) {
            // Logs "2" when the adapter has no rows and "1" otherwise.
            AppEnvironment.logEventValue("Show_APPManager_UninstallHistory_APPPage", multiTypeAdapter.getItemCount() == 0 ? "2" : "1");
        }
    }
}

/*
 * Fragment that lists installed apps, lets the user sort them by one of three keys chosen in a
 * SortTypeView, and inserts or drops single packages through addAppItem and removeAppItem. On
 * Android O and later without usage access, the first scan is deferred through needScan until
 * onResume finds access granted; otherwise onViewCreated starts LoadAppsTask at once. LoadAppsTask
 * scans and date-sorts the apps, adds an ad entry at the top when the banner config says "list",
 * publishes the result into appInfoList, then fills in sizes on a TaskRunner worker. appInfoList
 * is the adapter's backing list, so each change to it is followed by notifyDataSetChanged.
 */
package com.quataza.library.ui.apkinstall;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AppCache;
import be.cr.adloader.AppListManager;
import be.cr.adloader.AppScanner;
import be.cr.adloader.BackgroundTask;
import be.cr.adloader.IconProvider;
import be.cr.adloader.Logger2;
import be.cr.adloader.NameComparator;
import be.cr.adloader.PackageUsageHelper;
import be.cr.adloader.SizeCallback;
import be.cr.adloader.DateComparator;
import be.cr.adloader.SizedItem;
import be.cr.adloader.TaskRunner;
import be.cr.adloader.TriggerComparator;

import com.quataza.library.AppEnvironment;
import com.quataza.library.res.R;
import com.quataza.library.ui.base.adapter.MultiTypeAdapter;
import com.quataza.library.view.DividerItemDecoration;
import com.quataza.library.view.SortTypeView;
import com.quataza.library.view.StateView;
import com.fast.analytics.AnalyticsFacade;
import com.fast.common.base.BaseFragment;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstallAppFragment extends BaseFragment implements AppListManager {
    /**
     * Handed to the adapter in initView and only ever changed in place (clear, addAll, add,
     * remove, sort), so the adapter always sees the current contents.
     */
    private List<SizedItem> appInfoList = new ArrayList<>();
    private MultiTypeAdapter appItemAdapter;
    private RelativeLayout mSortRelativeLayout;
    private StateView mStateView;
    private SortTypeView mSortView;
    private LinearLayout mSortArrowArea;
    private ImageView mImageViewUp, mImageViewDown;
    /**
     * One direction flag per sort key, passed to that key's comparator; each is flipped only when
     * the arrow area is tapped while its key is selected, so switching keys keeps each key's last
     * setting.
     */
    private boolean mDescDate = true;
    private boolean mDescSize = true;
    private boolean mDescName = true;
    private PackageUsageHelper mPackageUsageHelper;

    public InstallAppFragment() {
        mPackageUsageHelper = PackageUsageHelper.Stats.getInstance();
    }

    public static Fragment getInstance() {
        return new InstallAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Without usage access on O and later, nothing is scanned here; onResume checks needScan
        // and starts the task once access has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mPackageUsageHelper.hasUsageAccess(getActivity())) {
           needScan = true;
        } else {
            new LoadAppsTask().execute();
        }

    }

    /**
     * Cleared by onResume before it starts the deferred scan, so that scan runs only once.
     */
    private boolean needScan = false;
    private void initView(View view) {
        mSortRelativeLayout = (RelativeLayout)view.findViewById(R.id.f);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.b);
        mStateView = (StateView)view.findViewById(R.id.h);
        mSortView = (SortTypeView)view.findViewById(R.id.g);
        mSortArrowArea = (LinearLayout)view.findViewById(R.id.e);
        mImageViewDown = (ImageView)view.findViewById(R.id.c );
        mImageViewUp = (ImageView)view.findViewById(R.id.d);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), 1);
        recyclerView.addItemDecoration(itemDecorator);
        appItemAdapter = new MultiTypeAdapter(appInfoList);
        appItemAdapter.setTypeFactory(new AppItemTypeFactory());
        recyclerView.setAdapter(appItemAdapter);
        // The sort controls stay hidden until the first load publishes its result in
        // onPostExecute.
        mSortRelativeLayout.setVisibility(View.GONE);
        mSortView.setOnClickSortTypeListener(new SortTypeView.OnSortTypeClickListener() {
            @Override
            public void onSortTypeClick(int position) {
                // Choosing another key re-sorts with that key's stored direction and leaves every
                // flag unchanged.
                sortAppInfoList(false);
            }
        });

        mSortArrowArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrows flips the direction of the currently selected key, then
                // re-sorts.
                sortAppInfoList(true);
            }
        });
    }

    /**
     * Sorts appInfoList in place by the selected index: 0 uses DateComparator with mDescDate, 1
     * uses TriggerComparator with mDescSize, 2 uses NameComparator with mDescName, and the arrow
     * images follow the same flag. Example: index 2 with mDescName true and reverseType true flips
     * the flag to false, sorts with NameComparator(false), and sets the up and down arrows to
     * drawables b and c. An index outside 0 to 2 sorts nothing but still resets the ad and
     * notifies.
     */
    private void sortAppInfoList(boolean reverseType) {
        // On an empty list the method returns early, without touching the ad entry or notifying
        // the adapter.
        if(appInfoList.size()==0) {
            return;
        }
        int index = mSortView.getSelectedIndex();
        switch (index) {
            case 0:
                if(reverseType) {
                    mDescDate = !mDescDate;
                }
                Collections.sort(appInfoList, new DateComparator(mDescDate));
                mImageViewUp.setImageResource(mDescDate ? R.drawable.d : R.drawable.b);
                mImageViewDown.setImageResource(mDescDate ? R.drawable.a: R.drawable.c);
                break;
            case 1:
                if(reverseType) {
                    mDescSize = !mDescSize;
                }
                Collections.sort(appInfoList, new TriggerComparator(mDescSize));
                mImageViewUp.setImageResource(mDescSize ? R.drawable.d : R.drawable.b);
                mImageViewDown.setImageResource(mDescSize ? R.drawable.a: R.drawable.c);
                break;
            case 2:
                if(reverseType) {
                    mDescName = !mDescName;
                }
                Collections.sort(appInfoList, new NameComparator(mDescName));
                mImageViewUp.setImageResource(mDescName ? R.drawable.d : R.drawable.b);
                mImageViewDown.setImageResource(mDescName ? R.drawable.a: R.drawable.c);
                break;
        }

        // The ad entry is sorted together with the apps, so in "list" mode it is moved back to
        // index 0 after each sort.
        if(ConfigFacade.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
            resetAdItem();
        }
        appItemAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first ad entry found and inserts a new one at index 0; if no ad entry was
     * present, one is added anyway. The break is required because continuing a for-each loop after
     * removing from an ArrayList throws ConcurrentModificationException.
     */
    private void resetAdItem() {
        for (SizedItem appInfo: appInfoList) {
            if(appInfo.isAd()) {
                appInfoList.remove(appInfo);
                break;
            }
        }
        appInfoList.add(0, SizedItem.createAdItem());
    }

    /**
     * Linear scan over the list; a null packageName never matches, so it yields false.
     */
    private boolean containsByPackageName(String packageName) {
        int size = appInfoList.size();
        boolean contains = false;
        for (int index=0;index<size;index++){
            SizedItem appInfo = appInfoList.get(index);
            if (packageName != null && packageName.equals(appInfo.getPackageName())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public void loadApps() {
        if(!isViewCreated()) {
            return;
        }
    }

    /**
     * Skips packages that are already listed; otherwise it builds a SizedItem from PackageManager
     * data on a TaskRunner worker and adds it only when AppScanner.querySize reports sizes, on the
     * UI thread.
     */
    @Override
    public void addAppItem(final String packageName, boolean isReplacing) {


        if (containsByPackageName(packageName)) {
            return;
        }

            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageManager p = AppEnvironment.context.getPackageManager();
                        // A missing package makes getPackageInfo throw NameNotFoundException; the
                        // catch below logs it and nothing is added.
                        final PackageInfo info = p.getPackageInfo(packageName, 0);
                        final ApplicationInfo appInfo =  p.getApplicationInfo(packageName, 0);
                        final SizedItem appInfoInstalled = new SizedItem();
                        appInfoInstalled.setPackageName(packageName);
                        appInfoInstalled.setVersionName(info.versionName);
                        appInfoInstalled.setLabel(String.valueOf(p.getApplicationLabel(info.applicationInfo)));
                        appInfoInstalled.setSourceDir(appInfo.sourceDir);
                        appInfoInstalled.setIcon(IconProvider.getInstance().loadIcon(appInfo));
                        appInfoInstalled.setInstallTime(info.firstInstallTime);
                        AppScanner.querySize(packageName, new SizeCallback() {
                            @Override
                            public void onSizeCalculated(long codeSize, long dataSize) {
                                appInfoInstalled.setCodeSize(codeSize);
                                appInfoInstalled.setDataSize(dataSize);

                                // If the activity is gone or finishing when the sizes arrive, the
                                // list is left unchanged.
                                if(getActivity()!=null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            appInfoList.add(appInfoInstalled);
                                            // The list is non-empty right after the add, so this
                                            // call does not return early; it re-sorts and, in
                                            // "list" mode, puts the ad back at index 0.
                                            sortAppInfoList(false);
                                            appItemAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });

                        // This runs right after querySize returns, not inside its callback.
                        AppCache.save(appInfoInstalled);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    @Override
    public void removeAppItem(String packageName) {
        // The size is read once before the loop, so the break after the single removal keeps the
        // loop from indexing past the shortened list; only the first matching entry is removed.
        int size = appInfoList.size();
        for (int index=0;index<size;index++){
            SizedItem appInfo = appInfoList.get(index);
            if (packageName != null && packageName.equals(appInfo.getPackageName())) {
                appInfoList.remove(appInfo);
                break;
            }
        }

        // If this removal emptied the list, sortAppInfoList returns without notifying, and the
        // next line still refreshes the adapter.
        sortAppInfoList(false);
        appItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On O and later, access is checked again on every resume: when it is granted, a deferred
        // scan runs once; when it is not, the request dialog is shown again on each resume. Below
        // O the event is always tracked as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity() != null) {
            if (mPackageUsageHelper.hasUsageAccess(getActivity())) {
                AnalyticsFacade.trackEvent(getActivity(), "usage_access_enabled");
                if(needScan) {
                    needScan = false;
                    new LoadAppsTask().execute();
                }
            } else {
                showPackageUsageDialog();
            }
        } else {
            AnalyticsFacade.trackEvent(getActivity(), "usage_access_enabled");
        }


        // Only a fragment whose user-visible hint is set reports that it is shown; hint changes
        // while it is already resumed are handled in setUserVisibleHint.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    private void showPackageUsageDialog() {
        if(getActivity()==null) {
            return;
        }

        new AlertDialog.Builder(getActivity()).setIcon(R.drawable.f)
                .setTitle(R.string.g)
                .setMessage(R.string.h)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击"确认"后的操作
                        try {
                            // Any error from the access request is swallowed; access stays
                            // unchanged, and the next onResume shows the dialog again.
                            mPackageUsageHelper.requestUsageAccess(getActivity());
                        }catch (Exception e){
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so a visible fragment reports that it is hidden when paused.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed, onResume does the reporting, so reporting here only
        // while resumed avoids logging the page twice.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean fromSetUserVisibleHint) {
        if (isVisibleToUser) {
            // Only a change to visible logs the page; becoming hidden does nothing.
            AppEnvironment.logPage("Show_APPManager_UninstallPage");
        }
    }

    private class LoadAppsTask extends BackgroundTask<Void, Void, List<SizedItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading state stays on until onPostExecute switches it to CONTENT or EMPTY.
            mStateView.setState(StateView.State.LOADING);
        }

        @Override
        protected List<SizedItem> doInBackground(Void ... params) {
            List<SizedItem> result = AppScanner.scanInstalled(AppEnvironment.context);
            // The first order uses the date key with the current mDescDate, which is the key at
            // sort index 0.
            Collections.sort(result, new DateComparator(mDescDate));

            // The ad entry is added only to a non-empty result, so an empty scan shows the EMPTY
            // state rather than a lone ad row.
            if (result.size() == 0) {
                return result;
            } else {
                if(ConfigFacade.getInstance().getAppConfig().app_banner.appmgr_position.equalsIgnoreCase("list")) {
                    result.add(0, SizedItem.createAdItem());
                }
                return result;
            }

        }

        @Override
        protected void onPostExecute(List<SizedItem> result) {
            super.onPostExecute(result);

            // Because the ad is added only when apps were found, a non-empty result always
            // contains at least one app.
            if (result.size() > 0) {
                mStateView.setState(StateView.State.CONTENT);
            } else {
                mStateView.setState(StateView.State.EMPTY);
            }
            // Contents are replaced in place so the adapter keeps its reference to the same list
            // object.
            appInfoList.clear();
            appInfoList.addAll(result);
            appItemAdapter.notifyDataSetChanged();
            mSortRelativeLayout.setVisibility(View.VISIBLE);
            // Rows are shown first with whatever sizes they already have; the size lookups then
            // update the same SizedItem objects.
            loadAppSizes();
        }

        private void loadAppSizes() {
            // Snapshot copy: the worker iterates this copy while the UI thread may add, remove or
            // re-sort appInfoList. The items are shared, so size setters change the rows that the
            // adapter shows.
            final List<SizedItem> items = new ArrayList<>(appInfoList);
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                        if(appInfoList != null){
                            // Cached before any size has been set in this pass.
                            AppCache.saveAll(items);
                            for (int i = 0; i < items.size(); i++) {
                                final SizedItem app = items.get(i);
                                // Below O, sizes arrive through querySize callbacks and each
                                // callback refreshes the adapter; on O and later they are read
                                // directly from PackageUsageHelper.Stats inside this loop.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    final int index = i;
                                    AppScanner.querySize(app.getPackageName(),new SizeCallback(){
                                        @Override
                                        public void onSizeCalculated(long codeSize, long dataSize) {
                                            app.setCodeSize(codeSize);
                                            app.setDataSize(dataSize);

                                            if(getActivity()!=null && !getActivity().isFinishing()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Callbacks can finish in any order, so each one
                                                        // refreshes the adapter.
                                                        appItemAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        }
                                    });

                                } else {
                                    if(TextUtils.isEmpty(app.getPackageName())) {
                                        // items without a package (the ad entry) get fixed placeholder sizes
                                        app.setDataSize(1024L);
                                        app.setCodeSize(1024L);
                                    }else {
                                        PackageUsageHelper.Stats stats = PackageUsageHelper.Stats.getInstance().query(AppEnvironment.context, app.getPackageName());
                                        app.setCodeSize(stats.getCodeSize());
                                        app.setDataSize(stats.getDataSize());
                                        Logger2.log("package size:"+app.getPackageName()+","+stats.getCodeSize());
                                    }
                                    final int index = i;
                                    // Each item posts a runnable, but only the one for the last
                                    // index refreshes; runOnUiThread from this worker queues the
                                    // posts in order, so that refresh comes after every size has
                                    // been set. Example: with 5 items, indexes 0 to 3 post
                                    // runnables that do nothing and index 4 notifies. If the
                                    // activity is gone by the last item, no refresh happens.
                                    if(getActivity()!=null && !getActivity().isFinishing()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                    // A single refresh, posted for
                                                    // the last item.
                                                    if(index == items.size()-1) {
                                                    appItemAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                }
            });
        }

    }
}

/*
 * Lists APK files found on the device in a sticky-header RecyclerView, split into sections by
 * whether each file's package is installed, and deletes the ones the user selects. Loading runs
 * through LoadApkFilesTask: it drops items whose file is gone, marks each item installed or not
 * against the installed package list, and hands the sections to showHeaderInfos, which stores them
 * in apkFileHeaderInfos and the adapter. Selection flags live on the ApkItem objects that the
 * fragment and adapter share, and the adapter's listener recomputes whether the clean button is
 * enabled. cleanSelectedApk splits the selection into two delete lists, and
 * removeSelectedApksAndUpdateUI reads them once ApkFileManager reports the deletion.
 */
package com.quataza.library.ui.apkfile;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.ApkFileManager;
import be.cr.adloader.ApkItem;
import be.cr.adloader.AppListManager;
import be.cr.adloader.BackgroundTask;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.ProcessManager;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.ApkUtils;

import com.quataza.library.R;
import com.quataza.library.AppEnvironment;
import com.quataza.library.view.DividerItemDecoration;
import com.quataza.library.view.StateView;
import com.fast.common.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Through AppListManager, loadApps and addAppItem both trigger a full reload of the list, while
 * removeAppItem does nothing.
 */
public class ApkFileFragment extends BaseFragment implements AppListManager {
    private Button btnClean;
    private StateView mStateView;
    private RecyclerView apkRecyclerView;
    /**
     * Non-null while a load is pending or running; showHeaderInfos sets it back to null, so each
     * later load builds a new task instead of re-executing a finished one.
     */
    private LoadApkFilesTask asyncTask;
    private ApkFileItemAdapter apkFileItemAdapter;
    /**
     * Replaced by the task's result, then edited in place after a deletion; the adapter is handed
     * this same list reference each time, so both see the same sections and item objects.
     */
    private List<ApkFileHeaderInfo> apkFileHeaderInfos = new ArrayList<>();
    /**
     * Filled by cleanSelectedApk and read later by removeSelectedApksAndUpdateUI, so they must
     * keep their contents until the delete callback runs; each clean clears them first.
     */
    private ArrayList<ApkItem> deleteInstallApks = new ArrayList<>();
    private ArrayList<ApkItem> deleteUninstallApks = new ArrayList<>();

    public static Fragment getInstance() {
        return new ApkFileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.d, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化View
     */
    private void initView(View parent) {
        btnClean = parent.findViewById(R.id.i);
        mStateView = parent.findViewById(R.id.x);
        apkRecyclerView = parent.findViewById(R.id.b);
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelectedApk();
            }
        });
        apkFileItemAdapter = new ApkFileItemAdapter(getContext());
        apkRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        apkRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        apkFileItemAdapter.setOnChangeItemListener(new ApkFileItemAdapter.OnChangeItemListener() {
            @Override
            public void onSelectionChanged() {
                // The break leaves only the inner loop, so later sections are still scanned, but
                // once set hasSelection cannot return to false.
                boolean hasSelection = false;
                if (apkFileHeaderInfos != null) {
                    for (ApkFileHeaderInfo fileHeaderInfo : apkFileHeaderInfos) {
                        List<ApkItem> items = fileHeaderInfo.getItems();
                        if (items != null) {
                            for (ApkItem item : items) {
                                if (item.isSelected()) {
                                    hasSelection = true;
                                    break;
                                }
                            }
                        }

                    }
                }
                if (hasSelection) {
                    btnClean.setEnabled(true);
                } else {
                    btnClean.setEnabled(false);
                }
            }
        });
        apkRecyclerView.setAdapter(apkFileItemAdapter);
        // The button starts disabled because a fresh load has nothing selected; it is re-enabled
        // only through the selection listener above.
        loadBackUpAppInfos();
        btnClean.setEnabled(false);
        mStateView.setEmptyText(getString(R.string.c, DensityUtil.getDisplayValue(getContext())));
    }

    /**
     * 加载apk文件列表
     */
    private void loadBackUpAppInfos() {
        // Returns when isViewCreated is false, since the load's result writes into mStateView,
        // btnClean and the adapter.
        if (!isViewCreated()) {
            return;
        }
        if (asyncTask == null) {
            asyncTask = new LoadApkFilesTask();
        }
        // A task that is not idle is still loading, so repeated calls, for example from loadApps
        // and addAppItem in quick succession, are dropped rather than starting a second load.
        if (!asyncTask.isIdle()) {
            return;
        }
        mStateView.setState(StateView.State.LOADING);
        asyncTask.execute();
    }

    /**
     * Linear scan by exact package name; a null list counts as empty and yields false. It runs
     * once per APK, so the cost is APKs times installed packages, e.g. 20 files against 300
     * packages is up to 6000 comparisons.
     */
    private boolean contains(List<PackageInfo> infos, String packageName) {
        int count = infos == null ? 0 : infos.size();
        for (int i = 0; i < count; i++) {
            if (infos.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 清理选中的apk包
     */
    private void cleanSelectedApk() {
        // Both lists are cleared first so entries from an earlier clean do not reach the next
        // delete callback.
        deleteInstallApks.clear();
        deleteUninstallApks.clear();
        List<ApkItem> deleteItems = new ArrayList<>();
        if (apkFileHeaderInfos != null) {
            for (ApkFileHeaderInfo headerInfo : apkFileHeaderInfos) {
                List<ApkItem> items = headerInfo.getItems();
                if (items != null) {
                    for (ApkItem item : items) {
                        if (item.isSelected()) {
                            // isInstalled was set by the loader from the installed package list at
                            // load time; it is not rechecked here.
                            if (item.isInstalled()) {
                                deleteInstallApks.add(item);
                            } else {
                                deleteUninstallApks.add(item);
                            }
                        }
                    }
                }
            }
            // deleteItems holds installed-package APKs first, then the rest; the two source lists
            // stay filled for the callback.
            deleteItems.addAll(deleteInstallApks);
            deleteItems.addAll(deleteUninstallApks);
        }
        // With nothing selected a toast is shown, and neither the delete call nor the event log
        // happens.
        if (deleteItems.size() == 0) {
            Toast.makeText(getContext(), "Selected first", Toast.LENGTH_SHORT).show();
            return;
        }
        // onDeleted gets the freed byte count, shows it formatted in a toast, then prunes the
        // deleted items from the sections; onFailed leaves the list and selection as they are.
        ApkFileManager.deleteApks(deleteItems, new ApkFileManager.Callback() {
            @Override
            public void onDeleted(long freeSpace) {

                String formatSize = SizeFormatter.format(freeSpace);
                String msg = getString(R.string.d, formatSize);
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                removeSelectedApksAndUpdateUI();
            }

            @Override
            public void onFailed() {

            }
        });
        // Logged as soon as deleteApks returns, whether or not the callback has run yet.
        AppEnvironment.logEvent("Clean_APPManager_APKFlies");
    }

    @Override
    public void loadApps() {
        loadBackUpAppInfos();
    }

    @Override
    public void addAppItem(String pkg, boolean fromReceiver) {
        // pkg and fromReceiver are ignored; the whole list reloads, which also refreshes each
        // item's installed state.
        loadBackUpAppInfos();
    }

    @Override
    public void removeAppItem(String pkg) {

    }

    /**
     * Rebuilds the sections from the current item lists minus the items just deleted, using
     * removeAll, which compares by equals. Section 0's list loses deleteUninstallApks and section
     * 1's list loses deleteInstallApks; then the header list is rebuilt with empty sections left
     * out.
     */
    private void removeSelectedApksAndUpdateUI() {
        // With no sections there is nothing to prune, and the state view is left as it is.
        if (apkFileHeaderInfos.size() == 0) {
            return;
        }
        List<ApkItem> installItemList2 = new ArrayList<>();
        List<ApkItem> unInstallItemList2 = new ArrayList<>();

        // With a single section, its item list is assigned to whichever local matches a non-empty
        // delete list, and that delete list is removed from it.
        if (apkFileHeaderInfos.size() == 1) {
            if (deleteUninstallApks.size() > 0) {
                installItemList2 = apkFileHeaderInfos.get(0).getItems();
                installItemList2.removeAll(deleteUninstallApks);
            }
            if (deleteInstallApks.size() > 0) {
                unInstallItemList2 = apkFileHeaderInfos.get(0).getItems();
                unInstallItemList2.removeAll(deleteInstallApks);
            }
        } else if (apkFileHeaderInfos.size() == 2) {
            installItemList2 = apkFileHeaderInfos.get(0).getItems();
            unInstallItemList2 = apkFileHeaderInfos.get(1).getItems();
            if (deleteUninstallApks.size() > 0) {
                installItemList2.removeAll(deleteUninstallApks);
            }
            if (deleteInstallApks.size() > 0) {
                unInstallItemList2.removeAll(deleteInstallApks);
            }
        }
        // Clearing does not lose any items because the locals still hold the item lists; only the
        // header objects are replaced.
        apkFileHeaderInfos.clear();
        // New headers are built in the order installItemList2 then unInstallItemList2, and a list
        // that is empty after pruning gets no section, so zero, one or two sections remain.
        if (installItemList2.size() > 0) {
            ApkFileHeaderInfo headerInfo = new ApkFileHeaderInfo();
            headerInfo.setItems(installItemList2);
            headerInfo.setTitle(getString(R.string.f));
            apkFileHeaderInfos.add(headerInfo);
        }
        if (unInstallItemList2.size() > 0) {
            ApkFileHeaderInfo headerInfo = new ApkFileHeaderInfo();
            headerInfo.setItems(unInstallItemList2);
            headerInfo.setTitle(getString(R.string.e));
            apkFileHeaderInfos.add(headerInfo);
        }
        apkFileItemAdapter.setApkFileHeaderInfos(apkFileHeaderInfos);

        // When every item was deleted, the empty state is shown, the clean button hidden and the
        // page event logged with "3".
        if (apkFileHeaderInfos.size() == 0) {
            mStateView.setState(StateView.State.EMPTY);
            btnClean.setVisibility(View.GONE);
            AppEnvironment.logEventValue("Show_APPManager_APKFliesPage", "3");
            return;
        } else {
            mStateView.setState(StateView.State.CONTENT);
            btnClean.setVisibility(View.VISIBLE);
        }

    }

    private void removeAdItem(List<ApkItem> apkItems) {
        for (ApkItem item : apkItems) {
            if (item.isAd()) {
                apkItems.remove(item);
                break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause report a visibility change only when the user-visible hint is true.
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
        // Before the fragment is resumed, a hint change is not reported here; onResume reports it
        // later if the hint is still true.
        if (isResumed()) { // fragment have created
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    /**
     * Only a change to visible logs anything: "1" when sections are loaded, "2" when there are
     * none.
     */
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHint) {
        if (isVisibleToUser) {
            if (apkFileHeaderInfos.size() > 0) {
                AppEnvironment.logEventValue("Show_APPManager_APKFliesPage", "1");
            } else {
                AppEnvironment.logEventValue("Show_APPManager_APKFliesPage", "2");
            }

        }
    }


    /**
     * doInBackground returns the list from loadHeaderInfos, and onPostExecute casts its argument
     * back to that list for showHeaderInfos.
     */
    public class LoadApkFilesTask extends BackgroundTask {

        @Override
        protected void onPostExecute(Object object) {
            showHeaderInfos((List<ApkFileHeaderInfo>) object);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadHeaderInfos(objects);
        }

        protected List<ApkFileHeaderInfo> loadHeaderInfos(Object... params) {
            // ApkFileManager.getApkItems may return null, in which case no sections are built and
            // an empty list results.
            List<ApkItem> apkItems = ApkFileManager.getApkItems();
            if (apkItems != null) {
                Iterator<ApkItem> iterator = apkItems.iterator();
                // Iterator.remove is the supported way to drop entries while iterating; changing a
                // standard list directly inside the loop would throw
                // ConcurrentModificationException.
                while (iterator.hasNext()) {
                    ApkItem item = iterator.next();
                    String path = item.getPath();
                    File file = new File(path);
                    if (!file.exists()) {
                        iterator.remove();
                    }
                }
            }
            //获得手机安装的app信息
            List<PackageInfo> packageInfos = ProcessManager.getPackageInfos(AppEnvironment.context, 0);

            List<ApkItem> installItemList = new ArrayList<>();
            List<ApkItem> unInstallItemList = new ArrayList<>();
            List<ApkFileHeaderInfo> headerInfos = new ArrayList<>();
            if (apkItems != null) {
                for (int i = 0; i < apkItems.size(); i++) {
                    ApkItem item = apkItems.get(i);
                    // Each item gets an icon from ApkUtils.loadIcon by package and version name; a
                    // null icon is replaced by the adapter's default icon at bind time.
                    item.setIcon(ApkUtils.loadIcon(item.getPackageName(), item.getVersionName()));
                    // Installed means the package name matches; versions are not compared, so an
                    // APK of any version of an installed app goes into the installed group.
                    if (contains(packageInfos, item.getPackageName())) {
                        item.setInstalled(true);
                        installItemList.add(item);
                    } else {
                        item.setInstalled(false);
                        unInstallItemList.add(item);
                    }
                }

                // Uninstalled items form the first section, titled R.string.f, and installed items
                // the second, titled R.string.e; an empty group adds no section.
                if (unInstallItemList.size() > 0) {
                    ApkFileHeaderInfo headerInfo = new ApkFileHeaderInfo();
                    headerInfo.setItems(unInstallItemList);
                    headerInfo.setTitle(AppEnvironment.context.getString(R.string.f));
                    headerInfos.add(headerInfo);
                }


                if (installItemList.size() > 0) {
                    ApkFileHeaderInfo headerInfo = new ApkFileHeaderInfo();
                    headerInfo.setItems(installItemList);
                    headerInfo.setTitle(AppEnvironment.context.getString(R.string.e));
                    headerInfos.add(headerInfo);
                }
            }
            // Never null: an empty list is returned when nothing was found, which showHeaderInfos
            // relies on when it calls size().
            return headerInfos;


        }

        protected void showHeaderInfos(List<ApkFileHeaderInfo> infos) {
            super.onPostExecute(infos);
            // Clearing the field lets loadBackUpAppInfos start a fresh task next time.
            asyncTask = null;
            apkFileHeaderInfos = infos;
            apkFileItemAdapter.setApkFileHeaderInfos(apkFileHeaderInfos);

            // No sections shows the empty state and hides the clean button; unlike the deletion
            // path, no page event is logged here.
            if (apkFileHeaderInfos.size() == 0) {
                mStateView.setState(StateView.State.EMPTY);
                btnClean.setVisibility(View.GONE);

            } else {
                mStateView.setState(StateView.State.CONTENT);
                btnClean.setVisibility(View.VISIBLE);

            }
        }
    }
}

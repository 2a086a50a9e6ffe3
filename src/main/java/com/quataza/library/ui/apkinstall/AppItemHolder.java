/*
 * Binds one installed-app row (a SizedItem) and wires three actions. Binding fills in the name,
 * install time, icon and combined size, and shows or hides the extra-info panel from the item's
 * expanded flag. Tapping the row flips that flag and redraws the panel in place. Tapping the
 * select icon starts the system uninstall dialog and records the app in the history database that
 * UnInstallHistoryFragment reads. Tapping backup runs BackupHelper with a progress dialog and
 * posts a BackupEvent on success. State lives in the SizedItem, so a recycled view redraws from it
 * on its next bind.
 */
package com.quataza.library.ui.apkinstall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.cr.adloader.AppHistoryManager;
import be.cr.adloader.BackupHelper;
import be.cr.adloader.BackupProgressDialog;
import be.cr.adloader.HistoryItem;
import be.cr.adloader.PackageChecker;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.SizedItem;
import be.cr.adloader.TimeFormatter;

import com.quataza.library.AppEnvironment;
import com.quataza.library.R;
import com.quataza.library.ui.base.adapter.BaseViewHolder;
import com.quataza.library.ui.base.adapter.MultiTypeAdapter;
import com.quataza.library.ui.main.BackupEvent;
import com.quataza.library.view.CacheLoadingView;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * App列表每一项布局，点击展开收起，其余View不继承点击事件
 */
public class AppItemHolder extends BaseViewHolder {
    private LinearLayout llItemRoot;
    private ImageView ivAppIcon;
    private TextView tvAppName;
    private TextView tvAppInstallDate;
    private TextView tvAppSize;
    private ImageView ivAppSelected;
    private CacheLoadingView clView;

    private LinearLayout llExtraInfo;
    private TextView tvPackageName;
    private TextView tvVersion;
    private TextView tvAppSizeExtra;
    private TextView tvAppData;
    private TextView tvBackup;

    /**
     * One dialog per holder, created in the constructor and reused by each backup started from
     * this row.
     */
    private BackupProgressDialog progressDialog;

    public AppItemHolder(View itemView) {
        super(itemView);
        tvAppName = (TextView) itemView.findViewById(R.id.e);
        tvAppInstallDate = (TextView) itemView.findViewById(R.id.d);
        tvAppSize = (TextView) itemView.findViewById(R.id.g);
        ivAppIcon = (ImageView) itemView.findViewById(R.id.c);
        ivAppSelected = (ImageView) itemView.findViewById(R.id.f);
        llExtraInfo = (LinearLayout) itemView.findViewById(R.id.q);
        tvAppSizeExtra = (TextView) itemView.findViewById(R.id.E);
        tvAppData = (TextView) itemView.findViewById(R.id.C);
        tvBackup = (TextView) itemView.findViewById(R.id.F);
        llItemRoot = (LinearLayout) itemView.findViewById(R.id.r);
        tvPackageName = (TextView) itemView.findViewById(R.id.K);
        tvVersion = (TextView) itemView.findViewById(R.id.P);
        clView = (CacheLoadingView) itemView.findViewById(R.id.j);

        progressDialog = new BackupProgressDialog(itemView.getContext(), R.style.a);
    }

    @Override
    public void onBindViewHolder(final Object obj, int position, MultiTypeAdapter multiTypeAdapter) {
        // Any other object leaves the row untouched.
        if (!(obj instanceof SizedItem)) {
            return;
        }
        final SizedItem item = (SizedItem) obj;
        tvAppName.setText(item.getName());
        tvAppInstallDate.setText(TimeFormatter.format(item.getTime()));
        // A null icon falls back to the default app icon so a recycled row never shows the
        // previous app's icon.
        if (item.getIcon() == null) {
            ivAppIcon.setImageResource(android.R.mipmap.sym_def_app_icon);
        } else {
            ivAppIcon.setImageBitmap(item.getIcon());
        }

        // App size 0 plus data size 0 gives 0, so the loading view stays and the size text is
        // hidden; 10000000 plus 2000000 shows the formatted 12000000.
        long allSize = item.getAppSize() + item.getDataSize();
        if (allSize <= 0) {
            clView.setVisibility(View.VISIBLE);
            tvAppSize.setVisibility(View.GONE);
        } else {
            clView.setFinishLoading(true);
            clView.setVisibility(View.GONE);
            tvAppSize.setVisibility(View.VISIBLE);
            tvAppSize.setText(SizeFormatter.format(allSize));
        }
        // The panel state is read from the item, so each recycled row restores its own item's
        // expansion.
        if (item.isExpanded()) {
            llExtraInfo.setBackgroundResource(R.color.a);
            llExtraInfo.setVisibility(View.VISIBLE);
            tvPackageName.setText(item.getPackageName());
            tvVersion.setText(item.getVersion());
            tvAppSizeExtra.setText(SizeFormatter.format(item.getAppSize()));
            tvAppData.setText(SizeFormatter.format(item.getDataSize()));
        } else {
            llExtraInfo.setBackgroundResource(R.color.f);
            llExtraInfo.setVisibility(View.GONE);
        }
        ivAppSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flag is toggled before the uninstall starts.
                item.setSelected(!item.isSelected());
                AppEnvironment.logEvent("Click_APPManager_Uninstall");
                onUninstallClick(item);
            }
        });
        llItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the bind branch so the panel changes at once without an adapter refresh;
                // change both places together.
                item.setExpanded(!item.isExpanded());
                if (item.isExpanded()) {
                    llExtraInfo.setBackgroundResource(R.color.a);
                    llExtraInfo.setVisibility(View.VISIBLE);
                    tvPackageName.setText(item.getPackageName());
                    tvVersion.setText(item.getVersion());
                    tvAppSizeExtra.setText(SizeFormatter.format(item.getAppSize()));
                    tvAppData.setText(SizeFormatter.format(item.getDataSize()));
                } else {
                    llExtraInfo.setBackgroundResource(R.color.f);
                    llExtraInfo.setVisibility(View.GONE);
                }
            }
        });
        tvBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEnvironment.logEvent("Click_APPManager_APPBackUp");
                // onStart shows the dialog before setting its message, and both onSuccess and
                // onFailure dismiss it before the toast.
                BackupHelper.backup(item, new BackupHelper.BackupCallback() {
                    @Override
                    public void onStart() {
                        progressDialog.show();
                        progressDialog.setMessage(item.getName());
                    }

                    @Override
                    public void onProgress(int progress) {
                        progressDialog.setProgress(progress);
                    }

                    @Override
                    public void onSuccess() {
                        AppEnvironment.logEventValue("Show_APPManager_APPBackUpBubble", "1");
                        progressDialog.dismiss();
                        // Subscribers get the backed-up package name through the default EventBus.
                        EventBus.getDefault().post(new BackupEvent(item.getPackageName()));
                        Toast.makeText(itemView.getContext(), R.string.h, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure() {
                        AppEnvironment.logEventValue("Show_APPManager_APPBackUpBubble", "0");
                        progressDialog.dismiss();
                        Toast.makeText(itemView.getContext(), R.string.b, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void onUninstallClick(SizedItem item) {
        // uninstall app
        if (itemView.getContext() instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + item.getPackageName()));
            // Asks the uninstaller to return its result, which arrives in the activity's
            // onActivityResult with request code 1009.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            safeStartActivityForResult((Activity) itemView.getContext(), intent, 1009);
            // The record is written right after the dialog launches, whatever the user chooses. If
            // the app stays installed, UnInstallHistoryFragment.getData later deletes the record.
            // An existing record for the package is kept and no duplicate is saved.
            if (AppHistoryManager.getInstance().getDatabase().exists(item.getPackageName())) {
                return;
            }
            // Stamped with the current time; the last argument is 1 for a system app and 0
            // otherwise.
            HistoryItem historyItem = new HistoryItem(item.getName(), null,
                    item.getPackageName(), item.getIcon(), item.getVersion(),
                    item.getAppSize(), System.currentTimeMillis(), PackageChecker.isSystemApp(item.getPackageName()) ? 1 : 0);
            AppHistoryManager.getInstance().getDatabase().save(historyItem);
        }
    }

    // logs the call and skips it when there is no intent
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent returns after the log line without starting anything.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

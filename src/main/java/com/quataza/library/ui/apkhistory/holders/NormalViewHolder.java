/*
 * Binds one HistoryItem row with its icon, name, formatted time, size and a marker shown when the
 * source is 1. Its download area logs an event and calls InstallHelper.install with the package
 * name. The holder also builds the row's context menu: a single entry whose item id is the adapter
 * position, which UnInstallHistoryFragment uses to find the record to delete.
 */
package com.quataza.library.ui.apkhistory.holders;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cr.adloader.HistoryItem;
import be.cr.adloader.InstallHelper;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.TimeFormatter;

import com.quataza.library.AppEnvironment;
import com.quataza.library.R;
import com.quataza.library.ui.base.adapter.BaseViewHolder;
import com.quataza.library.ui.base.adapter.MultiTypeAdapter;

public class NormalViewHolder extends BaseViewHolder implements View.OnCreateContextMenuListener {
    private ImageView ivAppIcon;
    private ImageView ivGpDownload;
    private ImageView ivFromGp;  // 固定不可见
    private LinearLayout llDownload;
    private TextView tvAppName;
    private TextView tvAppSize;

    public NormalViewHolder(View itemView) {
        super(itemView);
        ivAppIcon = (ImageView) itemView.findViewById(R.id.o);
        tvAppName = (TextView) itemView.findViewById(R.id.D);
        ivFromGp = (ImageView) itemView.findViewById(R.id.m);
        tvAppSize = (TextView) itemView.findViewById(R.id.E);

        llDownload = (LinearLayout) itemView.findViewById(R.id.p);
        ivGpDownload = (ImageView) itemView.findViewById(R.id.l);
        // A long press on the row then calls onCreateContextMenu below.
        itemView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onBindViewHolder(final Object item, int position, MultiTypeAdapter multiTypeAdapter) {
        // Any other object leaves the row as it was.
        if (item instanceof HistoryItem) {
            // Looked up on each bind instead of being kept in a field.
            TextView tvAppDate = (TextView) itemView.findViewById(R.id.O);
            // A null icon shows the default app icon, not whatever the recycled view still shows.
            if (((HistoryItem) item).getIcon() != null)
                ivAppIcon.setImageBitmap(((HistoryItem) item).getIcon());
            else
                ivAppIcon.setImageResource(android.R.drawable.sym_def_app_icon);
            tvAppName.setText(((HistoryItem) item).getName());
            tvAppDate.setText(TimeFormatter.format(((HistoryItem) item).getTime()));

            // Source 1 shows the marker and any other value hides it, so a recycled row never
            // keeps the previous row's visibility.
            if (((HistoryItem) item).getSource() == 1) {
                ivGpDownload.setVisibility(View.VISIBLE);
            } else {
                ivGpDownload.setVisibility(View.GONE);
            }
            ivFromGp.setVisibility(View.GONE); // 固定不可见
            tvAppSize.setText(SizeFormatter.format(((HistoryItem) item).getSize()));
            // A new listener is set on each bind, so a recycled row installs the package of its
            // current item.
            llDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEnvironment.logEvent("Click_APPManager_Uninstall_InstallIcon");
                    InstallHelper.install(itemView.getContext(), ((HistoryItem) item).getPackageName());
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // getAdapterPosition is the row's index in the adapter data; it is
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        menu.add(0, getAdapterPosition(), 0, AppEnvironment.context.getString(R.string.a));
    }
}

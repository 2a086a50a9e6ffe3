package com.fast.clean.modules.powerBoost;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.IconCache;

import com.fast.boost.junk.cleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The super boost grid: one cell per app with its icon, name and a check mark. Apps are added
 * selected; a tap on a cell toggles it and tells the selection listener. While the boost runs,
 * each app is removed from the grid once it has been stopped.
 */
public class PowerBoostAdapter extends RecyclerView.Adapter<PowerBoostAdapter.AppHolder> {

    private final List<AppItem> items = new ArrayList<>();
    private View.OnClickListener selectionListener;

    public void setOnSelectionChangeListener(View.OnClickListener listener) {
        selectionListener = listener;
    }

    public void addApp(ApplicationInfo info) {
        items.add(new AppItem(info));
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        int count = 0;
        for (AppItem item : items) {
            if (item.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * The selected apps in grid order.
     */
    public List<ApplicationInfo> getSelectedApps() {
        List<ApplicationInfo> apps = new ArrayList<>();
        for (AppItem item : items) {
            if (item.selected) {
                apps.add(item.info);
            }
        }
        return apps;
    }

    /**
     * Takes the app's cell out of the grid.
     */
    public void removeApp(String packageName) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).info.packageName.equals(packageName)) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boost_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AppHolder holder, int position) {
        final AppItem item = items.get(position);
        Context context = holder.itemView.getContext();
        PackageManager pm = context.getPackageManager();
        holder.iconView.setImageDrawable(IconCache.getInstance().getIcon(pm, item.info));
        holder.nameView.setText(item.info.loadLabel(pm));
        holder.checkView.setImageResource(item.selected ? R.drawable.iu : R.drawable.iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    notifyItemChanged(pos);
                }
                if (selectionListener != null) {
                    selectionListener.onClick(v);
                }
            }
        });
    }

    private static class AppItem {
        final ApplicationInfo info;
        boolean selected = true;

        AppItem(ApplicationInfo info) {
            this.info = info;
        }
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final ImageView checkView;

        AppHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.boost_app_icon);
            nameView = itemView.findViewById(R.id.boost_app_name);
            checkView = itemView.findViewById(R.id.boost_app_check);
        }
    }
}

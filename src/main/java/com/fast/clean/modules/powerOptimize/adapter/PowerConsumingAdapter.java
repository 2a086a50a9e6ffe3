/*
 * Displays a grid of running-app icons in a RecyclerView, filled one entry at a time through
 * addData rather than from a list handed in at construction. Each item inflates the same layout
 * and binds only the app icon. The backing list is exposed through getDatas, so a caller can act
 * on exactly the entries being shown.
 */
package com.fast.clean.modules.powerOptimize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AppEntry;

import com.fast.boost.junk.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class PowerConsumingAdapter extends RecyclerView.Adapter {
    private List<AppEntry> appPowerConsumptionInfoList = new ArrayList<>();
    private int lastTime;
    AdapterListener listener;

    private Context mContext;

    int linesCount = 4;
    public void setLinesCount(int linesCount) {
        this.linesCount = linesCount;
    }

    public List<AppEntry> getDatas()
    {
        return appPowerConsumptionInfoList;
    }

    public PowerConsumingAdapter(Context context) {
        mContext = context;
        appPowerConsumptionInfoList = new ArrayList<>();
    }

    /**
     * Notifies only the appended last position, so earlier rows are not rebound. Each call adds
     * one visible row, which lets a caller stream entries in and have them appear one by one.
     */
    public void addData(AppEntry appPowerConsumptionInfo) {
        appPowerConsumptionInfoList.add(appPowerConsumptionInfo);
        notifyItemInserted(appPowerConsumptionInfoList.size() - 1);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eb, parent, false);
        return new AppViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder holder_ = (AppViewHolder) holder;
        AppEntry info = appPowerConsumptionInfoList.get(position);
        // Only the icon is bound; the entry's name and other fields are not shown in this item.
        holder_.appIcon.setImageDrawable(info.getIcon());
    }

    @Override
    public int getItemCount() {
        return appPowerConsumptionInfoList.size();
    }


    private class AppViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView appIcon;

        public AppViewHolder(View view) {
            super(view);
            appIcon = (ImageView) view.findViewById(R.id.lo);
            itemLayout = (RelativeLayout) view.findViewById(R.id.ny);

        }
    }


    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public interface AdapterListener {
    }

}

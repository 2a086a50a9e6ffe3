/*
 * Renders a battery usage list: a fixed title above a vertical RecyclerView with one row per
 * BatteryInfo item, each showing a name, a value and an icon. setData stores the BatteryInfo in a
 * field that the inner adapter reads on every count and bind, so the list always reflects the last
 * info set; a null argument leaves the view unchanged. The adapter and view holder are inner
 * classes so they can reach that field and the outer getContext().
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.BatteryInfo;
import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;

public class BatteryCardInfoView extends FrameLayout {

    private TextView titleView;
    private RecyclerView usageList;
    private BatteryInfo batteryInfo;

    public BatteryCardInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each non-null call builds a fresh layout manager and adapter, so the list is rebuilt from
     * the new info. The adapter is only attached after batteryInfo is set, so its methods never
     * see a null field.
     */
    public void setData(BatteryInfo batteryInfo) {
        if (batteryInfo != null) {
            this.titleView.setText(R.string.nh);
            this.batteryInfo = batteryInfo;
            this.usageList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // Turning off nested scrolling lets an enclosing scrolling container move this list as
            // part of its content instead of the list scrolling on its own.
            this.usageList.setNestedScrollingEnabled(false);
            BatteryUsageAdapter adapter = new BatteryUsageAdapter();
            this.usageList.setAdapter(adapter);
        }
    }

    private void initViews() {
        // Unlike the sibling cards, the inflation happens here rather than in the constructor,
        // still before the lookups that depend on it.
        inflate(getContext(), R.layout.da, this);
        titleView = (TextView) findViewById(R.id.a25);
        usageList = (RecyclerView) findViewById(R.id.iz);
    }

    class BatteryUsageAdapter extends RecyclerView.Adapter<BatteryUsageViewHolder> {

        @Override
        public BatteryUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger2.debug("BatteryUsageAdapter", "onCreateViewHolder");
            // attachToRoot is false because the RecyclerView attaches each row itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.d2, parent, false);
            return new BatteryUsageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BatteryUsageViewHolder holder, int position) {
            Logger2.debug("BatteryUsageAdapter", "onBindViewHolder");
            // Out-of-range positions are skipped, leaving the recycled row showing whatever it was
            // last bound to.
            if (position >= 0 && position < batteryInfo.getItems().size()) {
                BatteryInfo.BatteryItem usage = batteryInfo.getItems().get(position);
                holder.nameView.setText(usage.getName());
                holder.valueView.setText(usage.getValue());
                holder.iconView.setImageResource(usage.getIconRes());
            }
        }

        @Override
        public int getItemCount() {
            Logger2.debug("BatteryUsageAdapter", "getItemCount" + batteryInfo.getItems().size());
            // The count is read live from the stored info, so replacing the list inside it changes
            // the count on the next layout.
            return batteryInfo.getItems().size();
        }
    }

    class BatteryUsageViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView valueView;
        ImageView iconView;

        public BatteryUsageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.db);
            valueView = (TextView) itemView.findViewById(R.id.dc);
            iconView = (ImageView) itemView.findViewById(R.id.m7);
        }
    }
}

package com.fast.clean.modules.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cr.adloader.AppEntry;

import com.fast.boost.junk.cleaner.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid adapter over the list it is given. A tile shows as checked when its flattened component
 * name is in selectedSet or its entry's selected flag is set. Both the list and the set are used
 * as passed, so tap toggles change the caller's set.
 */
public class AppSelectorAdapter extends BaseAdapter {

    private Context context;
    private List<AppEntry> apps;
    private LayoutInflater inflater;
    private Set<String> selectedSet;

    public AppSelectorAdapter(Context context, List<AppEntry> apps, Set<String> selectedSet) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
        this.selectedSet = selectedSet;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        // A view is inflated only when none is recycled; the holder kept in the tag avoids
        // repeated findViewById calls on reuse.
        if (convertView == null) {

            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.d6, parent, false);

            mHolder.title = (TextView) convertView.findViewById(R.id.a1r);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.lo);
            mHolder.checkMark = (ImageView) convertView.findViewById(R.id.lt);
            mHolder.container = (LinearLayout) convertView.findViewById(R.id.ou);

            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final String componentName = apps.get(position).componentName.flattenToString();

        mHolder.title.setText(apps.get(position).label);

        mHolder.icon.setImageBitmap(apps.get(position).icon);

        if (selectedSet.contains(componentName) || apps.get(position).selected) {
            mHolder.checkMark.setImageResource(R.mipmap.e);
        } else {
            mHolder.checkMark.setImageResource(R.mipmap.f);
        }

        // The listener is replaced on every bind, so a recycled tile toggles the entry now shown
        // at this position.
        mHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the set are changed together, so both checks in getView agree after
                // a tap.
                if (selectedSet.contains(componentName)) {
                    selectedSet.remove(componentName);
                    apps.get(position).selected = false;
                } else {
                    apps.get(position).selected = true;
                    selectedSet.add(componentName);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Only entries in the current list count. Example: set {A/x, Gone/y} with only A listed
     * returns {A/x}.
     */
    public Set<String> getSelectedComponentNames() {
        Set<String> result = new HashSet<>();
        for (AppEntry app : apps) {
            if (selectedSet.contains(app.componentName.flattenToString()) || app.selected) {
                result.add(app.componentName.flattenToString());
            }
        }
        return result;
    }

    /**
     * Uses the same test as above but returns package names, so two checked launcher activities of
     * one package give a single name.
     */
    public Set<String> getSelectedPackageNames() {
        Set<String> result = new HashSet<>();
        for (AppEntry app : apps) {
            if (selectedSet.contains(app.componentName.flattenToString()) || app.selected) {
                result.add(app.componentName.getPackageName());
            }
        }
        return result;
    }

    public static class ViewHolder {
        public ImageView icon;
        private TextView title;
        private ImageView checkMark;
        public LinearLayout container;
    }
}

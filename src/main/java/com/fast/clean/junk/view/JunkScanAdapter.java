/*
 * Adapts scanned junk categories to a pinned-header expandable list: each JunkCategory is a group
 * row and each of its JunkItems is a child row. Selection is kept as a tri-state on the category
 * (allSelected, noneSelected, or both false for partial) and as a flag on each item. Every click
 * on an item box, group box or pinned header updates that state, calls notifyDataSetChanged so
 * rows redraw, and reports onChooseChanged(false) to the optional ChooseChangeListener. The pinned
 * list view drives the header by calling getHeaderState, updateHeaderAlpha and the get/set group
 * state pair. After release() getGroupCount reports 0.
 */
package com.fast.clean.junk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.JunkItem;
import be.cr.adloader.Logger2;
import be.cr.adloader.ObsoleteApkJunk;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.ChooseChangeListener;
import com.fast.clean.modules.storage.JunkScanActivity.JunkCategory;

import java.util.ArrayList;
import java.util.List;

public class JunkScanAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter {

    /**
     * Replaced by the constructor with the caller's list, which is held by reference, so changes
     * the caller makes to it show up on the next refresh.
     */
    private List<JunkCategory> groups = new ArrayList<>();
    /**
     * Per-group header state stored by the pinned list view; SparseIntArray.get returns 0 for any
     * group never stored.
     */
    private SparseIntArray groupStates = new SparseIntArray();
    private PinnedHeaderExpandableListView listView;
    private Activity activity;
    private LayoutInflater inflater;

    private ChooseChangeListener chooseListener;

    /**
     * ctx is cast to Activity, so passing a non-Activity context throws ClassCastException here.
     */
    public JunkScanAdapter(Context ctx, List<JunkCategory> groups,
                           PinnedHeaderExpandableListView lv) {
        activity = (Activity) ctx;
        listView = lv;
        this.groups = groups;
        inflater = LayoutInflater.from(activity);
    }

    public void setGroups(List<JunkCategory> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Drops the list view, activity and groups; getGroupCount then returns 0 so the list asks for
     * no rows.
     */
    public void release() {
        listView = null;
        activity = null;
        groups = null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0; only group ids carry a position.
        return 0;
    }

    /**
     * Cached in the row's tag so a recycled child row skips the findViewById lookups.
     */
    public static class ChildHolder {
        public TextView titleText;
        public TextView sizeText;
        public TextView statusText;
        public ImageView checkBox;
        public ImageView iconImage;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;

        // A recycled row is assumed to carry a ChildHolder tag, which holds as long as only this
        // method creates child rows.
        if (convertView != null) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.bh, parent, false);
            holder = new ChildHolder();

            holder.titleText = convertView.findViewById(R.id.eh);
            holder.sizeText = convertView.findViewById(R.id.ik);
            holder.statusText = convertView.findViewById(R.id.bz);
            holder.checkBox = convertView.findViewById(R.id.xh);
            holder.iconImage = convertView.findViewById(R.id.nq);

            convertView.setTag(holder);
        }

        JunkCategory junkCategory = groups.get(groupPosition);
        // If the category's item list is shorter than the requested position, the row is returned
        // without rebinding and keeps its previous contents.
        if (childPosition >= junkCategory.items.size()) {
            return convertView;
        }

        final JunkItem item = junkCategory.items.get(childPosition);

        String itemName = item.getName();
        holder.titleText.setText(itemName);

        long itemSize = item.getSize();
        holder.sizeText.setText(SizeFormatter.format(itemSize));

        // A new listener is set on every bind, replacing the old one, so a recycled row always
        // toggles the item it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unselecting clears allSelected and selecting clears noneSelected; the opposite
                // flag is then left to isNoneSelected() or isAllSelected(), whose return values
                // are discarded.
                boolean selected = !item.isSelected();
                item.setSelected(selected);
                if (selected == false) {
                    groups.get(groupPosition).allSelected = false;
                    groups.get(groupPosition).isNoneSelected();
                } else {
                    groups.get(groupPosition).noneSelected = false;
                    groups.get(groupPosition).isAllSelected();
                }

                // Refreshes the whole list so the group box redraws with the new tri-state, not
                // just this row.
                notifyDataSetChanged();
                if (chooseListener != null) {
                    chooseListener.onChooseChanged(false);
                }
            }
        });

        if (item.isCleanable()) {
            holder.statusText.setText(R.string.pf);
        } else {
            holder.statusText.setText(R.string.ph);
        }

        // A deleted obsolete APK shows the ph text followed by the as text in brackets, e.g.
        // "A[B]".
        if (item instanceof ObsoleteApkJunk) {
            if (((ObsoleteApkJunk)item).isDeleted()) {
                holder.statusText.setText(activity.getString(R.string.ph) + String.format("[%s]",activity.getString(R.string.as)));
            }
        }

        // Same two drawables as the group box uses for all-selected and none-selected.
        if (item.isSelected()) {
            holder.checkBox.setImageResource(R.drawable.iu);
        } else {
            holder.checkBox.setImageResource(R.drawable.iv);
        }


        holder.iconImage.setImageDrawable(item.getIconDrawable());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, which is what hasStableIds below reports as stable.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        // Null-safe so the list can still query the count after release().
        return (groups == null ? 0 : groups.size());
    }

    /**
     * checkBox is a CacheLoadingView that switches between a loading look and a finished look
     * through setFinishLoading.
     */
    public static class GroupHolder {
        public TextView titleText;
        public TextView sizeText;
        public CacheLoadingView checkBox;
        public ImageView iconImage;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final JunkCategory junkCategory = groups.get(groupPosition);

        GroupHolder holder;

        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.bi, parent, false);
            holder = new GroupHolder();

            holder.titleText = convertView.findViewById(R.id.jp);
            holder.sizeText = convertView.findViewById(R.id.ik);
            holder.checkBox = convertView.findViewById(R.id.xh);
            holder.iconImage = convertView.findViewById(R.id.km);

            convertView.setTag(holder);
        }

        holder.titleText.setText(junkCategory.title);

        String totalSizeText;
        // A positive total is formatted; otherwise "0B" once the category is scanned and an empty
        // string before that.
        if (junkCategory.totalSize > 0) {
            totalSizeText = SizeFormatter.format(junkCategory.totalSize);
        } else {
            totalSizeText = junkCategory.scanned ? "0B" : "";
        }

        // sizeText
        holder.sizeText.setText(totalSizeText);

        // the check box is only set up once the category has been scanned
        if (junkCategory.scanned == false) {
            // Removes any listener left from a scanned group this row showed before, and puts the
            // box back into its loading look; this early return also skips the expansion
            // background and icon below.
            holder.checkBox.setOnClickListener(null);
            if (holder.checkBox.getFinishLoading()) {
                holder.checkBox.setFinishLoading(false);
            }
            return convertView;
        }

        // Switches to the finished look only when the flag is not already set.
        if (holder.checkBox.getFinishLoading() == false) {
            holder.checkBox.setFinishLoading(true);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips allSelected and sets noneSelected to its opposite, so a partial group
                // (both false) becomes fully selected and a full group becomes empty; every item
                // then gets the new value.
                junkCategory.allSelected = !junkCategory.allSelected;
                junkCategory.noneSelected = !junkCategory.allSelected;
                for (JunkItem item : junkCategory.items) {
                    item.setSelected(junkCategory.allSelected);
                }

                Logger2.logDebug("select View clicked");
                notifyDataSetChanged();
                if (chooseListener != null) {
                    chooseListener.onChooseChanged(false);
                }
            }
        });

        // iu means all selected, iv none, and it partial; j2 is shown while scanFinished is false.
        if (junkCategory.scanFinished) {
            if (junkCategory.allSelected) {
                holder.checkBox.setImageResource(R.drawable.iu);
            } else {
                if (junkCategory.noneSelected) {
                    holder.checkBox.setImageResource(R.drawable.iv);
                } else {
                    holder.checkBox.setImageResource(R.drawable.it);
                }
            }
        } else {
            holder.checkBox.setImageResource(R.drawable.j2);
        }

        // Expanded groups get the dm color with the ip icon; collapsed groups get white with the
        // io icon.
        if (isExpanded) {
            convertView.setBackgroundColor(activity.getResources().getColor(
                R.color.dm));
            holder.iconImage.setImageResource(R.drawable.ip);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.iconImage.setImageResource(R.drawable.io);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * header state
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns 2 on the last child of a non-empty group, 0 on the header row (-1) of a
        // collapsed group, and 1 otherwise; e.g. with 3 children, child 2 gives 2 and child 0
        // gives 1.
        final int childCount = getChildrenCount(groupPosition);
        if (childCount != 0) {
            if (childPosition == childCount - 1) {
                return 2;
            }
        }

        if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Rebinds the pinned header view for the given group, looking up its views on every call
     * because the header carries no holder tag; it always uses the expanded look and the finished
     * box.
     */
    @Override
    public void updateHeaderAlpha(View header, int groupPosition,
                                  int childPosition, int alpha) {

        final JunkCategory junkCategory = groups.get(groupPosition);

        GroupHolder holder = new GroupHolder();

        holder.titleText = header.findViewById(R.id.jp);
        holder.sizeText = header.findViewById(R.id.ik);
        holder.checkBox = header.findViewById(R.id.xh);
        holder.iconImage = header.findViewById(R.id.km);

        holder.checkBox.setFinishLoading(true);

        holder.titleText.setText(junkCategory.title);
        holder.sizeText.setText(SizeFormatter.format(junkCategory.totalSize));

        if (junkCategory.allSelected) {
            holder.checkBox.setImageResource(R.drawable.iu);
        } else {
            if (junkCategory.noneSelected) {
                holder.checkBox.setImageResource(R.drawable.iv);
            } else {
                holder.checkBox.setImageResource(R.drawable.it);
            }
        }


        header.setBackgroundColor(activity.getResources().getColor(R.color.dm));
        holder.iconImage.setImageResource(R.drawable.ip);

        header.requestLayout();

    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        // Called by the pinned list view to remember a header state per group position.
        groupStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        return groupStates.get(groupPosition);
    }

    /**
     * Same toggle as the group box; the header's box image is set right away, then the list is
     * refreshed.
     */
    @Override
    public void onHeaderClick(View headerView, int groupPosition) {

        JunkCategory junkCategory = groups.get(groupPosition);
        CacheLoadingView checkBox = headerView.findViewById(R.id.xh);

        junkCategory.allSelected = !junkCategory.allSelected;
        // noneSelected is always the opposite of allSelected after this line, so only the iu and
        // iv images are reached below.
        junkCategory.noneSelected = !junkCategory.allSelected;
        for (JunkItem item : junkCategory.items) {
            item.setSelected(junkCategory.allSelected);
        }

        if (junkCategory.allSelected) {
            checkBox.setImageResource(R.drawable.iu);
        } else {
            if (junkCategory.noneSelected) {
                checkBox.setImageResource(R.drawable.iv);
            } else {
                checkBox.setImageResource(R.drawable.it);
            }
        }

        notifyDataSetChanged();
        if (chooseListener != null) {
            chooseListener.onChooseChanged(false);
        }

    }

    /**
     * May be null; every call site checks before notifying.
     */
    public void setChooseListener(ChooseChangeListener chooseListener) {
        this.chooseListener = chooseListener;
    }
}

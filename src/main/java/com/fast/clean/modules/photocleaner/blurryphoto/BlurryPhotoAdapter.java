/*
 * Shows blurry photos in an expandable list with pinned headers, one group per title, where each
 * non-empty group has a single child row holding a grid of its photos. setGroups swaps in a copy
 * of the groups and carries each pinned-header state to the group's new position by title, while
 * getGroupId hands out ids keyed by title so expansion follows the group too. Tapping a group's
 * icon or its pinned header toggles every photo in the group, tells the ChangeListener and
 * redraws. In the grid, a checkbox tap toggles one photo and tells the SelectListener, and a
 * thumbnail tap opens the group's photos full screen.
 */
package com.fast.clean.modules.photocleaner.blurryphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.PhotoItem;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.view.PinnedHeaderExpandableListView;
import com.fast.clean.modules.photocleaner.LargePhotoActivity;
import com.fast.clean.modules.photocleaner.PhotoImageLoader;
import com.fast.clean.modules.photocleaner.similarphoto.DuplicatePhotoGridView;
import com.fast.clean.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlurryPhotoAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<BlurryPhotoGroup> groups;
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;
    /**
     * Pinned-header state per group position, written by the list view through setGroupState; a
     * position with no entry reads as 0, the SparseIntArray default.
     */
    private SparseIntArray headerStates = new SparseIntArray();
    /** Ids by group title; the screen builds new group objects on every regroup. */
    private final Map<String, Long> groupIds = new HashMap<String, Long>();
    /**
     * Starts at 0 and grows by one for each title not seen before; ids are never released, so a
     * title that drops out and later returns gets its old id back.
     */
    private long nextGroupId;

    private ChangeListener changeListener;
    private SelectListener selectListener;

    public BlurryPhotoAdapter(Context context, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<BlurryPhotoGroup> groups) {
        // The copy keeps later changes to the caller's list from changing the rows until setGroups
        // is called again.
        List<BlurryPhotoGroup> newGroups = new ArrayList<BlurryPhotoGroup>(groups);
        // Header states follow their group's title to its new position, as expansion follows the id.
        SparseIntArray newStates = new SparseIntArray();
        // On the first call there is no old list, so every header state starts empty and reads 0.
        if (this.groups != null) {
            // Each new group takes the state of the first old group with the same title. Example:
            // old titles [A, B] with states {0:1, 1:2} and new titles [B, C] give {0:2}; C has no
            // entry and reads 0.
            for (int i = 0; i < newGroups.size(); i++) {
                for (int j = 0; j < this.groups.size(); j++) {
                    if (TextUtils.equals(newGroups.get(i).getTitle(), this.groups.get(j).getTitle())) {
                        newStates.put(i, headerStates.get(j));
                        break;
                    }
                }
            }
        }
        headerStates = newStates;
        this.groups = newGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        } else if (groupPosition < 0
                || groupPosition >= groups.size()
                || groups.get(groupPosition) == null
                || groups.get(groupPosition).getPhotos() == null
                || groups.get(groupPosition).getPhotos().size() <= 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups == null || groups.get(groupPosition).getPhotos() == null) {
            return null;
        } else {
            return groups.get(groupPosition).getPhotos();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids follow the group's month title, which is unique per group, so a group keeps its id
        // when setGroups reorders or drops groups.
        String title = ((BlurryPhotoGroup) getGroup(groupPosition)).getTitle();
        Long id = groupIds.get(title);
        if (id == null) {
            id = nextGroupId++;
            groupIds.put(title, id);
        }
        return id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // True holds only because getGroupId ties each id to a title rather than to a position.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.cq, parent, false);

            holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.jp);
            holder.thumb = (ImageView) convertView.findViewById(R.id.xh);
            holder.check = (ImageView) convertView.findViewById(R.id.km);

            convertView.setTag(holder);
        }

        final BlurryPhotoGroup photoGroup = (BlurryPhotoGroup) getGroup(groupPosition);
        holder.title.setText(photoGroup.getTitle());
        // The listener is set on every bind because recycled rows move between groups, and it must
        // capture the group now shown in this row.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling reads isAllChecked first, so a partly checked group becomes fully
                // checked; notifyDataSetChanged then redraws the group icons and the grid
                // checkboxes.
                if (photoGroup.isAllChecked()) {
                    photoGroup.setAllChecked(false);
                    EventTracker.logEvent("cancel_choose_time_blurry_photo");
                } else {
                    photoGroup.setAllChecked(true);
                    EventTracker.logEvent("choose_time_blurry_photo");
                }
                if (changeListener != null) {
                    changeListener.onChange();
                }

                notifyDataSetChanged();
            }
        });

        // kj is the same drawable the grid uses for a checked photo; the icon follows what
        // refreshChecked returns for the group.
        if (photoGroup.refreshChecked()) {
            holder.thumb.setImageResource(R.drawable.kj);
        } else {
            holder.thumb.setImageResource(R.drawable.n1);
        }

        // Only the indicator icon depends on expansion; the background is white either way.
        if (isExpanded) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.check.setImageResource(R.drawable.ip);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.check.setImageResource(R.drawable.io);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dc, parent, false);

            holder = new GridHolder();
            holder.gridView = (DuplicatePhotoGridView) convertView.findViewById(R.id.l5);

            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        BlurryPhotoGroup photoGroup = (BlurryPhotoGroup) getGroup(groupPosition);
        // A recycled grid keeps its adapter, which is rebound to this group's photos and position
        // so its clicks act on the right group.
        if (holder.gridView.getAdapter() == null) {
            PhotoGridAdapter adapter = new PhotoGridAdapter(photoGroup.getPhotos(), groupPosition);
            holder.gridView.setAdapter(adapter);
        } else {
            PhotoGridAdapter adapter = (PhotoGridAdapter) holder.gridView.getAdapter();
            adapter.setPhotos(photoGroup.getPhotos(), groupPosition);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns 2 for the group's last child, which is child 0 when the group has photos; 0 for
        // the header row (childPosition -1) of a collapsed group; and 1 for everything else, such
        // as the header of an expanded group.
        final int childCount = getChildrenCount(groupPosition);
        if (childCount != 0 && childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void updateHeaderAlpha(View view, int groupPosition, int childPosition, int alpha) {
        final BlurryPhotoGroup photoGroup = (BlurryPhotoGroup) getGroup(groupPosition);
        // The pinned header view carries no holder tag, so its views are looked up again on every
        // call; the indicator is always the expanded icon ip.
        final GroupHolder holder = new GroupHolder();
        holder.title = (TextView) view.findViewById(R.id.jp);
        holder.thumb = (ImageView) view.findViewById(R.id.xh);
        holder.check = (ImageView) view.findViewById(R.id.km);

        holder.title.setText(photoGroup.getTitle());
        holder.check.setImageResource(R.drawable.ip);

        if (photoGroup.refreshChecked()) {
            holder.thumb.setImageResource(R.drawable.kj);
        } else {
            holder.thumb.setImageResource(R.drawable.n1);
        }

        view.requestLayout();
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        headerStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        return headerStates.get(groupPosition);
    }

    @Override
    public void onHeaderClick(View headerView, int groupPosition) {
        // Takes the group straight from the list, so the position must be valid.
        final BlurryPhotoGroup group = groups.get(groupPosition);
        final ImageView thumb = (ImageView) headerView.findViewById(R.id.xh);
        if (group.isAllChecked()) {
            group.setAllChecked(false);
            EventTracker.logEvent("cancel_choose_time_blurry_photo");
        } else {
            group.setAllChecked(true);
            EventTracker.logEvent("choose_time_blurry_photo");
        }
        if (changeListener != null) {
            changeListener.onChange();
        }

        // notifyDataSetChanged redraws the list rows, but the pinned header is a separate view, so
        // its icon is set directly after the toggle.
        notifyDataSetChanged();

        if (group.refreshChecked()) {
            thumb.setImageResource(R.drawable.kj);
        } else {
            thumb.setImageResource(R.drawable.n1);
        }
    }

    public void setOnChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface ChangeListener {
        void onChange();
    }

    public interface SelectListener {
        void onSelect(PhotoItem item);
    }

    public static class GroupHolder {
        public TextView title;
        public ImageView thumb;
        public ImageView check;
    }

    public static class GridHolder {
        private DuplicatePhotoGridView gridView;
    }

    /**
     * Inner, not static, so it uses the outer inflater, context, getGroup and selectListener;
     * groupIndex is a position in the outer groups list and is replaced on every rebind.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private List<PhotoItem> photos;
        private int groupIndex;

        public PhotoGridAdapter(List<PhotoItem> photos, int groupIndex) {
            this.photos = photos;
            this.groupIndex = groupIndex;
        }

        public void setPhotos(List<PhotoItem> photos, int groupIndex) {
            this.photos = photos;
            this.groupIndex = groupIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos == null ? null : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ThumbHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cw, parent, false);

                holder = new ThumbHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.lr);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.n9);

                convertView.setTag(holder);
            } else {
                holder = (ThumbHolder) convertView.getTag();
            }
            // The group is looked up by position at bind time, so a click acts on whichever group
            // held groupIndex when this cell was last bound.
            final BlurryPhotoGroup group = (BlurryPhotoGroup) getGroup(groupIndex);
            final PhotoItem item = (PhotoItem) getItem(position);
            final ImageView check = holder.checkBox;
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the URIs of every photo in the group, plus the tapped cell's position
                    // as the starting index; tapping the third thumbnail sends position 2.
                    if (group != null) {
                        List<PhotoItem> list = group.getPhotos();
                        int count = list.size();
                        String[] imageUris = new String[count];
                        for (int i = 0; i < count; i++) {
                            PhotoItem item = list.get(i);
                            imageUris[i] = item.getUri().toString();
                        }
                        Intent intent = new Intent(context, LargePhotoActivity.class);
                        intent.putExtra("image_uri", imageUris);
                        intent.putExtra("image_uri_position", position);
                        intent.putExtra("image_from_recycler", false);
                        context.startActivity(intent);
                    }
                }
            });
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox icon is updated in place with no notifyDataSetChanged, so the
                    // group's header icon changes only on the next redraw.
                    item.setChecked(!item.isChecked());

                    if (selectListener != null) {
                        selectListener.onSelect(item);
                    }

                    group.isAllChecked();

                    if (item.isChecked()) {
                        check.setImageResource(R.drawable.kj);
                    } else {
                        check.setImageResource(R.drawable.kk);
                    }
                }
            });

            if (item.isChecked()) {
                holder.checkBox.setImageResource(R.drawable.kj);
            } else {
                holder.checkBox.setImageResource(R.drawable.kk);
            }
            // Casting context to Activity means this adapter must be built with an Activity
            // context.
            PhotoImageLoader.with(context).load((Activity) context, item, holder.thumbnail);

            return convertView;
        }

        public class ThumbHolder {
            private ImageView thumbnail;
            private ImageView checkBox;
        }
    }

}

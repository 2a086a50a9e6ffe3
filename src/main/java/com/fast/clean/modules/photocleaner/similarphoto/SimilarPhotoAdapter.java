/*
 * Binds the list of similar-photo groups. Each row holds a DuplicatePhotoGridView fed by a
 * PhotoGridAdapter over that group's photos. Tapping a thumbnail opens LargePhotoActivity with the
 * URIs of every photo in the group and the tapped position. Tapping the check icon toggles the
 * photo, tells the registered OnPhotoCheckedListener, and swaps the icon. The best photo in a
 * group shows an extra mark. Row and cell views are reused through view holders.
 */
package com.fast.clean.modules.photocleaner.similarphoto;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import be.cr.adloader.PhotoGroup;
import be.cr.adloader.PhotoItem;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.LargePhotoActivity;
import com.fast.clean.modules.photocleaner.PhotoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private OnPhotoCheckedListener photoCheckedListener;
    private List<PhotoGroup> groups;

    public void setOnPhotoCheckedListener(OnPhotoCheckedListener listener) {
        photoCheckedListener = listener;
    }

    public SimilarPhotoAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setGroups(List<PhotoGroup> groups) {
        // Keeps its own copy of the list, so later changes to the caller's list don't reach the
        // rows until setGroups is called again. Null becomes an empty list.
        this.groups = groups == null ? new ArrayList<PhotoGroup>() : new ArrayList<>(groups);
        notifyDataSetChanged();
    }

    /**
     * Appends only to the adapter's own copy and redraws the list.
     */
    public void addGroup(PhotoGroup group) {
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
        this.groups.add(group);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups == null ? null : groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cz, viewGroup, false);
            holder = new GroupViewHolder();
            holder.gridView = (DuplicatePhotoGridView) convertView.findViewById(R.id.l5);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        PhotoGroup group = (PhotoGroup) getItem(position);
        if (group != null) {
            // A new grid adapter is built on each bind, because a reused row may have shown a
            // different group.
            PhotoGridAdapter adapter = new PhotoGridAdapter(group.getPhotos());
            holder.gridView.setAdapter(adapter);
        }

        return convertView;
    }

    public static class GroupViewHolder {
        private DuplicatePhotoGridView gridView;
    }

    public class PhotoGridAdapter extends BaseAdapter {
        private List<PhotoItem> photos;

        public PhotoGridAdapter(List<PhotoItem> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int i) {
            return photos == null ? null : photos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            PhotoViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.cy, viewGroup, false);
                holder = new PhotoViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.m3);
                holder.selectedMark = (ImageView) view.findViewById(R.id.lq);
                holder.checkIcon = (ImageView) view.findViewById(R.id.n9);
                view.setTag(holder);
            } else {
                holder = (PhotoViewHolder) view.getTag();
            }

            // The best mark is hidden first because the cell may be reused. It is shown again
            // below only for the best photo.
            holder.selectedMark.setVisibility(View.GONE);
            final ImageView checkIcon = holder.checkIcon;
            final PhotoItem item = (PhotoItem) getItem(position);
            if (item != null) {
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URI array is built when the thumbnail is tapped, so it lists the
                        // group's photos as they are at that moment, and the position indexes into
                        // that array.
                        String[] images = new String[photos.size()];
                        for (int i = 0; i < photos.size(); i++) {
                            images[i] = photos.get(i).getUri().toString();
                        }
                        Intent intent = new Intent(activity, LargePhotoActivity.class);
                        intent.putExtra("image_uri", images);
                        intent.putExtra("image_uri_position", position);
                        intent.putExtra("image_from_recycler", false);
                        activity.startActivity(intent);
                    }
                });

                checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The photo is toggled before the listener is called, so the activity
                        // reads the new checked state.
                        item.setChecked(!item.isChecked());
                        if (photoCheckedListener != null) {
                            photoCheckedListener.onPhotoChecked(item);
                        }
                        if (item.isChecked()) {
                            checkIcon.setImageResource(R.drawable.kj);
                        } else {
                            checkIcon.setImageResource(R.drawable.kk);
                        }
                    }
                });

                // Sets the icon from the stored state on every bind, so reused cells don't keep an
                // old icon.
                if (item.isChecked()) {
                    checkIcon.setImageResource(R.drawable.kj);
                } else {
                    checkIcon.setImageResource(R.drawable.kk);
                }

                if (item.isBest()) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }
                PhotoImageLoader.with(activity).load(activity, item, holder.thumbnail);
            }
            return view;
        }

        public class PhotoViewHolder {
            private ImageView thumbnail;
            private ImageView checkIcon;
            private ImageView selectedMark;
        }
    }

    public interface OnPhotoCheckedListener {
        void onPhotoChecked(PhotoItem item);
    }
}

/*
 * Shows a list of PhotoItem objects as grid cells, each with a thumbnail loaded through
 * PhotoImageLoader, a count label and a check icon. Tapping the check icon flips the checked flag
 * on the item itself, tells the optional listener, then redraws the grid. Tapping a thumbnail
 * opens LargePhotoActivity with the paths of every item and the tapped position. The adapter keeps
 * a reference to the caller's list, so changes the caller makes to the items appear on the next
 * redraw.
 */
package com.fast.clean.modules.photocleaner.recyclephoto;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.PhotoItem;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.LargePhotoActivity;
import com.fast.clean.modules.photocleaner.PhotoImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * May be null: getCount then returns 0 and getItem returns null.
     */
    private List<PhotoItem> photos;
    private LayoutInflater inflater;
    private OnPhotoSelectListener listener;

    /**
     * Passing the same list after changing it still works, because notifyDataSetChanged redraws
     * from whatever the field now refers to.
     */
    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public interface OnPhotoSelectListener {
        void onPhotoSelected(PhotoItem item);
    }

    public class ViewHolder {
        private ImageView thumbnail;
        private ImageView checkBox;
        private TextView countView;
    }

    public PhotoGridAdapter(Activity activity, List<PhotoItem> photos) {
        this.photos = photos;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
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
        ViewHolder viewHolder = null;
        // Inflates and looks up child views only when there is no recycled cell, then caches them
        // in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cw, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.lr);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.n9);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.a2p);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.countView.setVisibility(View.VISIBLE);
        final PhotoItem photo = (PhotoItem) getItem(position);
        viewHolder.countView.setText(activity.getString(R.string.n8, photo.getCount()));
        PhotoImageLoader.with(activity).load(photo.getPath(), viewHolder.thumbnail);
        // Listeners are set again on each bind because a recycled cell may still hold a listener
        // that captured another position's photo.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is flipped before the listener runs, so the listener reads the new
                // state; the redraw then swaps the icon.
                photo.setChecked(!photo.isChecked());
                if (listener != null) {
                    listener.onPhotoSelected(photo);
                }
                notifyDataSetChanged();
            }
        });

        // The icon is set on every bind because a recycled cell keeps whatever image it last
        // showed.
        if (photo.isChecked()) {
            viewHolder.checkBox.setImageResource(R.drawable.kj);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.kk);
        }

        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photos != null) {
                    // Paths are gathered when the tap happens, so they match the list at that
                    // moment and not at bind time.
                    int length = photos.size();
                    String[] paths = new String[length];
                    for (int i = 0; i < length; i++) {
                        paths[i] = photos.get(i).getPath();
                    }
                    Intent intent = new Intent(activity, LargePhotoActivity.class);
                    intent.putExtra("image_uri", paths);
                    intent.putExtra("image_uri_position", position);
                    intent.putExtra("image_from_recycler", true);
                    activity.startActivity(intent);
                }
            }
        });

        viewHolder.checkBox.setVisibility(View.VISIBLE);
        return convertView;
    }

    public void setSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }
}

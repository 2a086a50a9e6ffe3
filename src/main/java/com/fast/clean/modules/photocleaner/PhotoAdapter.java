/*
 * Feeds a list view with thumbnails of photo items held in an internal list, showing no more than
 * the first four. Each add or clear calls notifyDataSetChanged so the view re-reads the count.
 * getView reuses recycled rows through a holder stored in the row's tag, then hands the image load
 * to PhotoImageLoader.
 */
package com.fast.clean.modules.photocleaner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import be.cr.adloader.PhotoItem;

import com.fast.boost.junk.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter
        extends BaseAdapter
{
    private Activity activity;
    private List<PhotoItem> items;

    public PhotoAdapter(Activity activity)
    {
        this.activity = activity;
        // The list is created here because addItem has no null check of its own; clear and
        // addItems still guard against a null list.
        this.items = new ArrayList();
    }

    public void addItem(PhotoItem item)
    {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void clear()
    {
        if (this.items != null) {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    public void addItems(List<PhotoItem> list)
    {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    // Shows at most four photos
    public int getCount()
    {
        if (this.items == null) {
            return 0;
        }
        // With six items the count is 4, so getView and getItem are only asked for positions 0 to
        // 3; with two items it is 2.
        if (this.items.size() < 4) {
            return this.items.size();
        }
        return 4;
    }

    public Object getItem(int position)
    {
        if (this.items == null) {
            return null;
        }
        return this.items.get(position);
    }

    public long getItemId(int position)
    {
        // Every row reports the same id, 0.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its
        // ImageView is cached in a holder set as the tag; later reuse reads the holder back
        // instead of calling findViewById again.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.d4, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = ((ImageView)convertView.findViewById(R.id.mr));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // getItem returns null only when the list itself is null; the row is then returned as
        // inflated or recycled, without touching the thumbnail.
        PhotoItem item = (PhotoItem)getItem(position);
        if (item != null) {
            // A photo without a path hides its thumbnail; VISIBLE must be set again because a
            // recycled row may have been hidden.
            if (item.getPath() != null)
            {
                holder.thumbnail.setVisibility(View.VISIBLE);
                PhotoImageLoader.with(this.activity).load(this.activity, item, holder.thumbnail);
            }
            else
            {
                holder.thumbnail.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder
    {
        private ImageView thumbnail;

        public ViewHolder() {}
    }
}

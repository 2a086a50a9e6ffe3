/*
 * Lists apps for a power whitelist in one of two modes chosen at construction: add mode, where
 * each app can be marked and added, and save mode, where each app can be removed. Every row
 * inflates the same layout and shows either its title block or its content block depending on the
 * entry's type. Types 1 and 2 render as section titles with a count, and types other than 1 to 4
 * render as apps. Clicks write through to PowerWhitelistManager and edit the caller's list in
 * place, because mValues is the very list passed in. SizeChangeListener hears when removals empty
 * that list.
 */
package com.fast.clean.modules.powerOptimize.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AppEntry;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.powerOptimize.manager.PowerWhitelistManager;
import com.fast.common.App;

import java.util.List;

public class WhiteListAdapter extends RecyclerView.Adapter<WhiteListAdapter.ViewAddHolder> {

    private final List<AppEntry> mValues;
    private final boolean isAdd;
    private SizeChangeListener listSizeChangeListen;

    public WhiteListAdapter(List<AppEntry> items, boolean add, SizeChangeListener listSizeChangeListen) {
        mValues = items;
        isAdd = add;
        this.listSizeChangeListen = listSizeChangeListen;
    }

    @Override
    public ViewAddHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a4, parent, false);
        return new ViewAddHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type doubles as the view type; all types share one layout, so the type
        // only steers which block onBindViewHolder shows.
        return mValues.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final ViewAddHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // The separator line above a row is hidden for the first row only.
        if (position == 0) {
            holder.rlTopLine.setVisibility(View.GONE);
        } else {
            holder.rlTopLine.setVisibility(View.VISIBLE);
        }
        // title rows show how many items of their section's view type are in the list
        switch (viewType) {
            case 1:
                // The count shown comes from entries of type 6 for this title and of type 5 for
                // the type 2 title, not from the title's own type.
                bindTitleViewHolder(holder, R.drawable.o5, R.string.ad, 6);
                break;
            case 2:
                bindTitleViewHolder(holder, R.drawable.o4, R.string.ac, 5);
                break;
            case 3:
            case 4:
                break;
            default:
                if (isAdd) {
                    bindDefaultViewHolderForAdd(holder, position);
                } else {
                    bindDefaultViewHolderForSave(holder, position);
                }
        }


    }

    /**
     * In save mode every app row gets a Remove button. It deletes the app from the persisted
     * whitelist and from the list, then drops any section title left with no apps under it.
     */
    private void bindDefaultViewHolderForSave(final ViewAddHolder holder, final int position) {
        holder.rlItemTitle.setVisibility(View.GONE);
        holder.rlItemContent.setVisibility(View.VISIBLE);
        holder.mItem = mValues.get(position);
        holder.ivAppIcon.setImageDrawable(mValues.get(position).getIcon());
        holder.tvAppName.setText(mValues.get(position).getAppName());
        holder.tvAddState.setText("Remove");
        holder.tvAddState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time. The guard skips the click when earlier
                // removals have shrunk the list below it, and notifyDataSetChanged below rebinds
                // rows with fresh positions.
                if (position + 1 > mValues.size()) {
                    return;
                }
                PowerWhitelistManager.removeFromWhitelist(mValues.get(position).getPackageName());
                mValues.remove(position);
                int previousPosition = position - 1;
                // An entry with an empty package name is treated as a title here. Example:
                // removing A at 1 from [title, A, title2, B] leaves [title, title2, B]; the size
                // is 3 and index 1 is a title, so the first title goes, giving [title2, B].
                // Removing A from [title, A] leaves [title], whose size is 1, so it is removed
                // too.
                if (mValues.size() == 1 || (mValues.size() >= 3 && "".equals(mValues.get(1).getPackageName()))) {
                    mValues.remove(0);
                }
                // Removes a trailing title whose apps are all gone. Example: removing B at 3 from
                // [title, A, title2, B] leaves [title, A, title2]; previousPosition 2 holds a
                // title and the size equals 3, so it goes, leaving [title, A].
                if (previousPosition > 0 && mValues.get(previousPosition) != null
                        && TextUtils.isEmpty(mValues.get(previousPosition).getPackageName()) && mValues.size() == position) {
                    mValues.remove(previousPosition);
                }
                // The listener fires only once the list is fully empty after the title cleanup, so
                // the [title, A] case above reaches it.
                if (mValues.size() == 0 && listSizeChangeListen != null) {
                    listSizeChangeListen.onListEmpty();
                }
                // A full refresh is needed because removals shift every later position and may
                // delete one or two rows at once.
                notifyDataSetChanged();
            }
        });
    }

    private void bindTitleViewHolder(ViewAddHolder holder, int resId, int strResId, int viewType) {
        holder.rlItemTitle.setVisibility(View.VISIBLE);
        holder.rlItemContent.setVisibility(View.GONE);
        holder.ivTitleIcon.setImageResource(resId);
        holder.tvTitleContent.setText(strResId);
        // The count is padded with two spaces on each side.
        holder.tvListCount.setText("  " + getListCount(viewType) + "  ");
    }

    /**
     * Counts by a full scan of the list, so each title bind costs one pass over all entries.
     */
    private int getListCount(int viewType) {
        int count = 0;
        for (AppEntry appItemInfo : mValues) {
            if (viewType == appItemInfo.getType()) {
                count++;
            }
        }

        return count;
    }

    /**
     * In add mode, rows already added show the added style and cannot be clicked, while the others
     * show the add style. A click marks the entry added, persists it and restyles the button in
     * place without notifying the adapter.
     */
    private void bindDefaultViewHolderForAdd(final ViewAddHolder holder, final int position) {
        holder.rlItemTitle.setVisibility(View.GONE);
        holder.rlItemContent.setVisibility(View.VISIBLE);
        holder.mItem = mValues.get(position);
        holder.ivAppIcon.setImageDrawable(mValues.get(position).getIcon());
        holder.tvAppName.setText(mValues.get(position).getAppName());
        if (mValues.get(position).isAdded()) {
            holder.tvAddState.setBackgroundResource(R.drawable.c4);
            holder.tvAddState.setTextColor(App.get().getResources().getColor(R.color.ht));
            holder.tvAddState.setText(App.get().getString(R.string.a_));
            holder.tvAddState.setClickable(false);
        } else {
            holder.tvAddState.setBackgroundResource(R.drawable.c3);
            holder.tvAddState.setText(App.get().getString(R.string.a9));
            holder.tvAddState.setTextColor(App.get().getResources().getColor(com.mbridge.msdk.R.color.white));
            holder.tvAddState.setClickable(true);
        }
        holder.tvAddState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.tvAddState.setBackground(null);
                } else {
                    holder.tvAddState.setBackgroundResource(0);
                }
                // The flag is set on the entry itself, so a later rebind of this position still
                // shows the added style.
                mValues.get(position).setAdded(true);
                PowerWhitelistManager.addToWhitelist(mValues.get(position).getPackageName());
                holder.tvAddState.setBackgroundResource(R.drawable.c4);
                holder.tvAddState.setTextColor(App.get().getResources().getColor(R.color.ht));
                holder.tvAddState.setText(App.get().getString(R.string.a_));
                holder.tvAddState.setClickable(false);
            }
        });
        // setOnClickListener makes the view clickable again, so this line restores the
        // non-clickable state for entries already added.
        holder.tvAddState.setClickable(!mValues.get(position).isAdded());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewAddHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView ivAppIcon;
        public final TextView tvAppName;
        private final TextView tvAddState;

        private final RelativeLayout rlItemTitle;
        private final RelativeLayout rlItemContent;
        private final RelativeLayout rlTopLine;
        private final ImageView ivTitleIcon;
        private final TextView tvTitleContent;
        private final TextView tvListCount;

        public AppEntry mItem;

        public ViewAddHolder(View view) {
            super(view);
            mView = view;
            ivAppIcon = (ImageView) view.findViewById(R.id.lo);
            tvAppName = (TextView) view.findViewById(R.id.a1r);


            tvAddState = (TextView) view.findViewById(R.id.a1j);

            rlItemTitle = (RelativeLayout) view.findViewById(R.id.vd);
            rlItemContent = (RelativeLayout) view.findViewById(R.id.vc);
            rlTopLine = (RelativeLayout) view.findViewById(R.id.vs);
            ivTitleIcon = (ImageView) view.findViewById(R.id.nf);
            tvTitleContent = (TextView) view.findViewById(R.id.a4f);
            tvListCount = (TextView) view.findViewById(R.id.a4w);
        }

        @Override
        public String toString() {
            // Appends the app name to the default holder description for debugging output.
            return super.toString() + " '" + tvAppName.getText() + "'";
        }
    }

    public interface SizeChangeListener {
        /**
         * Called only from the Remove click, when a removal leaves the list with no entries.
         */
        void onListEmpty();
    }
}

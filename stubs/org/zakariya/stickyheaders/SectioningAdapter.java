/*
 * Stand-in for org.zakariya.stickyheaders.SectioningAdapter (the stickyheaders library is not
 * served by Maven Central). A RecyclerView adapter over sections, each an optional header followed
 * by its items; only the members this app calls.
 */
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectioningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /** View types are kind + (user type << 8). */
    private static final int KIND_MASK = 0xff;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** For each adapter position: {section, item index or -1 for the header}. */
    private final List<int[]> positions = new ArrayList<>();
    private boolean indexed;

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public int getSectionHeaderUserType(int sectionIndex) {
        return 0;
    }

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void notifyAllSectionsDataSetChanged() {
        indexed = false;
        notifyDataSetChanged();
    }

    public void notifySectionDataSetChanged(int sectionIndex) {
        indexed = false;
        notifyDataSetChanged();
    }

    private void buildIndex() {
        if (indexed) return;
        positions.clear();
        int sections = getNumberOfSections();
        for (int s = 0; s < sections; s++) {
            if (doesSectionHaveHeader(s)) {
                positions.add(new int[]{s, -1});
            }
            int items = getNumberOfItemsInSection(s);
            for (int i = 0; i < items; i++) {
                positions.add(new int[]{s, i});
            }
        }
        indexed = true;
    }

    @Override
    public int getItemCount() {
        indexed = false;
        buildIndex();
        return positions.size();
    }

    @Override
    public int getItemViewType(int position) {
        buildIndex();
        int[] at = positions.get(position);
        if (at[1] < 0) {
            return TYPE_HEADER | (getSectionHeaderUserType(at[0]) << 8);
        }
        return TYPE_ITEM | (getSectionItemUserType(at[0], at[1]) << 8);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int userType = viewType >> 8;
        if ((viewType & KIND_MASK) == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, userType);
        }
        return onCreateItemViewHolder(parent, userType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        buildIndex();
        int[] at = positions.get(position);
        if (at[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0], getSectionHeaderUserType(at[0]));
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1], getSectionItemUserType(at[0], at[1]));
        }
    }
}

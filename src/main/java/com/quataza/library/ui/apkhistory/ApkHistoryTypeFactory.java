/*
 * Maps each row object of the uninstall history list to a view type and builds the matching
 * holder. HistoryItem becomes type 0 with a NormalViewHolder, Placeholder becomes type 1 with an
 * AdViewHolder, and anything else becomes -1 with a null holder. createViewHolder inflates one
 * layout per type through createItemView.
 */
package com.quataza.library.ui.apkhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cr.adloader.HistoryItem;

import com.quataza.library.R;
import com.quataza.library.ui.apkhistory.holders.NormalViewHolder;
import com.quataza.library.ui.base.adapter.BaseViewHolder;
import com.quataza.library.ui.base.adapter.TypeFactory;
import com.quataza.library.ui.misc.AdViewHolder;
import com.quataza.library.ui.misc.Placeholder;

/**
 * app卸载历史记录
 */

public class ApkHistoryTypeFactory extends TypeFactory {
    /**
     * Cached so that each type-1 request on this factory returns the same holder and the same
     * inflated view.
     */
    private AdViewHolder adViewHolder = null;

    @Override
    public int getViewType(Object obj) {
        if (obj instanceof HistoryItem)
            return 0;
        if (obj instanceof Placeholder)
            return 1;

        // Unknown objects get -1, which createViewHolder turns into a null holder.
        return -1;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new NormalViewHolder(createItemView(parent, viewType));
            case 1: {
                if (adViewHolder == null) {
                    adViewHolder = new AdViewHolder(createItemView(parent, viewType), 2);
                }
                return adViewHolder;
            }
            default:
                return null;
        }
    }

    private View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.i, parent, false);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.h, parent, false);
                break;
        }
        // Stays null for any view type other than 0 or 1.
        return itemView;
    }

}

/*
 * Maps list entries to row view types and builds the matching holders: a SizedItem flagged as an
 * ad gets the ad type, any other SizedItem gets the app-row type, and anything else gets type 0,
 * for which createViewHolder returns null. createItemView inflates the layout for each of the two
 * known types.
 */
package com.quataza.library.ui.apkinstall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cr.adloader.SizedItem;

import com.quataza.library.R;
import com.quataza.library.ui.base.adapter.BaseViewHolder;
import com.quataza.library.ui.base.adapter.TypeFactory;
import com.quataza.library.ui.misc.AdViewHolder;

public class AppItemTypeFactory extends TypeFactory {

    /**
     * Created lazily on the first ad view-type request and returned for every later one, so all ad
     * rows share this one holder.
     */
    private AdViewHolder adHolder = null;

    public AppItemTypeFactory() {
    }

    // view types: 4097 = app item, 4098 = ad, 0 = unknown
    @Override
    public int getViewType(Object item) {
        if(item instanceof SizedItem) {
            SizedItem appInfo = (SizedItem)item;
            if(appInfo.isAd()) {
                return 4098;
            } else {
                return 4097;
            }
        }
        return 0;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 4097:
                return new AppItemHolder(createItemView(parent , viewType));
            case 4098:
                if(adHolder ==null) {
                    adHolder = new AdViewHolder(createItemView(parent, viewType), 0);
                }
                return  adHolder;
        }
        return null;
    }

    private View createItemView(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for any view type other than the two handled, so an unknown type yields a
        // null view.
        View itemView = null;
        switch (viewType){
            case 4097:
                itemView = inflater.inflate(R.layout.a,parent,false);
                break;
            case 4098:
                itemView = inflater.inflate(R.layout.h,parent,false);
                break;
        }
        return itemView;
    }

}

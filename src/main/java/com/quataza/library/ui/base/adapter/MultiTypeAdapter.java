/*
 * Drives a RecyclerView from an untyped item list and hands the choice of layout per item to a
 * TypeFactory. For each position, getItemViewType asks the factory for a type, and
 * onCreateViewHolder asks it for a matching BaseViewHolder. Binding then passes the item, its
 * position and this adapter to the holder itself.
 */
package com.quataza.library.ui.base.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List models;
    private TypeFactory typeFactory;
    public MultiTypeAdapter(List models) {
        this.models = models;
    }
    /**
     * Must be set before the RecyclerView queries view types or creates holders, because both of
     * those calls dereference it without a null check.
     */
    public void setTypeFactory(TypeFactory typeFactory) {
        this.typeFactory = typeFactory;
    }

    public void setData(List models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return typeFactory.createViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.onBindViewHolder(models.get(i),i,this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no view type is ever requested for it.
        if(models == null){
            return 0;
        }
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        return  typeFactory.getViewType(models.get(position));

    }
}

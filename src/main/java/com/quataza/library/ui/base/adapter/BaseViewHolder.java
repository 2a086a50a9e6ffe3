/*
 * RecyclerView holder base whose subclasses bind themselves, receiving the raw item, its position
 * and the calling MultiTypeAdapter.
 */
package com.quataza.library.ui.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder  extends RecyclerView.ViewHolder {

    public abstract void onBindViewHolder(Object ob,int position,MultiTypeAdapter adapter);

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}

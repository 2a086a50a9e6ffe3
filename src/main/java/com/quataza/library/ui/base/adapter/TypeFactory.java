/*
 * Maps each list item to a view type and builds the holder for a type.
 */
package com.quataza.library.ui.base.adapter;

import android.view.ViewGroup;

public abstract  class TypeFactory {
    public abstract  int getViewType(Object ob);
    public abstract BaseViewHolder createViewHolder(ViewGroup parent,int viewType);
}

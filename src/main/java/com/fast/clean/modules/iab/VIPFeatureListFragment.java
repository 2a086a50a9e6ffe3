/*
 * Shows the first page of the feature pager by inflating a fixed layout, with no arguments and
 * nothing set up after inflation.
 */
package com.fast.clean.modules.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.base.BaseFragment;

public class VIPFeatureListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.co, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Needs no arguments, unlike the single-feature pages.
     */
    public static VIPFeatureListFragment newInstance() {
        return new VIPFeatureListFragment();
    }
}

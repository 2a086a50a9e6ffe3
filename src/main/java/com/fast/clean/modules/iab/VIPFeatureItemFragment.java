/*
 * Shows one page of the feature pager, picking a banner image and a subtitle from an index passed
 * in its arguments; the title is the same on every page. newInstance stores the index in the
 * arguments, onCreate reads it back, and onViewCreated applies it to the views.
 */
package com.fast.clean.modules.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.base.BaseFragment;

public class VIPFeatureItemFragment extends BaseFragment {

    /**
     * Page index read from the arguments; it is 0 when there are none.
     */
    private int index;
    private ImageView mBannerView;
    private TextView mTitleView;
    private TextView mSubTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Reading the index from the arguments keeps it when the system recreates the
            // fragment.
            index = args.getInt("index", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cn, viewGroup, false);
    }

    private void findViews(View parent) {
        mBannerView = parent.findViewById(R.id.d3);
        mTitleView = parent.findViewById(R.id.a0i);
        mSubTitleView = parent.findViewById(R.id.z0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        mTitleView.setText(R.string.cy);

        // Index 1 sets only the subtitle and keeps the layout's banner; any index outside 1 to 4
        // leaves both as the layout has them.
        switch (index) {
            case 1:
                mSubTitleView.setText(R.string.qq);
                break;
            case 2:
                mBannerView.setImageResource(R.drawable.nw);
                mSubTitleView.setText(R.string.qu);
                break;
            case 3:
                mBannerView.setImageResource(R.drawable.mg);
                mSubTitleView.setText(R.string.qr);
                break;
            case 4:
                mBannerView.setImageResource(R.drawable.nu);
                mSubTitleView.setText(R.string.qs);
                break;
        }
    }

    /**
     * Use this instead of the constructor so the index travels in the arguments bundle.
     */
    public static VIPFeatureItemFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("index", pos);
        VIPFeatureItemFragment fragment = new VIPFeatureItemFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

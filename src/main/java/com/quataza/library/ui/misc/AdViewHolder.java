/*
 * Shows one banner ad inside a list row, loading it once when the holder is created. The load
 * callback holds the holder only weakly, inserts the ad view into the row's ad_layout, then asks
 * the adapter to rebind that position. Binding makes the layout visible only once it holds a
 * child, so the row stays collapsed until an ad arrives.
 */
package com.quataza.library.ui.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quataza.library.AppEnvironment;
import com.quataza.library.R;
import com.quataza.library.ui.base.adapter.BaseViewHolder;
import com.quataza.library.ui.base.adapter.MultiTypeAdapter;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.common.App;

import java.lang.ref.WeakReference;

public class AdViewHolder extends BaseViewHolder {
    private RelativeLayout adLayout;
    private MultiTypeAdapter adapter;

    public AdViewHolder(View itemView, int adType) {
        super(itemView);

        adLayout = itemView.findViewById(R.id.ad_layout);
        // Blocks focus for the layout's descendants, so the ad view cannot take focus inside the
        // list.
        adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Loading is skipped when the layout already has content or the user is VIP; an empty row
        // then stays GONE on every bind.
        if (adLayout.getChildCount() > 0) {
            return;
        }
        if (App.isVIP()) {
            return;
        }
        AdManager.getInstance().loadAd(AppEnvironment.getInstance().getBannerAdId(), AdSize2.adaptiveBanner, new AdLoadListener(this));
    }

    @Override
    public void onBindViewHolder(Object ob, int position, MultiTypeAdapter adapter) {
        // Keeps the adapter so the load callback can request a rebind of this row.
        this.adapter = adapter;

        if (adLayout.getChildCount() > 0) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    private static class AdLoadListener extends AdListener2 {
        /**
         * Weak, so a pending load does not keep a discarded holder alive; once the reference is
         * cleared, onAdShown returns without doing anything.
         */
        private WeakReference<AdViewHolder> holderRef;
        private Ad2 ad;

        AdLoadListener(AdViewHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void onAdShown(Ad2 ad, boolean isCache) {
            AdViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }
            // A row that already holds an ad keeps it; later callbacks add nothing.
            if (holder.adLayout.getChildCount() > 0) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            View adView = ad.getAdView();
            this.ad = ad;
            // Detached first because addView throws for a view that already has a parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.setLayoutParams(layoutParams);
            holder.adLayout.addView(adView);
            if (holder.adapter != null) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer bound to an item, so there is nothing
                // to refresh.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The rebind calls onBindViewHolder, which now finds a child and switches the
                // layout from GONE to VISIBLE.
                holder.adapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onAdClosed(AdConfig.AdUnit adUnit) {
            // Invalidates only the ad this listener displayed; if none was shown, nothing happens.
            if (ad != null) {
                ad.invalidate();
                ad = null;
            }
        }
    }
}

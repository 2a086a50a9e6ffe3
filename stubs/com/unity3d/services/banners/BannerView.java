/* Stand-in for the Unity Ads SDK banner view com.unity3d.services.banners.BannerView, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   load answers a non-empty placement id with a plain banner (placeholder image, title, body) and an empty
   one with NO_FILL; a click reports onBannerClick and onBannerShown follows once the loaded banner is
   attached to a window. Callbacks are posted on the main looper. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import standin.StandInAds;

public class BannerView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean loaded;
    private boolean shown;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public IListener getListener() {
        return listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public UnityBannerSize getSize() {
        return size;
    }

    public void load() {
        StandInAds.load(handler, placementId, new StandInAds.Fill() {
            @Override
            public void onFill() {
                showContent();
                loaded = true;
                shown = false;
                if (listener != null)
                    listener.onBannerLoaded(BannerView.this);
                if (isAttachedToWindow())
                    reportShown();
            }

            @Override
            public void onNoFill() {
                if (listener != null)
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("No fill for placement " + placementId, BannerErrorCode.NO_FILL));
            }
        });
    }

    private void showContent() {
        StandInAds.showBanner(this, "Placement " + placementId, 40, size.getWidth(), size.getHeight(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBannerClick(BannerView.this);
            }
        });
    }

    private void reportShown() {
        if (loaded && !shown && listener != null) {
            shown = true;
            listener.onBannerShown(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
        loaded = false;
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    /** Listener with every event a no-op, to override. */
    public abstract static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }
}

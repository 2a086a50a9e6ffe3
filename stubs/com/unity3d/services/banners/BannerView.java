/* Stand-in for the Unity Ads SDK banner view com.unity3d.services.banners.BannerView, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   load answers a non-empty placement id with a plain banner (placeholder image, title, body) and an empty
   one with NO_FILL; a click reports onBannerClick and onBannerShown follows once the loaded banner is
   attached to a window. Callbacks are posted on the main looper. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null)
                        listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("No fill for placement " + placementId, BannerErrorCode.NO_FILL));
                    return;
                }
                showContent();
                loaded = true;
                shown = false;
                if (listener != null)
                    listener.onBannerLoaded(BannerView.this);
                if (isAttachedToWindow())
                    reportShown();
            }
        });
    }

    private void showContent() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        GradientDrawable image = new GradientDrawable();
        image.setColor(Color.LTGRAY);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(image);
        int side = Math.round(40 * density);
        row.addView(icon, new LinearLayout.LayoutParams(side, side));
        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText("Sample ad\nPlacement " + placementId);
        row.addView(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBannerClick(BannerView.this);
            }
        });
        addView(row, new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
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

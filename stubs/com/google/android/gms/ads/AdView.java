/* Stand-in for the Google Mobile Ads SDK banner view com.google.android.gms.ads.AdView, which cannot be
   had here: the SDK is only published on Google's Maven repository. loadAd answers a non-empty unit id
   with a plain banner (placeholder image, title, body) and an empty one with no fill; events are posted
   on the main looper like the SDK's. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionReported;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (adListener != null)
                        adListener.onAdFailedToLoad(LoadAdError.noFill());
                    return;
                }
                showContent();
                loaded = true;
                impressionReported = false;
                if (adListener != null)
                    adListener.onAdLoaded();
                if (isAttachedToWindow())
                    reportImpression();
            }
        });
    }

    private void showContent() {
        removeAllViews();
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        GradientDrawable image = new GradientDrawable();
        image.setColor(Color.LTGRAY);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(image);
        int side = Math.round(40 * context.getResources().getDisplayMetrics().density);
        row.addView(icon, new LinearLayout.LayoutParams(side, side));
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setText("Sample ad\nAd unit " + adUnitId);
        row.addView(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null)
                    adListener.onAdClicked();
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void reportImpression() {
        if (loaded && !impressionReported && adListener != null) {
            impressionReported = true;
            adListener.onAdImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loaded = false;
        adListener = null;
    }
}

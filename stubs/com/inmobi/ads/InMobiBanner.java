/* Stand-in for the InMobi SDK banner view com.inmobi.ads.InMobiBanner, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   load answers a positive placement id with a plain banner (placeholder image, title, body) and any other
   with NO_FILL; a click reports onAdClicked and onAdDisplayed follows once the loaded banner is attached
   to a window. Callbacks are posted on the main looper. */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean displayed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                    return;
                }
                showContent();
                loaded = true;
                displayed = false;
                listener.onAdLoadSucceeded(InMobiBanner.this, new AdMetaInfo(String.valueOf(placementId)));
                if (isAttachedToWindow())
                    reportDisplayed();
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
        text.setText("Sample ad\nPlacement " + placementId);
        row.addView(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdClicked(InMobiBanner.this, new HashMap<Object, Object>());
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void reportDisplayed() {
        if (loaded && !displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
        loaded = false;
    }
}

/* Stand-in for the InMobi SDK banner view com.inmobi.ads.InMobiBanner, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   load answers a positive placement id with a plain banner (placeholder image, title, body) and any other
   with NO_FILL; a click reports onAdClicked and onAdDisplayed follows once the loaded banner is attached
   to a window. Callbacks are posted on the main looper. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import standin.StandInAds;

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
        StandInAds.load(handler, placementId > 0 ? String.valueOf(placementId) : null, new StandInAds.Fill() {
            @Override
            public void onFill() {
                if (listener == null)
                    return;
                showContent();
                loaded = true;
                displayed = false;
                listener.onAdLoadSucceeded(InMobiBanner.this, new AdMetaInfo(String.valueOf(placementId)));
                if (isAttachedToWindow())
                    reportDisplayed();
            }

            @Override
            public void onNoFill() {
                if (listener != null)
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    private void showContent() {
        StandInAds.showBanner(this, "Placement " + placementId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdClicked(InMobiBanner.this, new HashMap<Object, Object>());
            }
        });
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

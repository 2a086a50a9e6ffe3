/*
 * Shows an AdMob native ad as a full-screen interstitial. onCreate reads layout options from the
 * launching Intent and starts a countdown that controls when closing is allowed. It then takes the
 * ad object out of DataStore by the id it was given and binds its assets through populateAdView.
 * The ad's listener hears onAdOpened when the window attaches. It hears onAdClosed when the user
 * leaves through the close button, or through the back key once the countdown has ended. dismissAd
 * also stops the countdown, and onDestroy destroys the ad.
 */
package com.fast.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import be.cr.adloader.AdLog;
import be.cr.adloader.DataStore;
import be.cr.adloader.DensityUtil;

import com.fast.adlibrary.R;
import com.fast.adlibrary.internal.ad.AdmobNativeIntAd;
import com.fast.adlibrary.internal.view.AdCountDownTextView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobNativeInterAdActivity extends Activity implements View.OnClickListener {
    private ImageView closeButton;
    private AdCountDownTextView countdownView;
    private AdmobNativeIntAd nativeIntAd;
    /**
     * Set to true only when the countdown finishes, and onBackPressed checks it. So the back key
     * does nothing until then, even when a showtime of zero shows the close button at once.
     */
    boolean closable = false;
    String clickableArea = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        countdownView = findViewById(R.id.f);
        // When the countdown completes, closing becomes allowed: the flag is set, the close button
        // appears and the countdown text is hidden.
        countdownView.setOnFinishListener(new AdCountDownTextView.OnFinishListener() {
            @Override
            public void onFinish() {
                closable = true;
                closeButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
        Intent intent = getIntent();
        String adId = intent.getStringExtra("adid");
        this.clickableArea = intent.getStringExtra("clickable_area");
        // Defaults when an extra is missing: close button size 30, minimum showtime 5, action
        // color 0 and top margin 0.
        int closeButtonSize = intent.getIntExtra("closebutton_size", 30);
        int showTime = intent.getIntExtra("min_showtime", 5);
        int actionColor = intent.getIntExtra("action_color", 0);
        int margin = intent.getIntExtra("top_margin", 0);
        // action_color 1 or 2 picks one of two backgrounds for the view that populateAdView later
        // binds as the call-to-action. Any other value, including the default 0, keeps the
        // layout's own background.
        if(actionColor == 1)
            findViewById(R.id.d).setBackgroundResource(R.drawable.d);
        else if(actionColor == 2)
            findViewById(R.id.d).setBackgroundResource(R.drawable.e);

        // Moves the ad container down by top_margin, converted with DensityUtil.dpToPx; the cast
        // requires the container's parent to be a RelativeLayout.
        FrameLayout fl = findViewById(R.id.h);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fl.getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(this, margin);
        fl.setLayoutParams(params);

        closeButton = findViewById(R.id.n);
        closeButton.setOnClickListener(this);
        // With the default showtime of 5, the countdown runs and onFinish later reveals the close
        // button. With 0 or less, the countdown is hidden and the close button shown at once, but
        // closable stays false, so back is still ignored.
        if(showTime > 0) {
            countdownView.init(showTime);
            countdownView.start();
        }
        else{
            countdownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        AdLog.logDebug("close button size:"+closeButtonSize);
        // Makes the close button square, with closebutton_size converted for both sides; for
        // example, the default 30 sets width and height to the same value.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
        rl.width = DensityUtil.dpToPx(this, (float) closeButtonSize);
        rl.height = DensityUtil.dpToPx(this, (float) closeButtonSize);
        closeButton.setLayoutParams(rl);
        // The ad is removed from DataStore right after it is read, so a later launch with the same
        // id gets null and finishes. If no id was passed, nothing is bound and the activity stays
        // open.
        if(adId != null) {
            nativeIntAd = (AdmobNativeIntAd) DataStore.getInstance().get(adId);
            DataStore.getInstance().remove(adId);
            if(nativeIntAd != null) {
                populateAdView(nativeIntAd.getAd(), (NativeAdView) findViewById(R.id.l));
            }else
                finish();
        }
        // Cancels this app's notification with id 1001 each time the screen is created.
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        if(mNotificationManager != null)
            mNotificationManager.cancel(1001);
    }

    /**
     * Each asset view is registered with the NativeAdView and filled from the NativeAd, and
     * setNativeAd is called only after all of them are in place. Missing body, call-to-action,
     * rating and advertiser views become INVISIBLE and keep their space, while a missing icon
     * becomes GONE and collapses.
     */
    private void populateAdView(NativeAd ad, NativeAdView adView){
        MediaView nativeContentView = adView.findViewById(R.id.h);
        nativeContentView.setVisibility(View.VISIBLE);
        // Set the media view.
        adView.setMediaView(nativeContentView);
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.g));
        adView.setBodyView(adView.findViewById(R.id.c));
        adView.setCallToActionView(adView.findViewById(R.id.d));
        adView.setIconView(adView.findViewById(R.id.b));
        adView.setAdvertiserView(adView.findViewById(R.id.a));
        adView.setStarRatingView(adView.findViewById(R.id.j));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    @Override
    public void onAttachedToWindow() {
        // Reports onAdOpened when the window attaches; if the ad or its listener is null, nothing
        // is reported.
        if(nativeIntAd != null)
            if(nativeIntAd.getIntAdListener() != null)
                nativeIntAd.getIntAdListener().onAdOpened();
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled here, and the listener is told about the close before
        // the activity finishes.
        if(view.getId() == R.id.n){
            dismissAd();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Before the countdown ends, the back key is swallowed. After that, it reports the close
        // and lets the default back handling finish the activity.
        if(closable){
            dismissAd();
            super.onBackPressed();
        }
    }

    /**
     * Notifies onAdClosed, then detaches and cancels the countdown so its finish callback no
     * longer runs after the ad has been closed.
     */
    private void dismissAd(){
        if(nativeIntAd != null)
            if(nativeIntAd.getIntAdListener() != null)
                nativeIntAd.getIntAdListener().onAdClosed();
        if(countdownView != null) {
            countdownView.setOnFinishListener(null);
            countdownView.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the retrieved ad when the activity goes away, whichever path closed it.
        if(nativeIntAd != null){
            nativeIntAd.destroy();
        }
    }
}

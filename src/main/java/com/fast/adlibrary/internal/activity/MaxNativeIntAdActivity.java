/*
 * Shows an AppLovin MAX native ad view as a full-screen interstitial. onCreate reads the same
 * size, showtime and margin extras as the other native interstitial activities, but no action
 * color. It starts the countdown that gates the back key and moves the ready-made MaxNativeAdView
 * from DataStore into the container that carries the top margin. The close button and the
 * post-countdown back key only finish the activity. onDestroy then calls dismissAd, which notifies
 * onClosed, destroys the ad and stops the countdown.
 */
package com.fast.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;

import be.cr.adloader.DataStore;
import be.cr.adloader.DensityUtil;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.fast.adlibrary.R;
import com.fast.adlibrary.internal.ad.MaxNativeIntAd;
import com.fast.adlibrary.internal.view.AdCountDownTextView;

public class MaxNativeIntAdActivity extends Activity implements View.OnClickListener{
    private ImageView closeButton;
    private AdCountDownTextView countdownView;
    private MaxNativeIntAd nativeIntAd;
    /**
     * Set only by onCountdownFinished, and onBackPressed does nothing while it is false.
     */
    boolean closable = false;
    String clickableArea = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        closeButton = findViewById(R.id.n);
        countdownView = findViewById(R.id.f);
        countdownView.setOnFinishListener(() -> onCountdownFinished());
        Intent intent = getIntent();
        String adId = intent.getStringExtra("adid");
        this.clickableArea = intent.getStringExtra("clickable_area");
        int closeButtonSize = intent.getIntExtra("closebutton_size", 30);
        int showTime = intent.getIntExtra("min_showtime", 5);
        int margin = intent.getIntExtra("top_margin", 0);
        // The container that receives the top margin is the same one addAdView later fills with
        // the ad view.
        FrameLayout fl = findViewById(R.id.q);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fl.getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(this, margin);
        fl.setLayoutParams(params);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
        rl.width = DensityUtil.dpToPx(this, (float) closeButtonSize);
        rl.height = DensityUtil.dpToPx(this, (float) closeButtonSize);
        closeButton.setLayoutParams(rl);
        // With showtime 5, the countdown runs and onCountdownFinished reveals the close button.
        // With 0 or less, the button shows at once, but back stays blocked.
        if(showTime > 0) {
            countdownView.init(showTime);
            countdownView.start();
        }
        else{
            countdownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton = findViewById(R.id.n);
        closeButton.setOnClickListener(this);
        // The ad is removed from DataStore after being read. A null result finishes the activity,
        // and a missing id leaves the container empty.
        if(adId != null) {
            nativeIntAd = (MaxNativeIntAd) DataStore.getInstance().get(adId);
            DataStore.getInstance().remove(adId);
            if(nativeIntAd != null) {
                addAdView(fl, nativeIntAd.getAd());
            }else
                finish();
        }
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        if(mNotificationManager != null)
            mNotificationManager.cancel(1001);
    }

    /**
     * Makes closing possible: raises the flag, shows the close button and hides the countdown.
     */
    private void onCountdownFinished() {
        closable = true;
        closeButton.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);
    }

    /**
     * The container is cleared first, so it holds only this ad view.
     */
    private void addAdView(final ViewGroup container, final MaxNativeAdView adView) {
        // Remove native ad container's previous child views
        container.removeAllViews();

        // Add new native ad view
        container.addView(adView);

    }

    @Override
    public void onClick(View view) {
        // Finishing is enough here, because onDestroy notifies the listener for both the close
        // button and the back key.
        if(view.getId() == R.id.n){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if(closable){
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        dismissAd();
    }

    /**
     * Tells the listener the ad closed, destroys the ad, and detaches and cancels the countdown.
     * When no ad was retrieved, only the countdown is stopped.
     */
    private void dismissAd(){
        if(nativeIntAd != null) {
            if(nativeIntAd.getIntAdListener() != null) {
                nativeIntAd.getIntAdListener().onClosed();
            }
            nativeIntAd.destroy();
        }
        if(countdownView != null) {
            countdownView.setOnFinishListener(null);
            countdownView.cancel();
        }
    }
}

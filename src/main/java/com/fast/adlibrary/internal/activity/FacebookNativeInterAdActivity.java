/*
 * Presents a Facebook Audience Network native ad as a full-screen interstitial, driven by the same
 * Intent extras and close-gating countdown as the AdMob version. onCreate looks the FBNativeIntAd
 * up in DataStore by id and removes it there. It then hands the ad to populateAdView, which fills
 * the text and media views and registers which of them take clicks according to clickable_area.
 * The listener gets onInterstitialDisplayed when the window attaches, and onInterstitialDismissed
 * from the close button or, after the countdown, the back key. onDestroy destroys the ad.
 */
package com.fast.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import be.cr.adloader.AdLog;
import be.cr.adloader.DataStore;
import be.cr.adloader.DensityUtil;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.fast.adlibrary.R;
import com.fast.adlibrary.internal.ad.FBNativeIntAd;
import com.fast.adlibrary.internal.view.AdCountDownTextView;

import java.util.ArrayList;

public class FacebookNativeInterAdActivity extends Activity implements View.OnClickListener{
    private ImageView closeButton;
    private AdCountDownTextView countdownView;
    private FBNativeIntAd nativeIntAd;
    /**
     * Becomes true only in the countdown's onFinish, and the back key is ignored while it is
     * false.
     */
    boolean closable = false;
    String clickableArea = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        countdownView = findViewById(R.id.f);
        // Unlocks closing once the countdown completes: sets the flag, shows the close button and
        // hides the countdown text.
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
        // Missing extras fall back to size 30, showtime 5, color 0 and margin 0.
        int closeButtonSize = intent.getIntExtra("closebutton_size", 30);
        int showTime = intent.getIntExtra("min_showtime", 5);
        int actionColor = intent.getIntExtra("action_color", 0);
        int margin = intent.getIntExtra("top_margin", 0);
        // Values 1 and 2 select one of two call-to-action backgrounds; anything else keeps the
        // layout default.
        if(actionColor == 1)
            findViewById(R.id.s).setBackgroundResource(R.drawable.d);
        else if(actionColor == 2)
            findViewById(R.id.s).setBackgroundResource(R.drawable.e);
        // Applies top_margin through DensityUtil.dpToPx to a container whose parent must be a
        // RelativeLayout, as the cast requires.
        FrameLayout fl = findViewById(R.id.p);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fl.getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(this, margin);
        fl.setLayoutParams(params);
        closeButton = findViewById(R.id.n);
        closeButton.setOnClickListener(this);
        // A positive showtime starts the countdown. Zero or less shows the close button
        // immediately, while back stays blocked because closable remains false.
        if(showTime > 0) {
            countdownView.init(showTime);
            countdownView.start();
        }
        else{
            countdownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        AdLog.logDebug("close button size:"+closeButtonSize);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
        rl.width = DensityUtil.dpToPx(this, (float) closeButtonSize);
        rl.height = DensityUtil.dpToPx(this, (float) closeButtonSize);
        closeButton.setLayoutParams(rl);
        // The ad is taken out of DataStore, so the id cannot be read again. FBNativeIntAd is
        // passed directly as the NativeAd to bind, and a null result finishes the activity.
        if(adId != null) {
            nativeIntAd = (FBNativeIntAd) DataStore.getInstance().get(adId);
            DataStore.getInstance().remove(adId);
            if(nativeIntAd != null) {
                populateAdView(nativeIntAd);
            }else
                finish();
        }
        // Cancels the notification with id 1001 for this app.
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        if(mNotificationManager != null)
            mNotificationManager.cancel(1001);
    }

    /**
     * Drops any earlier view registration on the ad before it is bound to this layout.
     */
    private void populateAdView(NativeAd ad){
        ad.unregisterView();

        // Add the Ad choices icon
        ViewGroup adChoicesContainer = findViewById(R.id.e);
        RelativeLayout adView = findViewById(R.id.l);

        // Builds the ad-options icon against the NativeAdLayout, tints it and limits it to a
        // single icon. The container is cleared before the icon is inserted, so binding again does
        // not stack icons.
        AdOptionsView adOptionsView =
                new AdOptionsView(this, ad, (NativeAdLayout) findViewById(R.id.y));
        adOptionsView.setIconColor(getResources().getColor(R.color.a));
        adOptionsView.setSingleIcon(true);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView adCoverImage = findViewById(R.id.t);
        TextView adSocialContextView = findViewById(R.id.x);

        MediaView nativeAdMedia = findViewById(R.id.u);

        TextView nativeAdDescription = findViewById(R.id.r);
        nativeAdDescription.requestFocus();

        String adBodyText = ad.getAdBodyText();
        // If the body text is null or empty, the description shows the social context instead.
        if (TextUtils.isEmpty(adBodyText)) {
            nativeAdDescription.setText(ad.getAdSocialContext());
        } else {
            nativeAdDescription.setText(adBodyText);
        }
        adSocialContextView.setText(ad.getAdvertiserName());
        TextView nativeAdCallToAction = findViewById(R.id.s);
        // The call-to-action is hidden with INVISIBLE when the ad has none, which keeps its space;
        // its text is set either way.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());

        TextView sponsored = findViewById(R.id.w);
        sponsored.setText(ad.getSponsoredTranslation());

        // The call-to-action is always clickable. With clickable_area "all", the description,
        // advertiser text, cover image and media are clickable too. With "content", only the media
        // is added, and any other value leaves the call-to-action alone.
        ArrayList<View> clickables = new ArrayList<>();
        clickables.add(nativeAdCallToAction);
        AdLog.logInfo("clickable area:"+clickableArea);
        if(clickableArea.equals("all")) {
            clickables.add(nativeAdDescription);
            clickables.add(adSocialContextView);
            clickables.add(adCoverImage);
        }
        // The list is then registered with the whole ad layout as the container, nativeAdMedia as
        // the media view and adCoverImage in the icon position.
        if(clickableArea.equals("all") || clickableArea.equals("content"))
            clickables.add(nativeAdMedia);
        // Register the clickable views for ad interaction.
        ad.registerViewForInteraction(adView, nativeAdMedia, adCoverImage, clickables);
    }

    @Override
    public void onAttachedToWindow() {
        // Fires onInterstitialDisplayed, passing the ad itself, once the window is attached; it is
        // skipped when the ad or listener is null.
        if(nativeIntAd != null)
            if(nativeIntAd.getIntAdListener() != null)
                nativeIntAd.getIntAdListener().onInterstitialDisplayed(nativeIntAd);
    }

    @Override
    public void onClick(View view) {
        // The close button reports the dismissal and then finishes.
        if(view.getId() == R.id.n){
            dismissAd();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only works after the countdown has finished, and it reports the dismissal before
        // the default handling closes the activity.
        if(closable){
            dismissAd();
            super.onBackPressed();
        }
    }

    /**
     * Notifies the listener, then unhooks and cancels the countdown so onFinish cannot fire after
     * dismissal.
     */
    private void dismissAd(){
        if(nativeIntAd != null)
            if(nativeIntAd.getIntAdListener() != null)
                nativeIntAd.getIntAdListener().onInterstitialDismissed(nativeIntAd);
        if(countdownView != null) {
            countdownView.setOnFinishListener(null);
            countdownView.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the retrieved ad on teardown, whichever way the activity was closed.
        if(nativeIntAd != null){
            nativeIntAd.destroy();
        }
    }
}

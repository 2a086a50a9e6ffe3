/* Stand-in for the Meta Audience Network SDK view com.facebook.ads.AdOptionsView (the AdChoices icon), which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   Draws a small "i" badge in the icon colour. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdOptionsView extends LinearLayout {
    private final TextView icon;

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        icon = new TextView(context);
        icon.setText("i");
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.GRAY);
        addView(icon);
        setIconSizeDp(23);
    }

    public void setIconColor(int color) {
        icon.setTextColor(color);
    }

    public void setIconSizeDp(int sizeDp) {
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp * 0.6f);
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new LayoutParams(px, px));
    }

    public void setSingleIcon(boolean singleIcon) {
    }
}

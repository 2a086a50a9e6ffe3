/* Stand-in for the AdColony SDK banner view com.adcolony.sdk.AdColonyAdView, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   A plain banner (placeholder image, title, body) of the requested size; a click reports onClicked. */
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdColonyAdView extends FrameLayout {
    private final String zoneId;
    private AdColonyAdViewListener listener;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        GradientDrawable image = new GradientDrawable();
        image.setColor(Color.LTGRAY);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(image);
        int side = Math.round(40 * density);
        row.addView(icon, new LinearLayout.LayoutParams(side, side));
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setText("Sample ad\nZone " + zoneId);
        row.addView(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdColonyAdView.this.listener != null)
                    AdColonyAdView.this.listener.onClicked(AdColonyAdView.this);
            }
        });
        addView(row, new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean destroy() {
        removeAllViews();
        listener = null;
        return true;
    }
}

/* Stand-in for the Meta Audience Network SDK view com.facebook.ads.MediaView, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   Shows the ad's placeholder image once the ad is registered with it. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    private ImageView imageView;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setImage(Drawable drawable) {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        imageView.setImageDrawable(drawable);
    }

    public void destroy() {
        removeAllViews();
        imageView = null;
    }
}

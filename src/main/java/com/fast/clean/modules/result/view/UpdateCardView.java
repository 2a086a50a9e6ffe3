/*
 * Builds a clickable card that promotes an app update. The constructor reads the title and
 * subtitle from UpdateManager, and the icon URL, description and picture URL from the update
 * config in ConfigFacade, then writes them into the inflated child views. A tap anywhere on the
 * card asks UpdateManager to open the update and records a click event. All content is set once
 * during construction, so config changes made later only show on a newly built card.
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.ImageLoader;
import be.cr.adloader.LocaleHelper;
import be.cr.adloader.UpdateManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.common.config.ConfigFacade;

public class UpdateCardView extends FrameLayout implements View.OnClickListener {

    private ImageView pictureView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;

    public UpdateCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Shown only while the update config offers a newer version.
        setVisibility(UpdateManager.getInstance().hasNewVersion() ? VISIBLE : GONE);

        // Inflation must come before initViews, because the id lookups there find the children
        // this call adds under the card.
        inflate(context, R.layout.el, this);
        initViews();

        setOnClickListener(this);

        // The text views are non-null only after initViews has run, so these calls depend on the
        // order of the steps above.
        titleView.setText(UpdateManager.getInstance().getTitle());
        subtitleView.setText(UpdateManager.getInstance().getSubtitle());
        String appIcon = ConfigFacade.getInstance().getUpdateConfig().getUpdateInfo().getIconUrl();
        // A null or empty icon URL skips the load and leaves the icon view as inflated.
        if (!TextUtils.isEmpty(appIcon)) {
            ImageLoader.with(getContext()).load(appIcon).into(iconView);
        }
        // The description is fetched for the language LocaleHelper reports. A null or empty result
        // falls back to the string resource R.string.f9.
        String appDesc = ConfigFacade.getInstance().getUpdateConfig().getAppType().getDescription(LocaleHelper.getLanguage());
        appDesc = TextUtils.isEmpty(appDesc) ? getContext().getString(R.string.f9) : appDesc;
        descriptionView.setText(appDesc);
        String appPic = ConfigFacade.getInstance().getUpdateConfig().getAppType().getPicUrl();
        if (!TextUtils.isEmpty(appPic)) {
            ImageLoader.with(getContext()).load(appPic).into(pictureView);
        }
    }

    private void initViews() {
        iconView = findViewById(R.id.cd);
        titleView = findViewById(R.id.cg);
        descriptionView = findViewById(R.id.ce);
        pictureView = findViewById(R.id.kf);
        subtitleView = findViewById(R.id.i0);
    }

    @Override
    public void onClick(View v) {
        // The event name is fixed and does not depend on the card's content.
        UpdateManager.getInstance().openUpdate(getContext());
        EventTracker.track("Click_Resultpage");
    }

}

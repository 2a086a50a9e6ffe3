package be.cr.adloader;

import android.content.Context;

import com.fast.common.config.ConfigFacade;

/**
 * Decides whether the Facebook like entry is offered: the config must switch it on
 * (facebookLike.showFacebookLike) and some app on the device must be able to open the page.
 */
public final class RatingHelper {

    private RatingHelper() {
    }

    public static boolean canShowLike(Context context) {
        if (!ConfigFacade.getInstance().getAppConfig().getFacebookLike().isShowFacebookLike()) {
            return false;
        }
        return LikeHelper.createLikeIntent().resolveActivity(context.getPackageManager()) != null;
    }
}

package be.cr.adloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fast.common.config.ConfigFacade;

/**
 * Opens the app's Facebook page (config protocolUrl.facebook) so the user can like it.
 */
public final class LikeHelper {

    private LikeHelper() {
    }

    static Intent createLikeIntent() {
        String url = ConfigFacade.getInstance().getAppConfig().getProtocolUrl().getFacebook();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void openLikePage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = createLikeIntent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log("no app can open the like page");
        }
    }
}

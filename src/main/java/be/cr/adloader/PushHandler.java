package be.cr.adloader;

import android.app.Activity;

/**
 * Handles a tap on the update push (intent action "action_update"), which the splash screens
 * receive: it opens the update page.
 */
public class PushHandler {

    private static final PushHandler INSTANCE = new PushHandler();

    private PushHandler() {
    }

    public static PushHandler getInstance() {
        return INSTANCE;
    }

    public void handleClick(Activity activity) {
        UpdateManager.getInstance().openUpdate(activity);
    }
}

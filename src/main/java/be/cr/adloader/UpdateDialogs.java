package be.cr.adloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.config.ConfigFacade;

/**
 * The update dialog: the update title, the dialog text of the update config, and a button that
 * opens the update page.
 */
public final class UpdateDialogs {

    private UpdateDialogs() {
    }

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final UpdateManager manager = UpdateManager.getInstance();
        new AlertDialog.Builder(activity)
                .setTitle(manager.getTitle())
                .setMessage(manager.getDescription(ConfigFacade.getInstance().getUpdateConfig().getDialogType()))
                .setPositiveButton(manager.getSubtitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        manager.openUpdate(activity);
                    }
                })
                .setNegativeButton(R.string.score_later, null)
                .show();
    }
}

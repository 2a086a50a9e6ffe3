package be.cr.adloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;

/**
 * The rating prompt of the result page: "rate" opens the app's store page and marks the app as
 * rated, so the prompt is not offered again; "later" only closes it.
 */
public class ScoreDialog {

    private final Activity activity;

    public ScoreDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.score_title)
                .setMessage(R.string.score_message)
                .setPositiveButton(R.string.score_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EnterCounter.setRated(activity, true);
                        EventTracker.reportEvent("Click_GP_Score_Rate");
                        openStorePage();
                    }
                })
                .setNegativeButton(R.string.score_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.reportEvent("Click_GP_Score_Later");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void openStorePage() {
        String pkg = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.setPackage("com.android.vending");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}

package be.cr.adloader;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows how far an APK backup has come, 0 to 100.
 */
public class BackupProgressDialog extends ProgressDialog {

    public BackupProgressDialog(Context context, int theme) {
        super(context, theme);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
    }
}

package com.fast.common.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fast.boost.junk.cleaner.R;

/**
 * Base of the app's screens: a log tag, the paused state, and the storage permission flow
 * (requestPermission, then onPermissionGranted, or the warning dialog whose ignore button calls
 * onIgnoreWarning).
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE_PERMISSION = 0x5101;
    private static final int REQUEST_MANAGE_STORAGE = 0x5102;

    protected final String TAG = getClass().getSimpleName();

    private boolean paused;

    /**
     * True while the app lacks storage access: all-files access from Android 11, the write
     * permission before.
     */
    public static boolean needRequestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage access; when it is already held, onPermissionGranted runs at once.
     */
    protected void requestPermission() {
        if (!needRequestPermission(this)) {
            onPermissionGranted();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_MANAGE_STORAGE);
            } catch (ActivityNotFoundException e) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_MANAGE_STORAGE);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            onPermissionAnswered();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MANAGE_STORAGE) {
            onPermissionAnswered();
        }
    }

    private void onPermissionAnswered() {
        if (needRequestPermission(this)) {
            showWarningDialog();
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Called once storage access is held.
     */
    protected void onPermissionGranted() {
    }

    /**
     * Tells the user storage access is still missing: retry asks again, cancel calls
     * onIgnoreWarning.
     */
    protected void showWarningDialog() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.jn)
                .setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? R.string.mo : R.string.mn)
                .setPositiveButton(R.string.ih, (dialog, which) -> requestPermission())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onIgnoreWarning())
                .setCancelable(false)
                .show();
    }

    /**
     * Called when the user declines storage access in the warning dialog.
     */
    protected void onIgnoreWarning() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}

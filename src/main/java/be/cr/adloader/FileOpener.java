package be.cr.adloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in whatever app handles its type.
 */
public final class FileOpener {

    private FileOpener() {
    }

    public static void open(Context context, String path) {
        File file = new File(path);
        String name = file.getName().toLowerCase(Locale.US);
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) mime = "*/*";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(context, file), mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("FileOpener", "no app opens " + path);
        }
    }

    /**
     * A content: URI through the app's FileProvider (authority: package name + ".fileprovider")
     * from Android 7 on, where file: URIs may not leave the app; a file: URI before that or when
     * no provider is declared.
     */
    private static Uri uriFor(Context context, File file) {
        String authority = context.getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            try {
                return FileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                Log.w("FileOpener", "FileProvider does not share " + file);
            }
        }
        return Uri.fromFile(file);
    }
}

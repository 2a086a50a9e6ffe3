package com.fast.clean.util;

import android.os.Environment;

import java.io.File;

public final class PathUtil {

    private PathUtil() {
    }

    /** Root of the primary shared (external) storage. */
    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }
}

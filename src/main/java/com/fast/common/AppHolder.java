package com.fast.common;

import android.app.Application;

/**
 * Holds the running Application so code without a Context can reach it. App.get() reads it.
 */
public class AppHolder {

    private static volatile Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}

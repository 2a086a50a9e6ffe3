/* Stand-in for the InMobi SDK class com.inmobi.sdk.InMobiSdk, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   init with a non-empty account id marks the SDK initialised and reports success on the main looper. */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public final class InMobiSdk {
    private static boolean initialized;

    private InMobiSdk() {
    }

    public static void init(Context context, final String accountId, JSONObject consent, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Error error = null;
                if (TextUtils.isEmpty(accountId))
                    error = new Error("Account id cannot be empty");
                else
                    initialized = true;
                if (listener != null)
                    listener.onInitializationComplete(error);
            }
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}

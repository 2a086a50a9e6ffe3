/* Stand-in for the Firebase Analytics class com.google.firebase.analytics.FirebaseAnalytics, which
   cannot be had here: firebase-analytics is only published on Google's Maven repository, which this build
   cannot reach (Maven Central does not serve it). Events are recorded locally: each is logged under the
   tag "FirebaseAnalytics" with its parameters. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : params.keySet())
                text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";

        protected Event() {
        }
    }

    public static class Param {
        public static final String METHOD = "method";

        protected Param() {
        }
    }
}

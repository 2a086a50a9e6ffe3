// Stand-in for the Play Install Referrer library (com.android.installreferrer:installreferrer), a
// Play Store service. It answers as the store does for an app that was installed directly
// (not through an ad campaign): connection OK, referrer "utm_source=google-play&utm_medium=organic".
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;

        private InstallReferrerResponse() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer();

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new DirectInstallClient(context.getApplicationContext());
        }
    }

    /** The store's answer for a directly installed app; the setup result arrives on the main thread. */
    private static final class DirectInstallClient extends InstallReferrerClient {
        private boolean connected;

        DirectInstallClient(Context context) {
        }

        @Override
        public void startConnection(final InstallReferrerStateListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
                }
            });
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public ReferrerDetails getInstallReferrer() {
            if (!connected) {
                throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
            }
            return new ReferrerDetails("utm_source=google-play&utm_medium=organic");
        }
    }
}

package be.cr.adloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.fast.analytics.AnalyticsFacade;

/**
 * Asks the store once per install where the app came from and records it in the analytics prefs:
 * "install_referrer" (the raw referrer) and "organic_user" (false only for a campaign install,
 * i.e. a utm_medium other than "organic"). Until the answer arrives, AnalyticsFacade.isOrganicUser
 * reads its default, true.
 */
public class ReferrerTracker {
    private static final String KEY_REFERRER = "install_referrer";
    private static final String KEY_ORGANIC = "organic_user";

    private static final ReferrerTracker INSTANCE = new ReferrerTracker();

    private boolean connecting;

    private ReferrerTracker() {
    }

    public static ReferrerTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        final Context app = context.getApplicationContext();
        final SharedPreferences prefs = app.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE);
        if (connecting || prefs.contains(KEY_REFERRER)) {
            return;
        }
        connecting = true;
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            ReferrerDetails details = client.getInstallReferrer();
                            save(prefs, details.getInstallReferrer());
                        }
                    } catch (Throwable e) {
                        LogUtil.error("ReferrerTracker", e);
                    } finally {
                        client.endConnection();
                        connecting = false;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    connecting = false;
                }
            });
        } catch (Throwable e) {
            connecting = false;
        }
    }

    private static void save(SharedPreferences prefs, String referrer) {
        String value = referrer == null ? "" : referrer;
        prefs.edit().putString(KEY_REFERRER, value)
                .putBoolean(KEY_ORGANIC, isOrganic(value))
                .apply();
    }

    /**
     * Organic unless the referrer names a utm_medium other than "organic".
     */
    static boolean isOrganic(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return true;
        }
        for (String part : referrer.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && "utm_medium".equals(part.substring(0, eq))) {
                String medium = part.substring(eq + 1);
                return TextUtils.isEmpty(medium) || "organic".equals(medium);
            }
        }
        return true;
    }
}

/*
 * Stand-in for the Play billing helper IabHelper (in-app billing v3 sample code binding the Play
 * billing service, which can't be had in this build). Setup succeeds, but nothing is ever paid:
 * a purchase flow ends without a purchase (user cancelled), the way Play answers when the buyer
 * backs out. Only a test's own call to setTestPurchase makes a flow for that SKU end bought.
 * Answers arrive on the main thread, as the billing service's would. Only the members this app
 * calls.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    /** Set only by a test through setTestPurchase; null means nobody pays. */
    private static String testSku;
    private static long testPurchaseTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;

    public interface SetupListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: from now on a purchase flow for sku ends bought at purchaseTime (the
     * developer payload is the one the flow was given, as Play returns it). A null sku clears it.
     */
    public static void setTestPurchase(String sku, long purchaseTime) {
        testSku = sku;
        testPurchaseTime = purchaseTime;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final SetupListener listener) {
        checkNotDisposed();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                setupDone = true;
                logDebug("Setup finished.");
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, final String itemType, List<String> oldSkus,
                                   int requestCode, final OnPurchaseFinishedListener listener, final String extraData) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed || listener == null) return;
                if (sku != null && sku.equals(testSku)) {
                    logDebug("Purchase successful: " + sku);
                    listener.onPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"),
                            new Purchase(itemType, sku, testPurchaseTime, Purchase.STATE_PURCHASED, extraData));
                } else {
                    logDebug("Purchase canceled: " + sku);
                    listener.onPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED,
                            "User canceled."), null);
                }
            }
        });
    }

    /** No purchase screen is ever opened, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }
}

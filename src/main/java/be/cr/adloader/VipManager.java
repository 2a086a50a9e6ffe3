/*
 * Tracks the user's VIP subscription state around in-app billing purchases. The instance loads the
 * stored status once, and generatePayloadNonce issues the nonce that a purchase must echo back.
 * onPurchaseFinished accepts a result only if it succeeded, carries that nonce and is for the
 * monthly or yearly VIP product. It then marks the user as VIP in memory and in App, and keeps the
 * purchase.
 */
package be.cr.adloader;

import android.util.Log;

import com.fast.clean.util.EventTracker;
import com.fast.common.App;

import java.util.UUID;

public class VipManager {
    private boolean vipStatus;
    private String payloadNonce = "";
    private Purchase purchase;
    private IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            VipManager.this.onPurchaseFinished(result, purchase);
        }
    };

    private VipManager() {
        // Read once when the singleton is built; onPurchaseFinished updates the field but does not
        // write it back to SettingsStore here.
        vipStatus = SettingsStore.getBoolean("vip_status", false);
    }

    public boolean onPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("VIP", "Purchase finished: " + result + ", purchase: " + purchase);

        if (result.isFailure()) {
            reportError("Error purchasing: " + result);
            return false;
        }
        if (!verifyPurchase(purchase)) {
            reportError("Error purchasing. Authenticity verification failed.");
            EventTracker.logEventWithLabel("Buy_VIP_VerifyFail", purchase.getDeveloperPayload());
            return false;
        }

        Log.d("VIP", "Purchase successful.");

        if (purchase.getSku().equals("com.fast.cleaner.monthly_vip") || purchase.getSku().equals("com.fast.cleaner.yearly_vip")) {
            Log.d("VIP", "Infinite" + purchase.getSku() + "purchased.");

            vipStatus = true;
            App.setVIP(vipStatus);
            this.purchase = purchase;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验订单的 payload 是否与本次生成的一致
     */
    boolean verifyPurchase(Purchase p) {
        // Only the most recent nonce matches, because each generatePayloadNonce call replaces the
        // previous one.
        return p.getDeveloperPayload().equals(payloadNonce);
    }

    private static class InstanceHolder {
        private static VipManager instance = new VipManager();
    }

    public static VipManager getInstance() {
        return InstanceHolder.instance;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public boolean isVip() {
        return vipStatus;
    }

    private void reportError(String message) {
        Logger2.logError("IABManager", "complain", message);
    }

    public IabHelper startIabSetup(IabHelper.SetupListener listener) {
        // Each call builds a separate helper, turns on its debug logging and passes listener to
        // startSetup before returning the helper.
        IabHelper helper = new IabHelper(App.get(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        helper.enableDebugLogging(true);

        Log.d("VIP", "Starting setup.");
        helper.startSetup(listener);
        return helper;
    }

    public boolean isMonthlyVip() {
        // True only for a purchase accepted during this run whose SKU is the monthly product and
        // which reports itself active.
        return purchase != null && "com.fast.cleaner.monthly_vip".equals(purchase.getSku()) && purchase.isActive();

    }

    public String generatePayloadNonce() {
        // A random UUID string. It has to come back as the purchase's developer payload for
        // verifyPurchase to accept it.
        String rand = UUID.randomUUID().toString();
        payloadNonce = rand;

        return payloadNonce;
    }
}

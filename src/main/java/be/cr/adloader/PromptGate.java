package be.cr.adloader;

import com.fast.common.config.ConfigFacade;
import com.fast.common.config.bean.AppConfig;

/**
 * Decides when the home screen offers an unfinished VIP purchase again. VIPActivity records a
 * failed purchase in paid_failure_service / paid_failure_time (and clears them on success); the
 * prompt then shows on the days after the failure that config buyAgainDialog.showDays lists, at
 * most timesPerDay times on such a day, and never to a VIP user.
 */
public class PromptGate {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String KEY_SHOWN_DAY = "buy_again_shown_day";
    private static final String KEY_SHOWN_COUNT = "buy_again_shown_count";

    private static final PromptGate INSTANCE = new PromptGate();

    private PromptGate() {
    }

    public static PromptGate getInstance() {
        return INSTANCE;
    }

    public boolean shouldShow() {
        if (VipManager.getInstance().isVip()) {
            return false;
        }
        long failureTime = SettingsStore.getLong("paid_failure_time", -1L);
        if (failureTime <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        long days = (now - failureTime) / DAY_MILLIS;
        AppConfig.BuyAgainDialog cfg = ConfigFacade.getInstance().getAppConfig().getBuyAgainDialog();
        boolean listed = false;
        if (cfg.showDays != null) {
            for (int day : cfg.showDays) {
                if (day == days) {
                    listed = true;
                    break;
                }
            }
        }
        if (!listed) {
            return false;
        }
        int shownToday = SettingsStore.getLong(KEY_SHOWN_DAY, -1L) == now / DAY_MILLIS
                ? SettingsStore.getInt(KEY_SHOWN_COUNT, 0) : 0;
        return shownToday < cfg.timesPerDay;
    }

    /**
     * Counts one showing for today.
     */
    public void markShown() {
        long today = System.currentTimeMillis() / DAY_MILLIS;
        int count = SettingsStore.getLong(KEY_SHOWN_DAY, -1L) == today
                ? SettingsStore.getInt(KEY_SHOWN_COUNT, 0) : 0;
        SettingsStore.putLong(KEY_SHOWN_DAY, today);
        SettingsStore.putInt(KEY_SHOWN_COUNT, count + 1);
    }
}

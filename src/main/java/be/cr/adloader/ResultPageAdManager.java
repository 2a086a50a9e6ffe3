/*
 * Gates the result-page interstitial on the minutes since the first show time and on a frequency
 * counter stored in Prefs as "result_int_show". recordResultPageShow advances that counter after a
 * show.
 */
package be.cr.adloader;

import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public class ResultPageAdManager {
    private ResultPageAdManager() {
    }

    private static class SingletonHolder {
        private static ResultPageAdManager instance = new ResultPageAdManager();
    }

    public static ResultPageAdManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isFirstShowTimeReached() {
        long firstshowTime = EventTracker.getFirstShowTime(App.get());
        // Example: show_after_minutes 5 requires 300000 ms to have passed since the first show
        // time.
        if ((System.currentTimeMillis() - firstshowTime) < ConfigFacade.getInstance().getAppConfig().getShowHlgInterval().show_after_minutes * 1000 * 60) {
            Logger2.debug("hlgad: first show time not reached");
            return false;
        }

        return true;
    }

    public boolean canShowResultPage() {
        if (isFirstShowTimeReached()) {
            int resultPageShowCount = Prefs.getInt("result_int_show", 0);
            // Example with frequency 2: count 0 passes, and count 1 is refused and bumped to 2,
            // which passes on the next call. Recording a show then moves the count from 0 to 1.
            if (resultPageShowCount % ConfigFacade.getInstance().getAppConfig().getShowHlgInterval().getResultPage().getFrequency() == 0) {
                return true;
            } else {
                Prefs.putInt("result_int_show", resultPageShowCount + 1);
                Logger2.debug("hlgad: resultpage show interval limit");
            }
        }

        return false;
    }

    public void recordResultPageShow() {
        Prefs.putInt("result_int_show", Prefs.getInt("result_int_show", 0) + 1);
    }
}

package be.cr.adloader;

import java.util.List;

/**
 * Results of the battery-saver whitelist scan (the code also calls it WhitelistResult).
 */
public class ScanModels {

    /**
     * The launchable user apps found by a scan; the system list is kept apart.
     */
    public static class ScanResult {
        private final List<AppEntry> apps;
        private final List<AppEntry> systemApps;

        public ScanResult(List<AppEntry> apps, List<AppEntry> systemApps) {
            this.apps = apps;
            this.systemApps = systemApps;
        }

        public List<AppEntry> getApps() {
            return apps;
        }
    }

    /**
     * Apps split by the bundled whitelist: those not in it (type 6, listed first, under the
     * first title) and those in it (type 5, under the second title). The whitelist apps, the ones
     * to store as the user's whitelist, start as the bundled ones and are replaced on their own.
     */
    public static class CleanResult {
        private List<AppEntry> needCleanApps;
        private List<AppEntry> installedApps;
        private List<AppEntry> whitelistApps;

        public CleanResult(List<AppEntry> needCleanApps, List<AppEntry> whitelistApps) {
            this.needCleanApps = needCleanApps;
            this.installedApps = whitelistApps;
            this.whitelistApps = whitelistApps;
        }

        public List<AppEntry> getWhitelistApps() {
            return whitelistApps;
        }

        public void setWhitelistApps(List<AppEntry> whitelistApps) {
            this.whitelistApps = whitelistApps;
        }

        /** The apps not in the bundled whitelist. */
        public List<AppEntry> getSuggestedApps() {
            return needCleanApps;
        }

        /** The apps in the bundled whitelist. */
        public List<AppEntry> getInstalledApps() {
            return installedApps;
        }
    }
}

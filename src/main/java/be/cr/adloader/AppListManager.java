/*
 * Contract for loading app entries and adding or removing them by name.
 */
package be.cr.adloader;

public interface AppListManager {
    void loadApps();
    void addAppItem(String appName,boolean isNewApp);
    void removeAppItem(String appName);
}

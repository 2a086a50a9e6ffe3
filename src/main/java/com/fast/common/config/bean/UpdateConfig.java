/*
 * Holds update settings parsed from JSON: link and texts in UpdateInfo, three UpdateType slots and
 * a list of VersionInfo rules. The getters on UpdateConfig replace a missing or null part with a
 * default and store it, so they never return null.
 */
package com.fast.common.config.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UpdateConfig extends BaseConfig {

    private UpdateInfo updateInfo;
    /**
     * A slot missing from the JSON is created on first access with a fixed id: mainPage 1,
     * notification 2, dialog 3.
     */
    private UpdateType mainPage, notification, dialog;
    private List<VersionInfo> versionsInfo = new ArrayList<>();

    public UpdateConfig() {
        // This name keys the throttle timestamp, the saved file update_config.json and the
        // update-config branch of setConfig.
        config_name = "update_config";
    }

    public UpdateInfo getUpdateInfo() {
        if(updateInfo == null) updateInfo = new UpdateInfo();
        return updateInfo;
    }

    public UpdateType getNotificationType() {
        if(notification == null) {
            notification = new UpdateType();
            notification.id = 2;
        }
        return notification;
    }

    public UpdateType getAppType() {
        if(mainPage == null) {
            mainPage = new UpdateType();
            mainPage.id = 1;
        }
        return mainPage;
    }

    public UpdateType getDialogType() {
        if(dialog == null) {
            dialog = new UpdateType();
            dialog.id = 3;
        }
        return dialog;
    }

    public List<VersionInfo> getVersionsInfo() {
        if(versionsInfo == null) versionsInfo = new ArrayList<>();
        return versionsInfo;
    }

    public static class UpdateInfo {
        private String url = "";
        private String title = "";
        private String iconUrl = "";
        private String button = "";


        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getButton() {
            return button;
        }
    }

    public static class UpdateType {
        private int id = 0;
        private int frequency = 3;
        private int interval = 3;
        private String picUrl = "";
        /**
         * Keys are language tags in the forms getDescription builds, such as "en" or "en-US", and
         * the values are the texts.
         */
        private Map<String, String> description = new HashMap<>();

        public int getFrequency() {
            return frequency;
        }

        public int getInterval() {
            // Converts hours to milliseconds: the default of 3 gives 3 * 3600 * 1000 = 10,800,000.
            return interval * 3600 * 1000;
        }

        /**
         * The lookup tries language-country, then language, then "en", and otherwise returns "".
         * For Locale zh_TW it tries "zh-TW" and then "zh"; with no country the first key has a
         * bare dash, as in "fr-".
         */
        public String getDescription(Locale locale) {
            if (description == null || description.isEmpty()) {
                return "";
            }
            String lang = locale.getLanguage();
            String lang2 = locale.getLanguage() + "-" + locale.getCountry();
            if (description.containsKey(lang2)) {
                return description.get(lang2);
            } else if (description.containsKey(lang)) {
                return description.get(lang);
            } else if (description.containsKey("en")) {
                return description.get("en");
            }
            return "";
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getId() {
            return id;
        }
    }

    public static class VersionInfo {
        /**
         * Empty arrays stand for absent lists, and the getters also replace a null from JSON with
         * an empty array.
         */
        private int[] updateVersion = new int[0];
        private int frequency = 3;
        private int interval = 1;
        private int[] useType = new int[0];

        public int[] getUpdateVersion() {
            if (updateVersion == null) {
                updateVersion = new int[0];
            }
            return updateVersion;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getInterval() {
            // Uses the same conversion as UpdateType, but the default of 1 hour gives 3,600,000
            // ms.
            return interval * 3600 * 1000;
        }

        public int[] getUseType() {
            if (useType == null) {
                useType = new int[0];
            }
            return useType;
        }
    }
}

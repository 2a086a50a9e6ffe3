/*
 * Holds the ad configuration: refresh, timeout and report settings, plus a list of placements,
 * each with its ad units. Most getters replace zero, empty or too-small stored values with a
 * default or a floor, so callers get usable numbers. A static helper scans the placements for
 * AdColony zone ids.
 */
package com.fast.adlibrary.internal.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdConfig implements Serializable {
    public long file_version = 20190101010101L;
    public int config_version = 1;
    private long update_interval = 1800L;

    private int ad_refresh_interval = 30;
    private int ad_load_timeout = 30;
    private boolean unity_autoload = false;
    private int report_percent = 10;
    private String mediated_networks;

    public List<Placement> placements = new ArrayList<>();

    /**
     * Zero or negative values are returned unchanged. Positive values are raised to at least 15,
     * so 5 becomes 15, 40 stays 40 and 0 stays 0.
     */
    public int getAd_refresh_interval() {
        if (ad_refresh_interval <= 0) {
            return ad_refresh_interval;
        }
        return ad_refresh_interval < 15 ? 15 : ad_refresh_interval;
    }

    /**
     * Only an exact zero is replaced by 10; a negative value is returned as is.
     */
    public int getReport_percent() {
        return report_percent == 0 ? 10 : report_percent;
    }

    public boolean getUnityAutoLoad() {
        return unity_autoload;
    }

    /**
     * Any value under 10, including zero or a negative one, becomes 10, so a stored 3 yields 10.
     */
    public int getAd_load_timeout() {
        return ad_load_timeout < 10 ? 10 : ad_load_timeout;
    }

    /**
     * Enforces a floor of 600, so a stored 300 yields 600 while the default 1800 passes through.
     */
    public long getUpdate_interval() {
        return update_interval < 600 ? 600L : update_interval;
    }

    public static class Placement {
        public String name;
        public boolean enable;

        public int refresh_interval = 0;
        public List<AdUnit> units = new ArrayList<>();
    }

    public static class AdUnit {
        public String network = "";
        public String ad_id = "";
        public String clickable_area = "all";
        public int load_timeout = 0;
        public int closebutton_size = 50;
        public int min_showtime = 5;
        public int action_color = 0;
        public int top_margin = 20;

        public boolean enable;
        public String type;


        /**
         * A null or empty area falls back to "all", the same as the field default.
         */
        public String getClickable_area() {
            return TextUtils.isEmpty(clickable_area) ? "all" : clickable_area;
        }

        /**
         * In this getter and the next two, only an exact zero is swapped for the field's default;
         * negative values pass through.
         */
        public int getClosebutton_size() {
            return closebutton_size == 0 ? 50 : closebutton_size;
        }

        public int getMin_showtime() {
            return min_showtime == 0 ? 5 : min_showtime;
        }

        public int getTop_margin() {
            return top_margin == 0 ? 20 : top_margin;
        }
    }

    public String getMediated_networks() {
        return TextUtils.isEmpty(mediated_networks) ? "facebook, smaato, mintegral" : mediated_networks;
    }

    /**
     * Walks every placement and unit in order and keeps the ad_id of each unit whose network
     * equals "adcolony". A placement with a null units list counts as empty, but a null argument
     * list throws. Duplicate ids are kept.
     */
    public static String[] obtainAdColonyZoneIds(List<Placement> list) {
        List<String> adIdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<AdUnit> units;
            if (list.get(i).units != null) {
                units = list.get(i).units;
            } else {
                units = Collections.emptyList();
            }
            for (int j = 0; j < units.size(); j++) {
                AdUnit adUnit = units.get(j);
                if ("adcolony".equals(adUnit.network)) {
                    adIdList.add(adUnit.ad_id);
                }
            }
        }
        int listSize = adIdList.size();
        String[] arrayItem = new String[listSize];
        // Copies the ids into an array of the same order, logging each one.
        for (int i = 0; i < arrayItem.length; i++) {
            arrayItem[i] = adIdList.get(i);
            Log.d("zoneids:", arrayItem[i]);
        }
        return arrayItem;
    }
}

/*
 * Builds the fixed set of main-screen menu entries once, in the constructor, and hands out
 * visibility-filtered groups of them. Each entry's icon, title and initial flags are set there,
 * and a few are then adjusted from remote config, stored preferences and a rating helper. The
 * getters return fresh lists in a fixed order, holding only the entries whose visible flag is set.
 */
package com.fast.clean.modules.main;

import be.cr.adloader.PrefUtil;
import be.cr.adloader.RatingHelper;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.Flags;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.List;

public class MainMenuItems {

    private MenuItem2 junkCleaner;
    private MenuItem2 appManager;
    private MenuItem2 bigFile;
    private MenuItem2 photoCleaner;
    private MenuItem2 scheduledBoost;
    private MenuItem2 powerBoost;
    private MenuItem2 antivirus;
    private MenuItem2 phoneBoost;
    private MenuItem2 cpuCooler;
    private MenuItem2 batterySaver;
    private MenuItem2 network;
    private MenuItem2 callBlock;
    private MenuItem2 feedback;
    private MenuItem2 setting;
    private MenuItem2 like;
    private MenuItem2 update;
    private MenuItem2 vip;

    public MainMenuItems() {

        junkCleaner = new MenuItem2(R.drawable.m9, R.string.j6, false, false, false, MenuItem2.ItemType.JUNK_CLEANER);
        appManager = new MenuItem2(R.drawable.m3, R.string.bb, false, false, false, MenuItem2.ItemType.APP_MANAGER);
        bigFile = new MenuItem2(R.drawable.m4, R.string.j2, true, false, false, MenuItem2.ItemType.BIG_FILE);
        // Big-file visibility comes from remote config and must be set before the red-dot test
        // below, which reads it.
        bigFile.visible = ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFile();
        photoCleaner = new MenuItem2(R.drawable.mb, R.string.mu, false, true, false, MenuItem2.ItemType.PHOTO_CLEANER);
        scheduledBoost = new MenuItem2(R.drawable.nj, R.string.j_, false, false, true, MenuItem2.ItemType.SCHEDULED_BOOST);

        powerBoost = new MenuItem2(R.drawable.mc, R.string.j7, false, false, false, MenuItem2.ItemType.POWER_BOOST);
        antivirus = new MenuItem2(R.drawable.md, R.string.os, false, false, false, MenuItem2.ItemType.ANTIVIRUS);
        phoneBoost = new MenuItem2(R.drawable.ma, R.string.mp, false, false, false, MenuItem2.ItemType.PHONE_BOOST);
        cpuCooler = new MenuItem2(R.drawable.m6, R.string.j5, false, false, false, MenuItem2.ItemType.CPU_COOLER);
        batterySaver = new MenuItem2(R.drawable.m2, R.string.j1, false, false, false, MenuItem2.ItemType.BATTERY_SAVER);
        network = new MenuItem2(R.drawable.m_, R.string.lo, false, false, false, MenuItem2.ItemType.NETWORK);
        callBlock = new MenuItem2(R.drawable.m5, R.string.dq, false, false, false, MenuItem2.ItemType.CALL_BLOCK);

        feedback = new MenuItem2(R.drawable.m8, R.string.kb, false, false, false, MenuItem2.ItemType.FEEDBACK);
        setting = new MenuItem2(R.drawable.me, R.string.ke, false, false, false, MenuItem2.ItemType.SETTING);
        like = new MenuItem2(R.drawable.m7, R.string.kc, false, false, false, MenuItem2.ItemType.LIKE);
        update = new MenuItem2(R.drawable.mf, R.string.p8, false, false, false, MenuItem2.ItemType.UPDATE);
        vip = new MenuItem2(R.drawable.mf, R.string.kf, false, true, false, MenuItem2.ItemType.VIP);

        // Visibility of the like entry is decided by RatingHelper for the application context.
        like.visible = RatingHelper.canShowLike(App.get());

        // The vip badge is shown when the preference has never been written, because the default
        // is true.
        if (PrefUtil.getBoolean("is_vip_show", true)) {
            vip.showBadge = true;
        } else {
            vip.showBadge = false;
        }

        // The red dot needs both the stored trigger flag and a visible entry, so a config-hidden
        // big-file item never gets one. This replaces the true passed to the constructor.
        if (PrefUtil.getBoolean("is_trigger_big_file_red", false) && bigFile.visible) {
            bigFile.showRedDot = true;
        } else {
            bigFile.showRedDot = false;
        }

        // These overrides come last, so filterVisible drops powerBoost and network, and feedback
        // is shown whatever was set earlier.
        powerBoost.visible = false;
        network.visible = false;
        feedback.visible = true;
    }

    public List<MenuItem2> getToolItems() {
        return filterVisible(appManager, bigFile, photoCleaner);
    }

    /**
     * In debug mode the call-block entry is added after the other left items, and an event is
     * tracked on every call. With the overrides above, the debug list is phoneBoost, cpuCooler,
     * batterySaver, callBlock, and the normal list is the same without callBlock.
     */
    public List<MenuItem2> getLeftItems() {
        if (Flags.debugMode) {
            EventTracker.track("Show_CallBlocking_icon_Leftside");
            return filterVisible(powerBoost, phoneBoost, cpuCooler, batterySaver, network, callBlock);
        } else {
            return filterVisible(powerBoost, phoneBoost, cpuCooler, batterySaver, network);
        }
    }

    public List<MenuItem2> getBottomItems() {
        return filterVisible(feedback, setting, update);
    }

    /**
     * Keeps the argument order and builds a new ArrayList each time, so callers get their own copy
     * of the list. The result is empty if every item is hidden.
     */
    private List<MenuItem2> filterVisible(MenuItem2... items) {
        List<MenuItem2> res = new ArrayList<>();
        for (MenuItem2 item : items) {
            if (item.visible) {
                res.add(item);
            }
        }

        return res;
    }
}

/*
 * Holds the app's tunable settings as one tree of objects: AppConfig owns nested sections for
 * feature switches, thresholds, intervals, notification rules and ad limits, and each section
 * carries its own defaults. Most section getters build a default instance when their field is null
 * and store it, so every later call returns that same object and edits to it persist. A few
 * getters instead return a default without storing it, or return the field unchanged. Numeric
 * getters mostly treat a stored 0 as unset and substitute a fixed value, and a few turn minutes
 * into milliseconds.
 */
package com.fast.common.config.bean;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Root settings object. The six public ad sections are built in the constructor. Most private
 * sections stay null until their getter first runs.
 */
public class AppConfig extends BaseConfig {
    private ProtocolUrl protocolUrl;
    private Recommend recommend;
    /**
     * Read only through getPlacements, which substitutes a default when this is null but does not
     * store it.
     */
    private AdPlacement ad_placements;
    private Interval interval;

    private AppIcon appIcon;
    private WindowDialog windowDialog;

    private BatteryStatus batteryStatus;
    private Consts consts;

    private GpScore gpScore;
    private FacebookLike facebookLike;
    private BatteryRemain batteryRemain;
    private ShowHlgInterval showHlgInterval;
    private ShowRecommendBigFile showRecommendBigFile;
    private VIPDialog vipDialog;
    private BuyAgainDialog buyAgainDialog;

    private CPUDialog cpuDialog;
    /**
     * Null here means segment "1". getSegmentId supplies that value on each call without writing
     * it back.
     */
    private String segmentId;

    /**
     * These public ad sections are created in the constructor, so code can read them without a
     * null check unless something assigns null to them later.
     */
    public SplashAd splash_ad;
    public InnerSplashAd inner_splash_ad;
    public MainBanner main_banner;
    public AppBanner app_banner;
    public PopDialog pop_dialog;
    public PopAd pop_ad;

    private BatteryDraining batteryDraining;
    private AutoStartToast autoStartToast;
    private AutoClean autoClean;

    private FloatButton floatButton;
    private Photo photo;

    private ResultCard resultCard;
    private LowConfigPhone lowConfigPhone;

    private IgnoreList ignoreList;
    /**
     * Its getter turns null into a stored empty array, so callers can loop over the result without
     * testing for null.
     */
    private CleanRulePatch[] cleanRulePatches;

    /**
     * Sets the inherited config_name key and pre-builds the public ad sections. Every other
     * section waits for its getter.
     */
    public AppConfig() {
        config_name = "app_config";
        pop_ad = new PopAd();
        splash_ad = new SplashAd();
        inner_splash_ad=new InnerSplashAd();
        main_banner =new MainBanner();
        app_banner=new AppBanner();
        pop_dialog=new PopDialog();
    }

    /**
     * On the first call with a null field, this stores a default ProtocolUrl. Later calls return
     * that same instance, so changes made through it stay in this config. Most section getters
     * below follow this pattern.
     */
    public ProtocolUrl getProtocolUrl() {
        if (protocolUrl == null) {
            protocolUrl = new ProtocolUrl();
        }
        return protocolUrl;
    }

    /**
     * Lazily creates the Interval section. The new object keeps its own field defaults, such as a
     * boost protection of 120000.
     */
    public Interval getInterval() {
        if (interval == null) {
            interval = new Interval();
        }
        return interval;
    }

    public Consts getConsts() {
        if (consts == null) {
            consts = new Consts();
        }
        return consts;
    }

    public FacebookLike getFacebookLike() {
        if (facebookLike == null) {
            facebookLike = new FacebookLike();
        }
        return facebookLike;
    }

    public GpScore getGpScore() {
        if (gpScore == null) {
            gpScore = new GpScore();
        }
        return gpScore;
    }

    /**
     * Stores and returns an empty array, not null, when there are no patches, so a loop over the
     * result simply does nothing.
     */
    public CleanRulePatch[] getCleanRulePatches() {
        if (cleanRulePatches == null) {
            cleanRulePatches = new CleanRulePatch[0];
        }
        return cleanRulePatches;
    }

    /**
     * Only getters are declared, so the four fields keep Java's 0 and null defaults until
     * something writes them.
     */
    public static class CleanRulePatch {
        private int from;
        private int to;
        private int minVersion;
        private String url;

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Unlike its neighbours, returns the field exactly as stored. The result may be null, and
     * callers must check for it.
     */
    public IgnoreList getIgnoreList() {
        return ignoreList;
    }

    public LowConfigPhone getLowConfigPhone() {
        if (lowConfigPhone == null) {
            lowConfigPhone = new LowConfigPhone();
        }
        return lowConfigPhone;
    }

    /**
     * Substitutes "1" for null on each call without storing it. An empty string is not null, so it
     * is returned unchanged.
     */
    public String getSegmentId() {
        return segmentId == null ? "1" : segmentId;
    }

    public ResultCard getResultCard() {
        if (resultCard == null) {
            resultCard = new ResultCard();
        }
        return resultCard;
    }

    /**
     * Lazily stored like the other sections, so the ignored-brands list it later fills in is
     * shared by every caller.
     */
    public AppIcon getAppIcon() {
        if (appIcon == null) {
            appIcon = new AppIcon();
        }
        return appIcon;
    }

    public Photo getPhoto() {
        if (photo == null) {
            photo = new Photo();
        }
        return photo;
    }


    /**
     * The FloatButton created here keeps its field defaults, because its getters add no fallback
     * for 0.
     */
    public FloatButton getFloatButton() {
        if (floatButton == null) {
            floatButton=new FloatButton();
        }
        return floatButton;
    }

    /**
     * The AutoClean created here starts switched off, since its open field defaults to false.
     */
    public AutoClean getAutoClean() {
        if(autoClean == null){
            autoClean = new AutoClean();
        }
        return autoClean;
    }

    public AutoStartToast getAutoStartToast() {
        if(autoStartToast == null){
            autoStartToast = new AutoStartToast();
        }
        return autoStartToast;
    }

    public BatteryDraining getBatteryDraining() {
        if(batteryDraining == null){
            batteryDraining = new BatteryDraining();
        }
        return batteryDraining;
    }

    public BatteryStatus getBatteryStatus() {
        if(batteryStatus == null){
            batteryStatus = new BatteryStatus();
        }
        return batteryStatus;
    }

    /**
     * The CPUDialog created here has public fields that callers read directly, with no zero
     * fallback.
     */
    public CPUDialog getCpuDialog() {
        if (cpuDialog == null) {
            cpuDialog = new CPUDialog();
        }
        return cpuDialog;
    }

    public BatteryRemain getBatteryRemain() {
        if(batteryRemain == null){
            batteryRemain = new BatteryRemain();
        }
        return batteryRemain;
    }

    public WindowDialog getWindowDialog() {
        if (windowDialog == null) {
            windowDialog = new WindowDialog();
        }
        return windowDialog;
    }

    /**
     * The container created here builds its own per-screen HlgInterval objects lazily through its
     * getters.
     */
    public ShowHlgInterval getShowHlgInterval() {
        if (showHlgInterval == null) {
            showHlgInterval = new ShowHlgInterval();
        }
        return showHlgInterval;
    }

    public ShowRecommendBigFile getShowRecommendBigFile() {
        if (showRecommendBigFile == null) {
            showRecommendBigFile = new ShowRecommendBigFile();
        }
        return showRecommendBigFile;
    }

    public VIPDialog getVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VIPDialog();
        }
        return vipDialog;
    }

    public Recommend getRecommend() {
        if (recommend == null) {
            recommend = new Recommend();
        }
        return recommend;
    }

    public BuyAgainDialog getBuyAgainDialog() {
        if (buyAgainDialog == null) {
            buyAgainDialog = new BuyAgainDialog();
        }
        return buyAgainDialog;
    }

    /**
     * Only facebook, privacy and feedBack have getters, and each falls back to a built-in address
     * when unset.
     */
    public static class ProtocolUrl {
        private String facebook;
        private String privacy;
        private String feedBack;

        private String versionCheck;
        private String serverTime;


        /**
         * TextUtils.isEmpty matches both null and an empty string. The default is written back
         * into the field, so the test passes on every later call.
         */
        public String getFacebook() {
            if (TextUtils.isEmpty(facebook)) {
                facebook = "https://www.facebook.com/example-page-0000";
            }
            return this.facebook;
        }

        /**
         * Only null triggers the default here, so an empty string is returned unchanged, unlike in
         * getFacebook. The default is not stored.
         */
        public String getPrivacy() {
            return privacy == null ? "https://api.app.example/version/privacy" : privacy;
        }

        /**
         * Same null-only test as getPrivacy, again without storing the default.
         */
        public String getFeedBack() {
            return feedBack == null ? "https://api.app.example/feedback" : feedBack;
        }
    }

    /**
     * When the field is null, a new AdPlacement is built on every call and never stored. Two calls
     * therefore return different objects, and edits made to the returned default are lost.
     */
    public AdPlacement getPlacements() {
        return ad_placements == null ? new AdPlacement() : ad_placements;
    }

    /**
     * A pair of strings with no initial values. Both start null, so code that reads label or
     * placement must allow for null.
     */
    public static class AdLabel {
        public String label;
        public String placement;
    }

    /**
     * Each slot starts as an empty AdLabel, so a slot can be dereferenced even when nothing
     * replaces it, though its two strings are still null.
     */
    public static class AdPlacement {
        public AdLabel pop_int = new AdLabel();
        public AdLabel splash_int = new AdLabel();
        public AdLabel inner_splash = new AdLabel();
        public AdLabel result_int = new AdLabel();
        public AdLabel result_native = new AdLabel();
        public AdLabel main_banner = new AdLabel();
        public AdLabel app_banner = new AdLabel();

    }

    public static class Recommend {
        /**
         * All three switches default to on. The interval of 7 has no getter, so it is read
         * directly with no zero fallback.
         */
        public boolean enable = true;
        public boolean bigFile = true;
        public boolean appManager = true;
        public int interval = 7;
    }

    public static class BuyAgainDialog {
        /**
         * A five-day default schedule read straight from the public field. A null or empty array
         * reaches callers unchanged.
         */
        public int showDays[] = {1, 3, 5, 7, 9};
        public int timesPerDay = 1;
    }

    /**
     * Public defaults with no getters, so a 0 in any field is used as 0 rather than replaced.
     */
    public static class VIPDialog {
        public boolean showBuyPage = false;

        //clean result page, vip buy dialog switch
        public int limit3 = 0;
        public int limit7 = 1;
        public int limitMore = 3;
        public int limitTotal = 5;
    }

    public static class ShowRecommendBigFile {
        public int maxShowPerDay = 2;
        public int useTimes = 3;
        public int useInterval = 10;
        /**
         * 30 * 60 * 1000 = 1800000. The product is computed in int and then widened into the long
         * field.
         */
        public long showDialogInterval = 30 * 60 * 1000;
    }

    /**
     * Groups per-screen limits. Each getter creates and stores a default HlgInterval when its
     * field is null, so every screen starts at frequency 1 and three counts per day.
     */
    public static class ShowHlgInterval {

        public static class HlgInterval {
            public int frequency = 1;
            public int maxCountsPerDay = 3;

            /**
             * A frequency of 0 is read as 1, so the result is never 0. Negative values pass
             * through unchanged.
             */
            public int getFrequency() {
                return frequency == 0 ? 1 : frequency;
            }
        }

        /**
         * Public and read directly, so a 0 here is not replaced.
         */
        public int show_after_minutes = 30;
        private HlgInterval junkClean;
        private HlgInterval resultPage;
        private HlgInterval netWork;
        private HlgInterval cpuCooler;
        private HlgInterval powerCleanScan;
        private HlgInterval powerCleanAnim;
        private HlgInterval securityScan;

        /**
         * Every getter below creates its HlgInterval on first use and keeps it, so counters set on
         * the returned object persist for that screen.
         */
        public HlgInterval getJunkClean() {
            if (junkClean == null) {
                junkClean = new HlgInterval();
            }
            return junkClean;
        }

        public HlgInterval getResultPage() {
            if (resultPage == null) {
                resultPage = new HlgInterval();
            }
            return resultPage;
        }

        public HlgInterval getNetWork() {
            if (netWork == null) {
                netWork = new HlgInterval();
            }
            return netWork;
        }

        public HlgInterval getCpuCooler() {
            if (cpuCooler == null) {
                cpuCooler = new HlgInterval();
            }
            return cpuCooler;
        }

        public HlgInterval getPowerCleanScan() {
            if (powerCleanScan == null) {
                powerCleanScan = new HlgInterval();
            }
            return powerCleanScan;
        }

        public HlgInterval getPowerCleanAnim() {
            if (powerCleanAnim == null) {
                powerCleanAnim = new HlgInterval();
            }
            return powerCleanAnim;
        }

        public HlgInterval getSecurityScan() {
            if (securityScan == null) {
                securityScan = new HlgInterval();
            }
            return securityScan;
        }

    }

    /**
     * Defaults are countdown off, a countdown value of 5, and outside touches allowed. There are
     * no getters, so the values are read raw.
     */
    public static class WindowDialog {
        public boolean countDown = false;
        public int countDownTime = 5;
        public boolean touchOutside = true;
    }

    /**
     * Switched on with four default thresholds. There are no getters, so an empty or null array
     * reaches callers as is.
     */
    public static class BatteryRemain {
        public boolean open = true;
        public int batteryInterval[] = {5, 10, 15, 20};
    }

    /**
     * Public defaults read directly: switched on, threshold 65, step 10, frequency 1. Zero values
     * are not replaced.
     */
    public static class CPUDialog {
        public boolean open = true;
        public int tempInterval = 10;
        public int temp = 65;
        public int frequency = 1;
    }

    /**
     * Only chargeInterval is private and converted by its getter. The other fields are public and
     * read raw.
     */
    public static class BatteryStatus {
        public boolean open = true;
        private int chargeInterval = 5;
        public int batteryInterval = 1;
        public float rate = 0.333f;
        public int frequency = 3;

        /**
         * Treats the stored value as minutes: 5 gives 5 * 60 * 1000L = 300000 ms. chargeInterval *
         * 60 is computed in int, and multiplying by 1000L makes the final product a long.
         */
        public long getChargeInterval() {
            return chargeInterval * 60 * 1000L;
        }
    }

    public static class BatteryDraining{
        public boolean open = true;
        private int screenOffInterval = 10;
        public float rate = 0.2f;
        public int frequency = 3;

        /**
         * Uses the same minutes-to-milliseconds conversion as getChargeInterval, so the default 10
         * becomes 600000.
         */
        public long getScreenOffInterval() {
            return screenOffInterval * 60 * 1000L;
        }
    }

    /**
     * Switched on with counts 2, 4 and 6. The getters return the stored array itself, so changes
     * made to it affect this config.
     */
    public static class AutoStartToast{
        private boolean open = true;
        private int[] frequency = {2,4,6};

        public boolean isOpen() {
            return open;
        }

        public int[] getFrequency() {
            return frequency;
        }
    }

    public static class AutoClean{
        private boolean open = false;
        private int[] frequency = {1,10,20,30};
        /**
         * 2*60*60 = 7200. getInterval returns it with no unit conversion, unlike the battery
         * getters, which multiply by 60000.
         */
        private long interval = 2*60*60;

        public boolean isOpen() {
            return open;
        }

        public int[] getFrequency() {
            return frequency;
        }

        /**
         * Returns the raw value with no zero fallback.
         */
        public long getInterval() {
            return interval;
        }
    }

    /**
     * A static nested class, so Gson can build it with its constructor and keep the field
     * defaults below.
     */
    public static class Interval {
        /**
         * Created on first access by getCpuCondition.
         */
        private CpuCondition cpuCondition;
        /**
         * Starts at 120000. getBoostProtect restores that same value when the field is 0.
         */
        private int boostProtect = 2 * 60 * 1000;// 启动加速保护启动加速时长
        private int service_restart = 3;// service重启时间控制
        /**
         * Starts at 0. getCheckConfig replaces 0 with 7200000 and keeps it.
         */
        private long checkConfig;// 检查配置时间间隔
        private JunkClean junkClean;
        private PhoneBoost phoneBoost;
        private ScanSecurity scanSecurity;
        private BatterySaver batterySaver;
        private ScanerNotification notification;// 通知
        private BigFile bigFile;
        /**
         * Returned as stored by its getter, with no fallback for 0.
         */
        private int showHLGIntervalCount = 8;

        public CpuCondition getCpuCondition() {
            if (cpuCondition == null) {
                cpuCondition = new CpuCondition();
            }
            return cpuCondition;
        }

        /**
         * 0 gives 2 * 60 * 1000 = 120000, the field's own initial value, so a zero read behaves
         * like the default.
         */
        public int getBoostProtect() {
            return boostProtect == 0 ? 2 * 60 * 1000 : boostProtect;
        }

        /**
         * Replaces 0 with 2 * 60 * 60 * 1000 = 7200000 and writes it back. The product is int
         * arithmetic, which fits, and is then widened into the long field.
         */
        public long getCheckConfig() {
            if (checkConfig == 0) {
                checkConfig = 2 * 60 * 60 * 1000;
            }
            return checkConfig;
        }

        /**
         * Lazily creates the notification section. Its constructor fills defaults for every
         * numbered push.
         */
        public ScanerNotification getNotification() {
            if (notification == null) {
                notification = new ScanerNotification();
            }
            return notification;
        }

        /**
         * 0 is mapped back to 3, the field's initial value.
         */
        public int getService_restart() {
            return service_restart == 0 ? 3 : service_restart;
        }


        public JunkClean getJunkClean() {
            if (junkClean == null) {
                junkClean = new JunkClean();
            }
            return junkClean;
        }

        public PhoneBoost getPhoneBoost() {
            if (phoneBoost == null) {
                phoneBoost = new PhoneBoost();
            }
            return phoneBoost;
        }

        public ScanSecurity getScanSecurity() {
            if (scanSecurity == null) {
                scanSecurity = new ScanSecurity();
            }
            return scanSecurity;
        }

        public BatterySaver getBatterySaver() {
            if (batterySaver == null) {
                batterySaver = new BatterySaver();
            }
            return batterySaver;
        }

        /**
         * No fallback: a 0 here is passed on to callers.
         */
        public int getShowHLGIntervalCount() {
            return showHLGIntervalCount;
        }

        public BigFile getBigFile() {
            if (bigFile == null) {
                bigFile = new BigFile();
            }
            return bigFile;
        }
    }

    /**
     * Every field starts at 0 or null, and the getters supply the effective defaults, so this
     * class has no initializers of its own.
     */
    public static class CpuCondition {
        private int CPUCool_temp;// 可以降温的温度
        private float[] CPUCool_temp_random;
        private long CPUCool_time;
        private long CPUCool_boost_time;
        private int CPUCool_temp_Max;// 可以降温的最大温度
        private int CPUCool_temp_Min;// 可以降温的最小温度

        /**
         * 0 gives 65. Together with getCPUCool_temp_Min's 50, the default range is 50 to 65.
         */
        public int getCPUCool_temp_Max() {
            return CPUCool_temp_Max == 0 ? 65 : CPUCool_temp_Max;
        }

        /**
         * 0 gives 50, the lower end of the default range.
         */
        public int getCPUCool_temp_Min() {
            return CPUCool_temp_Min == 0 ? 50 : CPUCool_temp_Min;
        }

        public long getCPUCool_boost_time() {
            // 0 gives 2 * 60 * 1000 = 120000.
            return CPUCool_boost_time == 0 ? 2 * 60 * 1000 : CPUCool_boost_time;

        }

        public long getCPUCool_time() {
            // 0 gives 35 * 6 * 1000 = 210000.
            return CPUCool_time == 0 ? 35 * 6 * 1000 : CPUCool_time;

        }

        public int getCPUCool_temp() {
            // 0 gives 45.
            return CPUCool_temp == 0 ? 45 : CPUCool_temp;

        }

        public float[] getCPUCool_temp_random() {
            // When the field is null, a new two-element array {0.5, 4} is built on each call and
            // not stored, so a caller that changes it does not affect later calls.
            return CPUCool_temp_random == null ? new float[]{0.5f, 4f} : CPUCool_temp_random;
        }
    }

    /**
     * Thresholds with plain getters and no zero fallback, so a 0 in any field is passed through as
     * 0.
     */
    public static class FloatButton{
        private int junkSize = 200;
        private int phonePercent = 80;
        private int antiVirusScanDays = 3;
        private int batteryLevel = 20;
        private int backgroundApps = 15;
        private int cpuTemp = 55;
        private int newPhotos = 50;


        public int getJunkSize() {
            return junkSize;
        }

        public int getPhonePercent() {
            return phonePercent;
        }

        public int getAntiVirusScanDays() {
            return antiVirusScanDays;
        }

        public int getBatteryLevel() {
            return batteryLevel;
        }

        public int getBackgroundApps() {
            return backgroundApps;
        }

        public int getCpuTemp() {
            return cpuTemp;
        }

        public int getNewPhotos() {
            return newPhotos;
        }
    }

    public static class Photo{
        /**
         * Defaults to 50, returned with no zero fallback.
         */
        private int addPhotoNum = 50;

        public int getAddPhotoNum() {
            return addPhotoNum;
        }
    }


    /**
     * Both fields start at 0, so their getters' fallback of 10 * 60 * 1000 = 600000 is the
     * effective default.
     */
    public static class JunkClean {
        private long junkScanInterval;
        private long junkCleanInterval;

        public long getJunkCleanInterval() {
            return junkCleanInterval == 0 ? 10 * 60 * 1000 : junkCleanInterval;
        }

        public long getJunkScanInterval() {
            return junkScanInterval == 0 ? 10 * 60 * 1000 : junkScanInterval;
        }
    }

    /**
     * All three fields start at 0, and the getters supply the defaults.
     */
    public static class PhoneBoost {
        private long Boost_scan_time;// 扫描手机加速动画时间
        private long Boost_time;// 结束保护标记
        private long Boost_clean_time;// 开始加速动画时间

        public long getBoost_scan_time() {
            // 0 gives 10 * 60 * 1000 = 600000.
            return Boost_scan_time == 0 ? 10 * 60 * 1000 : Boost_scan_time;

        }

        public long getBoost_time() {
            // 0 gives 3 * 60 * 1000 + 30 * 1000 = 180000 + 30000 = 210000.
            return Boost_time == 0 ? 3 * 60 * 1000 + 30 * 1000 : Boost_time;

        }

        public long getBoost_clean_time() {
            // 0 gives 2 * 60 * 1000 = 120000.
            return Boost_clean_time == 0 ? 2 * 60 * 1000 : Boost_clean_time;
        }
    }

    public static class ScanSecurity {
        private long scanInterval;// 扫描、升级手机安全退出时间

        public long getScanInterval() {
            // 0 gives 5 * 24 * 60 * 60 * 1000 = 432000000. This int product stays below
            // Integer.MAX_VALUE (2147483647), so it does not wrap before being widened to long.
            return scanInterval == 0 ? 5 * 24 * 60 * 60 * 1000 : scanInterval;
        }
    }

    public static class BatterySaver {
        private long saverInterval;// 开启智能省电广告间隔时间

        public long getSaverInterval() {
            // Same five-day fallback as ScanSecurity, 432000000, computed in int and widened.
            return saverInterval == 0 ? 5 * 24 * 60 * 60 * 1000 : saverInterval;

        }
    }

    public static class BigFile{
        /**
         * Public, so a direct read sees a raw 0, while getMaxHlgCounts maps 0 to 3.
         */
        public int maxHlgCounts = 3;

        public int getMaxHlgCounts() {
            return maxHlgCounts == 0 ? 3 : maxHlgCounts;
        }
    }

    /**
     * Mostly private flags and counts whose getters return them unchanged. Only report_percent and
     * api_server_host get fallbacks.
     */
    public static class Consts {
        private boolean showNotificationBar = true;
        private boolean showUsageAccessSetting = true;
        private int checkUsageAccessCount = 3;
        private int showUsageAccessDialogCount = 3;
        private boolean showClean = true;
        private boolean showAppManager = true;
        private boolean showBigFile = true;
        private boolean showBigFileResultCard = true;
        private int report_percent = 100;
        private String api_server_host = "https://api.app.example/";
        /**
         * Public with no getter, defaulting to false.
         */
        public boolean gdpr_organic_only = false;

        public boolean isShowNotificationBar() {
            return showNotificationBar;
        }

        public boolean isShowUsageAccessSetting() {
            return showUsageAccessSetting;
        }

        public int getCheckUsageAccessCount() {
            return checkUsageAccessCount;
        }

        public int getShowUsageAccessDialogCount() {
            return showUsageAccessDialogCount;
        }

        public boolean isShowClean() {
            return showClean;
        }

        public boolean isShowAppManager() {
            return showAppManager;
        }

        public boolean isShowBigFile() {
            return showBigFile;
        }

        public boolean isShowBigFileResultCard() {
            return showBigFileResultCard;
        }

        /**
         * 0 is read as 100. Other values, including ones above 100 or below 0, are returned
         * unchanged.
         */
        public int getReport_percent() {
            return report_percent == 0 ? 100 : report_percent;
        }

        /**
         * A null or empty host is reset to the built-in default and stored. A missing trailing
         * slash is added on each call without storing it, so "x" becomes "x/" while "x/" is
         * returned as is. Callers can therefore append a path that has no leading slash.
         */
        public String getApiServerHost() {
            if (TextUtils.isEmpty(api_server_host)) {
                api_server_host = "https://api.app.example/";
            }
            if (!api_server_host.endsWith("/")) {
                return api_server_host + "/";
            }
            return api_server_host;
        }


    }

    /**
     * Switched off by default. The interval getters supply defaults for 0 and null.
     */
    public static class FacebookLike {
        private int check_fbLike_version_interval; // 检测fb版本
        private int[] index_fbLike_interval;// fb 指针变化时间
        private boolean showFacebookLike = false;

        /**
         * 0 gives 3.
         */
        public int getCheck_fbLike_version_interval() {
            return check_fbLike_version_interval == 0 ? 3 : check_fbLike_version_interval;
        }

        /**
         * Null becomes a stored eight-entry default array, so later calls share it and edits to it
         * persist.
         */
        public int[] getIndex_fbLike_interval() {
            if (index_fbLike_interval == null) {
                index_fbLike_interval = new int[]{2, 2, 4, 8, 8, 8, 8, 8};// 默认
            }
            return index_fbLike_interval;
        }

        public boolean isShowFacebookLike() {
            return showFacebookLike;
        }
    }

    /**
     * Same layout as FacebookLike, but shown by default and with its own eight-entry default
     * sequence.
     */
    public static class GpScore {
        private int check_gpScore_version_interval;// 检测GPscore版本
        private int[] index_gpScore_interval;// gpscore 指针变化时间
        private boolean showGpScore = true;

        public int getCheck_gpScore_version_interval() {
            // 0 gives 3.
            return check_gpScore_version_interval == 0 ? 3 : check_gpScore_version_interval;
        }

        public int[] getIndex_gpScore_interval() {
            // Null becomes a stored eight-entry array, 5, 10, then six entries of 100.
            if (index_gpScore_interval == null) {
                index_gpScore_interval = new int[]{5, 10, 100, 100, 100, 100, 100, 100};// 默认
            }
            return index_gpScore_interval;
        }

        public boolean isShowGpScore() {
            return showGpScore;
        }
    }


    /**
     * Settings for pushes numbered 1 to 19. Each push has an open flag, thresholds where it has
     * any, a day-times pair, a mutual_open flag, a list of mutually exclusive push numbers and a
     * priority. The constructor fills defaults, and many getters patch a 0 or null again.
     */
    public static class ScanerNotification {
        /**
         * Two [start, end] hour ranges. The getter requires at least two rows.
         */
        private int push_rest_time[][];
        private int scanTimeInterval;// 扫描、全局移动
        private int checkTimeInterval;// 通知条件变换,检测通知配置变化
        /**
         * Not set by the constructor, so getDayMax's fallback applies until something assigns it.
         */
        private int[] dayMax;// 通知显示天数---当天对应的显示上限

        private boolean push1_open;
        private int[] push1_junktime;
        private int push1_junksize;// M == 定时清理大文件
        private int[] push1_day_times;// 每天 == 清理大文件累计上限
        private int push1_mutual_open;//互斥
        private List<Integer> push1_mutual_num;//互斥
        private int push1_priority;//优先级

        private boolean push2_open;// junk size push (CacheSizeTrigger)
        private int push2_junksize;// (M) == junk found by the last background scan, at least [Junk>=junksize*1024*1024]
        private int push2_percent;// % share threshold, not checked by CacheSizeTrigger
        private int[] push2_day_times;// 每天 == junk size push 累计上限
        private int push2_mutual_open;
        private List<Integer> push2_mutual_num;
        private int push2_priority;

        private boolean push3_open;// APK leftover push (ApkLeftoverTrigger)
        private int push3_junksize;// (M) 大于等于 == APK files of installed apps, in all
        private int push3_percent;// (%) share threshold, not checked by ApkLeftoverTrigger
        private int[] push3_day_times;// 每天 == APK leftover push 累计上限
        private int push3_mutual_open;
        private List<Integer> push3_mutual_num;
        private int push3_priority;

        private boolean push4_open;
        private int push4_percent;// (%) == 未清理大于等于 == 内存占比清理 %
        private int[] push4_day_times;// 每天 == 内存占比清理累计上限
        private int push4_mutual_open;
        private List<Integer> push4_mutual_num;
        private int push4_priority;

        private boolean push5_open;
        private int push5_backgroundapps;// % == 包含后台应用数目 大于 == 进入后台下限
        private int push5_ram_percent;// 进入后台内存占比阙值 %
        private int[] push5_day_times;// 每天 == 进入后台累计上限
        private int push5_mutual_open;
        private List<Integer> push5_mutual_num;
        private int push5_priority;

        private boolean push6_open;
        private int push6_consume_ram;// M == 消耗内存 大于 == 下限
        private int push6_ram_percent;// % == 消耗内存占比 大于 == 下限
        private int[] push6_day_times;// 每天 == 消耗内存 累计上限
        private int push6_mutual_open;
        private List<Integer> push6_mutual_num;
        private int push6_priority;

        private boolean push7_open;
        private int push7_ram_percent_remain;// % == 剩余可用内存占比小于 == 下限
        private int[] push7_day_times;// 每天 == 剩余内存占比下限 累计上限
        private int push7_mutual_open;
        private List<Integer> push7_mutual_num;
        private int push7_priority;

        private boolean push8_open;
        private int push8_cpu_temperate;// CPU == CPU温度 大于 == 下限
        private int[] push8_day_times;// 每天 == CPU温度 累计上限
        private int push8_mutual_open;
        private List<Integer> push8_mutual_num;
        private int push8_priority;

        private boolean push9_open;
        private int push9_cpu_temperate;// CPU == CPU温度 大于 == 下限
        private int[] push9_day_times;// 每天 == CPU温度 累计上限
        private int push9_mutual_open;
        private List<Integer> push9_mutual_num;
        private int push9_priority;

        private boolean push10_open;
        private int push10_background_apps;// CPU == 后台运行应用 大于 == 下限
        private int[] push10_day_times;// 每天 == 后台运行应用 累计上限
        private int push10_mutual_open;
        private List<Integer> push10_mutual_num;
        private int push10_priority;

        private boolean push11_open;
        private int[] push11_night_time;// 夜班时间配置
        private int[] push11_day_times;// 每天 == 夜班删除 累计上限
        private int push11_mutual_open;
        private List<Integer> push11_mutual_num;
        private int push11_priority;

        private boolean push12_open;// phone heating push (TemperatureTrigger)
        private int push12_ram_percent;// % == 内存占比 大于 == 下限
        private int push12_cpu_temperate;// CPU == CPU温度 大于等于 == 下限
        private int[] push12_day_times;// 每天手机发热 累计上限
        private int push12_mutual_open;
        private List<Integer> push12_mutual_num;
        private int push12_priority;

        private boolean push13_open;
        private int push13_battery_percent;// == 耗电量 大于 == 下限
        private int push13_background_apps;// % 耗电量大于 == 包含后台应用数目
        private int[] push13_day_times;// 每天 == 手机耗电快 累计上限
        private int push13_mutual_open;
        private List<Integer> push13_mutual_num;
        private int push13_priority;

        private boolean push14_open;
        private int push14_mutual_open;
        private List<Integer> push14_mutual_num;
        private int[] push14_scan_interval;// H hour 病毒库更新
        private int[] push14_day_times;// 每天更新总上限
        private int push14_priority;

        private boolean push15_open;// weather push (WeatherTrigger)
        private int[] push15_day_times;// 每天 == weather push 累计上限
        private int push15_mutual_open;
        private List<Integer> push15_mutual_num;
        private int push15_priority;
        private int[] push16_day_times;// 每天 == 重复图片 累计上限
        private int push16_mutual_open;
        private List<Integer> push16_mutual_num;
        private int push16_priority;
        private boolean push16_open;

        private boolean push17_open;
        private int[] push17_day_times;// 每天 == 垃圾APK 累计上限
        private int push17_mutual_open;
        private List<Integer> push17_mutual_num;
        private int push17_priority;

        private boolean push18_open;
        private int push18_battery_percent;// == 耗电量 大于 == 下限
        private int[] push18_day_times;// 每天 == 手机耗电快 累计上限
        private int push18_mutual_open;
        private List<Integer> push18_mutual_num;
        private int push18_priority;

        private boolean push19_open;
        private int push19_day_no_use;// 没插卡无网络的天数
        private int push19_mutual_open;
        private List<Integer> push19_mutual_num;
        private int push19_priority;
        private int[] push19_day_times;// 每天 == 手机耗电快 累计上限

        /**
         * Gives each push its starting values. Getters reapply fallbacks, sometimes different
         * ones, when a field is later 0 or null.
         */
        public ScanerNotification() {
            push1_open = true;
            push1_junktime = new int[]{1};// h hour
            push1_junksize = 100;// M
            push1_day_times = new int[]{1, 3};// 最小上限，最大上限
            push1_mutual_open = 0;// 默认互斥
            // push1 gets a growable ArrayList. The lists built with Arrays.asList below are
            // fixed-size, so add or remove on them throws UnsupportedOperationException, and
            // Collections.emptyList is immutable.
            push1_mutual_num = new ArrayList<>();
            push1_priority = 10;

            push2_open = true;
            push2_junksize = 100;// (M) junk size
            push2_percent = 60;// (占比%) 清理大文件阙值
            push2_day_times = new int[]{1, 2};// 最小上限，最大上限
            push2_mutual_open = 0;// 默认互斥
            // Pushes 2, 3 and 4 each list the other two, so this exclusion group is symmetric.
            push2_mutual_num = Arrays.asList(3, 4); // 默认与3、4互斥（弹出垃圾推送）
            push2_priority = 11;

            push3_open = true;
            push3_junksize = 100;// (M) APK leftovers
            push3_percent = 60;// (%占比) 清理垃圾阙值
            push3_day_times = new int[]{1, 2};// 最小上限，最大上限
            push3_mutual_open = 0;// 默认互斥
            push3_mutual_num = Arrays.asList(2, 4); // 默认与2、4互斥（弹出大文件推送：有未清理大文件）
            push3_priority = 3;

            push4_open = true;
            push4_percent = 10;// (%) 内存占比清理
            push4_day_times = new int[]{1, 1};// 最小上限，最大上限
            push4_mutual_open = 0;// 默认互斥
            push4_mutual_num = Arrays.asList(2, 3); // 默认与2、3互斥（弹出大文件推送：有未清理大文件占比低于 清理大文件阀值占比）
            push4_priority = 7;

            push5_open = true;
            push5_backgroundapps = 10;// (%) 清理后台运行应用大于配置
            push5_ram_percent = 70;
            push5_day_times = new int[]{1, 1};// 最小上限，最大上限
            push5_mutual_open = 0;// 默认互斥？
            // Push 5 lists 6 and push 6 lists 5, the same two-way pairing that pushes 8 and 9 use.
            push5_mutual_num = Arrays.asList(6); // 默认与6互斥（弹出手机加速推送：手机内存占用占比较高）
            push5_priority = 4;

            push6_open = true;
            push6_consume_ram = 500;// (M) 消耗内存大于500
            push6_ram_percent = 70;// (%) 内存占用大于70
            push6_day_times = new int[]{1, 3};// 最小上限，最大上限
            push6_mutual_open = 0;// 默认互斥
            push6_mutual_num = Arrays.asList(5); // 默认与5互斥（弹出手机加速推送：后台运行应用较多）
            push6_priority = 2;

            push7_open = true;
            push7_ram_percent_remain = 20;// (%) （可用内存占比20%）手机内存占比过高提示加速
            push7_day_times = new int[]{1, 2};// 最小上限，最大上限
            push7_mutual_open = 0;// 默认互斥
            push7_mutual_num = Collections.emptyList(); // 默认空
            push7_priority = 8;

            push8_open = true;
            push8_cpu_temperate = 55;// (℃) CPU 温度 > 55度
            push8_day_times = new int[]{1, 1};// 最小上限，最大上限
            push8_mutual_open = 0;// 默认互斥
            // Pairs with push 9, which lists 8 in return.
            push8_mutual_num = Arrays.asList(9); // 默认与9互斥（弹出CPU过热更深度）
            push8_priority = 3;

            push9_open = true;
            push9_cpu_temperate = 55;// (℃) CPU 温度 > 55度
            push9_day_times = new int[]{1, 1};// 最小上限，最大上限
            push9_mutual_open = 0;// 默认互斥
            push9_mutual_num = Arrays.asList(8); // 默认与8互斥（弹出CPU过热提示）
            push9_priority = 9;

            push10_open = true;
            push10_background_apps = 10;// (个) 后台运行应用 > 10
            push10_day_times = new int[]{1, 3};// 最小上限，最大上限
            push10_mutual_open = 0;// 默认互斥
            push10_mutual_num = Collections.emptyList(); // 默认空
            push10_priority = 12;

            push11_open = true;
            push11_night_time = new int[]{21, 22};// 夜班时间 (21-22点)
            push11_day_times = new int[]{1, 1};// 最小上限，最大上限
            push11_mutual_open = 0;// 默认互斥
            push11_mutual_num = Collections.emptyList(); // 默认空
            push11_priority = 13;

            push12_open = true;
            push12_ram_percent = 50;// (%)
            push12_cpu_temperate = 50;// (℃) 手机发热温度阀值设置
            push12_day_times = new int[]{1, 2};// 最小上限，最大上限
            push12_mutual_open = 0;// 默认互斥
            push12_mutual_num = Collections.emptyList(); // 默认空
            push12_priority = 12;

            push13_open = true;
            push13_battery_percent = 40;// (%)
            push13_background_apps = 10;
            push13_day_times = new int[]{1, 3};// 最小上限，最大上限
            push13_mutual_open = 0;// 默认互斥
            push13_mutual_num = Collections.emptyList(); // 默认空
            push13_priority = 5;

            // No scan-interval or day-times array is set for push 14, so its getters supply {1}
            // and {1, 3}.
            push14_open = true;
            push14_mutual_open = 0;// 默认互斥
            push14_mutual_num = Collections.emptyList(); // 默认空
            push14_priority = 1;

            // Push 15 is the only push that starts closed. It also gets no day-times array, so its
            // getter supplies {1, 1}.
            push15_open = false;
            push15_mutual_open = 0;// 默认互斥
            push15_mutual_num = Collections.emptyList(); // 默认空
            push15_priority = 5;

            push16_open = true;
            push16_day_times = new int[]{1, 1};
            push16_mutual_open = 0;
            push16_mutual_num = Collections.emptyList();
            push16_priority = 16;

            push17_open = true;
            push17_day_times = new int[]{1, 1};
            push17_mutual_open = 0;
            push17_mutual_num = Collections.emptyList();
            push17_priority = 17;

            push18_open = true;
            // No day-times array is set for push 18, so getPush18_day_times supplies {1, 1}.
            push18_battery_percent = 20;
            push18_mutual_open = 0;
            push18_mutual_num = Collections.emptyList();
            push18_priority = 18;

            push19_open = true;
            push19_day_no_use = 1;
            push19_day_times = new int[]{1, 1};
            // Push 19 is the only push whose mutual_open starts at 1 rather than 0.
            push19_mutual_open = 1;
            push19_mutual_num = Collections.emptyList();
            push19_priority = 19;

        }

        /**
         * Returns a fresh {10, 20, 30, 40} without storing it whenever the array is null or has
         * fewer than four entries, so a three-entry array is ignored entirely.
         */
        public int[] getDayMax() {
            if (dayMax == null || dayMax.length < 4) {
                return new int[]{10, 20, 30, 40};
            }
            return dayMax;
        }

        /**
         * 0 becomes 2 * 60 * 60 * 1000 = 7200000 and is stored. The int field holds this value
         * without overflow.
         */
        public int getScanTimeInterval() {
            if (scanTimeInterval == 0) {
                scanTimeInterval = 2 * 60 * 60 * 1000;
            }
            return scanTimeInterval;
        }

        /**
         * 0 becomes 30 * 60 * 1000 = 1800000 and is stored.
         */
        public int getCheckTimeInterval() {
            if (checkTimeInterval == 0) {
                checkTimeInterval = 30 * 60 * 1000;
            }
            return checkTimeInterval;
        }

        /**
         * A null array or one with a single row is replaced and stored. The night window crosses
         * midnight, so it is kept as two separate ranges, 22 to 24 and 0 to 6.
         */
        public int[][] getPush_rest_time() {
            if (push_rest_time == null || push_rest_time.length < 2) {
                // 晚10-早6
                push_rest_time = new int[][]{{22, 24}, {0, 6}};
            }
            return push_rest_time;
        }

        public boolean isPush1_open() {
            return push1_open;
        }

        /**
         * Null or empty becomes {1} and is stored, so index 0 can be read without a length check.
         */
        public int[] getPush1_junktime() {
            if (push1_junktime == null || push1_junktime.length == 0) {
                push1_junktime = new int[]{1};
            }
            return push1_junktime;
        }

        public int getPush1_junksize() {
            return push1_junksize == 0 ? 100 : push1_junksize;
        }

        /**
         * Arrays shorter than two are replaced and stored, so callers can read indices 0 and 1
         * without a length check.
         */
        public int[] getPush1_day_times() {
            if (push1_day_times == null || push1_day_times.length < 2) {
                push1_day_times = new int[]{1, 3};
            }
            return push1_day_times;
        }

        public int getPush1_mutual_open() {
            return push1_mutual_open;
        }

        /**
         * Null becomes a growable empty ArrayList, unlike the fixed lists that later pushes fall
         * back to.
         */
        public List<Integer> getPush1_mutual_num() {
            if (push1_mutual_num == null) {
                push1_mutual_num = new ArrayList<>();
            }
            return push1_mutual_num;
        }

        /**
         * No zero fallback, unlike push 2's priority getter.
         */
        public int getPush1_priority() {
            return push1_priority;
        }

        public boolean isPush2_open() {
            return push2_open;
        }

        public int getPush2_junksize() {
            return push2_junksize == 0 ? 100 : push2_junksize;
        }

        /**
         * 0 becomes 80, and that value is written back into the field.
         */
        public int getPush2_percent() {
            if (push2_percent == 0) {
                push2_percent = 80;
            }
            return push2_percent;
        }

        public int[] getPush2_day_times() {
            if (push2_day_times == null || push2_day_times.length < 2) {
                push2_day_times = new int[]{1, 2};
            }
            return push2_day_times;
        }

        public int getPush2_mutual_open() {
            return push2_mutual_open;
        }

        /**
         * Null restores the same {3, 4} group that the constructor sets.
         */
        public List<Integer> getPush2_mutual_num() {
            if (push2_mutual_num == null) {
                push2_mutual_num = Arrays.asList(3, 4);
            }
            return push2_mutual_num;
        }

        /**
         * A priority of 0 is read as 11.
         */
        public int getPush2_priority() {
            return push2_priority == 0 ? 11 : push2_priority;
        }

        public boolean isPush3_open() {
            return push3_open;
        }

        public int getPush3_junksize() {
            return push3_junksize == 0 ? 100 : push3_junksize;
        }

        /**
         * 0 gives 60, without storing it.
         */
        public int getPush3_percent() {
            return push3_percent == 0 ? 60 : push3_percent;
        }

        public int[] getPush3_day_times() {
            if (push3_day_times == null || push3_day_times.length < 2) {
                push3_day_times = new int[]{1, 2};
            }
            return push3_day_times;
        }

        public int getPush3_mutual_open() {
            return push3_mutual_open;
        }

        public List<Integer> getPush3_mutual_num() {
            if (push3_mutual_num == null) {
                push3_mutual_num = Arrays.asList(2, 4);
            }
            return push3_mutual_num;
        }

        /**
         * No fallback: a priority of 0 is returned as 0.
         */
        public int getPush3_priority() {
            return push3_priority;
        }

        public boolean isPush4_open() {
            return push4_open;
        }

        public int getPush4_percent() {
            return push4_percent == 0 ? 10 : push4_percent;
        }

        public int[] getPush4_day_times() {
            if (push4_day_times == null || push4_day_times.length < 2) {
                push4_day_times = new int[]{1, 1};
            }
            return push4_day_times;
        }

        public int getPush4_mutual_open() {
            return push4_mutual_open;
        }

        public List<Integer> getPush4_mutual_num() {
            if (push4_mutual_num == null) {
                push4_mutual_num = Arrays.asList(2, 3);
            }
            return push4_mutual_num;
        }

        public int getPush4_priority() {
            return push4_priority;
        }

        public boolean isPush5_open() {
            return push5_open;
        }

        /**
         * Returned raw, so 0 is passed on, unlike the ram-percent getter that follows.
         */
        public int getPush5_backgroundapps() {
            return push5_backgroundapps;
        }

        /**
         * 0 gives 70.
         */
        public int getPush5_ram_percent() {
            return push5_ram_percent == 0 ? 70 : push5_ram_percent;
        }

        public int[] getPush5_day_times() {
            if (push5_day_times == null || push5_day_times.length < 2) {
                push5_day_times = new int[]{1, 1};
            }
            return push5_day_times;
        }

        public int getPush5_mutual_open() {
            return push5_mutual_open;
        }

        public List<Integer> getPush5_mutual_num() {
            if (push5_mutual_num == null) {
                push5_mutual_num = Arrays.asList(6);
            }
            return push5_mutual_num;
        }

        public int getPush5_priority() {
            return push5_priority;
        }

        public boolean isPush6_open() {
            return push6_open;
        }

        public int getPush6_consume_ram() {
            return push6_consume_ram == 0 ? 500 : push6_consume_ram;
        }

        public int getPush6_ram_percent() {
            return push6_ram_percent == 0 ? 70 : push6_ram_percent;
        }

        /**
         * Null or short arrays become {1, 1} and are stored.
         */
        public int[] getPush6_day_times() {
            if (push6_day_times == null || push6_day_times.length < 2) {
                push6_day_times = new int[]{1, 1};
            }
            return push6_day_times;
        }

        public int getPush6_mutual_open() {
            return push6_mutual_open;
        }

        public List<Integer> getPush6_mutual_num() {
            if (push6_mutual_num == null) {
                push6_mutual_num = Arrays.asList(5);
            }
            return push6_mutual_num;
        }

        public int getPush6_priority() {
            return push6_priority;
        }

        public boolean isPush7_open() {
            return push7_open;
        }

        public int getPush7_ram_percent_remain() {
            return push7_ram_percent_remain == 0 ? 20 : push7_ram_percent_remain;
        }

        public int[] getPush7_day_times() {
            if (push7_day_times == null || push7_day_times.length < 2) {
                push7_day_times = new int[]{1, 2};
            }
            return push7_day_times;
        }

        public int getPush7_mutual_open() {
            return push7_mutual_open;
        }

        /**
         * Collections.emptyList returns a shared immutable list, so callers must not add to the
         * result.
         */
        public List<Integer> getPush7_mutual_num() {
            if (push7_mutual_num == null) {
                push7_mutual_num = Collections.emptyList();
            }
            return push7_mutual_num;
        }

        public int getPush7_priority() {
            return push7_priority;
        }

        public boolean isPush8_open() {
            return push8_open;
        }

        /**
         * 0 gives 55, the same value as push 9's fallback.
         */
        public int getPush8_cpu_temperate() {
            return push8_cpu_temperate == 0 ? 55 : push8_cpu_temperate;
        }

        public int[] getPush8_day_times() {
            if (push8_day_times == null || push8_day_times.length < 2) {
                push8_day_times = new int[]{1, 1};
            }
            return push8_day_times;
        }

        public int getPush8_mutual_open() {
            return push8_mutual_open;
        }

        public List<Integer> getPush8_mutual_num() {
            if (push8_mutual_num == null) {
                push8_mutual_num = Arrays.asList(9);
            }
            return push8_mutual_num;
        }

        /**
         * 0 gives 3.
         */
        public int getPush8_priority() {
            return push8_priority == 0 ? 3 : push8_priority;
        }

        public boolean isPush9_open() {
            return push9_open;
        }

        public int getPush9_cpu_temperate() {
            return push9_cpu_temperate == 0 ? 55 : push9_cpu_temperate;
        }

        public int[] getPush9_day_times() {
            if (push9_day_times == null || push9_day_times.length < 2) {
                push9_day_times = new int[]{1, 1};
            }
            return push9_day_times;
        }

        public int getPush9_mutual_open() {
            return push9_mutual_open;
        }

        public List<Integer> getPush9_mutual_num() {
            if (push9_mutual_num == null) {
                push9_mutual_num = Arrays.asList(8);
            }
            return push9_mutual_num;
        }

        public int getPush9_priority() {
            return push9_priority == 0 ? 9 : push9_priority;
        }

        public boolean isPush10_open() {
            return push10_open;
        }

        /**
         * 0 gives 10 apps.
         */
        public int getPush10_background_apps() {
            return push10_background_apps == 0 ? 10 : push10_background_apps;
        }

        public int[] getPush10_day_times() {
            if (push10_day_times == null || push10_day_times.length < 2) {
                push10_day_times = new int[]{1, 3};
            }
            return push10_day_times;
        }

        public int getPush10_mutual_open() {
            return push10_mutual_open;
        }

        public List<Integer> getPush10_mutual_num() {
            if (push10_mutual_num == null) {
                push10_mutual_num = Collections.emptyList();
            }
            return push10_mutual_num;
        }

        public int getPush10_priority() {
            return push10_priority;
        }

        public boolean isPush11_open() {
            return push11_open;
        }

        /**
         * Null or shorter than two becomes the hours {21, 22}, which is stored.
         */
        public int[] getPush11_night_time() {
            if (push11_night_time == null || push11_night_time.length < 2) {
                push11_night_time = new int[]{21, 22};
            }
            return push11_night_time;
        }

        public int[] getPush11_day_times() {
            if (push11_day_times == null || push11_day_times.length < 2) {
                push11_day_times = new int[]{1, 1};
            }
            return push11_day_times;
        }

        public int getPush11_mutual_open() {
            return push11_mutual_open;
        }

        public List<Integer> getPush11_mutual_num() {
            if (push11_mutual_num == null) {
                push11_mutual_num = Collections.emptyList();
            }
            return push11_mutual_num;
        }

        /**
         * 0 gives 13.
         */
        public int getPush11_priority() {
            return push11_priority == 0 ? 13 : push11_priority;
        }

        public boolean isPush12_open() {
            return push12_open;
        }

        public int getPush12_ram_percent() {
            return push12_ram_percent == 0 ? 50 : push12_ram_percent;
        }

        public int getPush12_cpu_temperate() {
            // 0 gives 50. This fallback is separate from push 8's and push 9's 55.
            return push12_cpu_temperate == 0 ? 50 : push12_cpu_temperate;
        }

        public int[] getPush12_day_times() {
            if (push12_day_times == null || push12_day_times.length < 2) {
                push12_day_times = new int[]{1, 2};
            }
            return push12_day_times;
        }

        public int getPush12_mutual_open() {
            return push12_mutual_open;
        }

        public List<Integer> getPush12_mutual_num() {
            if (push12_mutual_num == null) {
                push12_mutual_num = Collections.emptyList();
            }
            return push12_mutual_num;
        }

        public int getPush12_priority() {
            return push12_priority == 0 ? 12 : push12_priority;
        }

        public boolean isPush13_open() {
            return push13_open;
        }

        /**
         * 0 gives 40.
         */
        public int getPush13_battery_percent() {
            return push13_battery_percent == 0 ? 40 : push13_battery_percent;
        }

        public int getPush13_background_apps() {
            return push13_background_apps == 0 ? 10 : push13_background_apps;
        }

        public int[] getPush13_day_times() {
            if (push13_day_times == null || push13_day_times.length < 2) {
                push13_day_times = new int[]{1, 3};
            }
            return push13_day_times;
        }

        public int getPush13_mutual_open() {
            return push13_mutual_open;
        }

        public List<Integer> getPush13_mutual_num() {
            if (push13_mutual_num == null) {
                push13_mutual_num = Collections.emptyList();
            }
            return push13_mutual_num;
        }

        public int getPush13_priority() {
            return push13_priority == 0 ? 5 : push13_priority;
        }

        public boolean isPush16_open() {
            return push16_open;
        }

        /**
         * Uses the same length-below-two test as pushes 1 to 13.
         */
        public int[] getPush16_day_times() {
            if (push16_day_times == null || push16_day_times.length < 2) {
                push16_day_times = new int[]{1, 1};
            }
            return push16_day_times;
        }

        public int getPush16_mutual_open() {
            return push16_mutual_open;
        }

        public List<Integer> getPush16_mutual_num() {
            if (push16_mutual_num == null) {
                push16_mutual_num = Collections.emptyList();
            }
            return push16_mutual_num;
        }

        public int getPush16_priority() {
            return push16_priority == 0 ? 16 : push16_priority;
        }

        public boolean isPush17_open() {
            return push17_open;
        }

        public int[] getPush17_day_times() {
            if (push17_day_times == null || push17_day_times.length < 2) {
                push17_day_times = new int[]{1, 1};
            }
            return push17_day_times;
        }

        public int getPush17_mutual_open() {
            return push17_mutual_open;
        }

        public List<Integer> getPush17_mutual_num() {
            if (push17_mutual_num == null) {
                push17_mutual_num = Collections.emptyList();
            }
            return push17_mutual_num;
        }

        public int getPush17_priority() {
            return push17_priority == 0 ? 17 : push17_priority;
        }

        /**
         * Named getPush14_open rather than with the is-prefix used by most pushes. Push 15 follows
         * the same naming.
         */
        public boolean getPush14_open() {
            return push14_open;
        }

        public int getPush14_mutual_open() {
            return push14_mutual_open;
        }

        public List<Integer> getPush14_mutual_num() {
            if (push14_mutual_num == null) {
                push14_mutual_num = Collections.emptyList();
            }
            return push14_mutual_num;
        }

        /**
         * Null or empty becomes {1} and is stored.
         */
        public int[] getPush14_scan_interval() {
            if (push14_scan_interval == null || push14_scan_interval.length == 0) {
                push14_scan_interval = new int[]{1};
            }
            return push14_scan_interval;
        }

        /**
         * This getter and those for pushes 15, 18 and 19 replace only null or empty arrays. A
         * one-element array is returned as is, so a caller reading index 1 must check the length
         * first.
         */
        public int[] getPush14_day_times() {
            if (push14_day_times == null || push14_day_times.length == 0) {
                push14_day_times = new int[]{1, 3};
            }
            return push14_day_times;
        }

        public int getPush14_priority() {
            return push14_priority == 0 ? 1 : push14_priority;
        }

        public boolean getPush15_open() {
            return push15_open;
        }

        public int[] getPush15_day_times() {
            if (push15_day_times == null || push15_day_times.length == 0) {
                push15_day_times = new int[]{1, 1};
            }
            return push15_day_times;
        }

        public int getPush15_mutual_open() {
            return push15_mutual_open;
        }

        public List<Integer> getPush15_mutual_num() {
            if (push15_mutual_num == null) {
                push15_mutual_num = Collections.emptyList();
            }
            return push15_mutual_num;
        }

        public int getPush15_priority() {
            return push15_priority == 0 ? 5 : push15_priority;
        }

        /**
         * 0 gives 18.
         */
        public int getPush18_priority() {
            return push18_priority == 0 ? 18 : push18_priority;
        }

        public boolean isPush18_open() {
            return push18_open;
        }

        public int getPush18_battery_percent() {
            // 0 gives 20.
            return push18_battery_percent == 0 ? 20 : push18_battery_percent;
        }

        public int[] getPush18_day_times() {
            if (push18_day_times == null || push18_day_times.length == 0) {
                push18_day_times = new int[]{1, 1};
            }
            return push18_day_times;
        }

        public int getPush18_mutual_open() {
            return push18_mutual_open;
        }

        public List<Integer> getPush18_mutual_num() {
            if (push18_mutual_num == null) {
                push18_mutual_num = Collections.emptyList();
            }
            return push18_mutual_num;
        }

        /**
         * 0 is read as 1.
         */
        public int getPush19_day_no_use() {
            return push19_day_no_use == 0 ? 1 : push19_day_no_use;
        }

        public boolean isPush19_open() {
            return push19_open;
        }

        public int getPush19_mutual_open() {
            return push19_mutual_open;
        }

        public int getPush19_priority() {
            return push19_priority == 0 ? 19 : push19_priority;
        }

        public int[] getPush19_day_times() {
            if (push19_day_times == null || push19_day_times.length == 0) {
                push19_day_times = new int[]{1, 1};
            }
            return push19_day_times;
        }

        /**
         * Returns the field without a null check. The constructor sets an empty list, so the
         * result is null only if the field has been set to null after construction.
         */
        public List<Integer> getPush19_mutual_num() {
            return push19_mutual_num;
        }
    }

    /**
     * Neither array has a default, and both getters return the field unchanged, so either result
     * may be null.
     */
    public static class IgnoreList {
        private String[] sys_process;
        private String[] no_show_pkg;

        public String[] getSys_process() {
            return sys_process;
        }

        public String[] getNo_show_pkg() {
            return no_show_pkg;
        }
    }

    public static class AppIcon {
        /**
         * Read through isHide with no fallback.
         */
        private boolean hide = true;// 图标隐藏开关
        private int showAfterHour = 12;// hour 隐藏时长
        private String ignoredBrands[];

        public boolean isHide() {
            return hide;
        }

        public int getShowAfterHour() {
            return showAfterHour;
        }


        /**
         * Null becomes a stored four-entry brand list. An empty array is kept as is.
         */
        public String[] getIgnoredBrands() {
            if (ignoredBrands == null) {
                ignoredBrands = new String[]{"HONOR", "OPPO", "VIVO", "XIAOMI"};
            }
            return ignoredBrands;
        }

    }

    /**
     * Eight numbered result cards, each with a threshold. All but the battery card also have a
     * show switch. Only three threshold getters substitute for 0.
     */
    public static class ResultCard {
        //1 垃圾;
        private boolean show_junkclean_card = true;
        private int junkclean_maxvalue = 150;
        //2 CPU 卡片;
        private boolean show_CPUcooler_card = true;
        private int CPUcooler_maxvalue = 55;
        //3 手机加速;
        private boolean show_phoneboost_card = true;
        private int phoneboost_maxvalue = 60;
        //4 省电加速;
        private boolean show_powerboost_card = true;
        private int powerboost_maxvalue = 15;
        //5 安全扫描;
        private boolean show_security_card = true;
        private int security_maxvalue = 2;
        //6 照片清理;
        private boolean show_photocleaner_card = true;
        private int photocleaner_maxvalue = 50;
        //7 电池;
        private int battery_maxvalue = 20;
        //8 应用管理;
        private boolean show_app_manager_card = true;
        private int app_manager_maxvalue = 2;

        public boolean isShow_junkclean_card() {
            return show_junkclean_card;
        }

        public int getJunkclean_maxvalue() {
            return junkclean_maxvalue;
        }

        public boolean isShow_CPUcooler_card() {
            return show_CPUcooler_card;
        }

        public int getCPUcooler_maxvalue() {
            // 0 gives 55, the field's own initial value.
            return CPUcooler_maxvalue == 0 ? 55 : CPUcooler_maxvalue;
        }

        public boolean isShow_phoneboost_card() {
            return show_phoneboost_card;
        }

        public int getPhoneboost_maxvalue() {
            // 0 gives 70, while the field starts at 60.
            return phoneboost_maxvalue == 0 ? 70 : phoneboost_maxvalue;
        }

        public boolean isShow_powerboost_card() {
            return show_powerboost_card;
        }

        public int getPowerboost_maxvalue() {
            return powerboost_maxvalue;
        }

        public boolean isShow_security_card() {
            return show_security_card;
        }

        public int getSecurity_maxvalue() {
            return security_maxvalue;
        }

        public boolean isShow_photocleaner_card() {
            return show_photocleaner_card;
        }

        public int getPhotocleaner_maxvalue() {
            // 0 gives 10, while the field starts at 50.
            return photocleaner_maxvalue == 0 ? 10 : photocleaner_maxvalue;
        }

        public int getBattery_maxvalue() {
            return battery_maxvalue;
        }

        public boolean isShow_app_manager_card() {
            return show_app_manager_card;
        }

        public int getApp_manager_maxvalue() {
            return app_manager_maxvalue;
        }
    }

    /**
     * All three fields start at 0, so each getter's fallback is the effective default: 512, 518400
     * and 18.
     */
    public static class LowConfigPhone {
        private int ramSize;
        private double screenPixel;
        private int apiLevel;

        public int getRamSize() {
            // 0 gives 512.
            return ramSize == 0 ? 512 : ramSize;
        }

        public double getScreenPixel() {
            return screenPixel == 0 ? 518400 : screenPixel; // 960*540
        }

        public int getApiLevel() {
            // 0 gives 18.
            return apiLevel == 0 ? 18 : apiLevel;
        }
    }

    public static class PopDialog{
        /**
         * Public and read directly, defaulting to 1 with no zero fallback.
         */
        public int show_max_version = 1;
    }
    public static class AppBanner{
        /**
         * The position strings default to "bottom" and "top" and have no getters.
         */
        public String appmgr_position = "bottom";
        public String bigfile_position = "top";

    }
    public static class MainBanner{
        /**
         * Public defaults with no getters: enabled, after 10 minutes.
         */
        public boolean enable = true;
        public int show_after_minutes = 10;
    }

    /**
     * Public fields with initial values. Several getters also replace 0, so a direct field read
     * and a getter call can disagree when the field is 0.
     */
    public static class PopAd {
        public boolean enable = true;
        public int show_after_install = 1800;  // second
        public int show_interval = 600;  // second
        public int show_interval_10 = 600;  // second
        public int show_max_version = 50;
        public int show_hlg_delay = 500;  // ms, show popup after home
        public boolean check_interval_on_unlock = false;
        public int more_ad_after_hours = 48;
        public int interval_diff = 300;
        public boolean exclude_organic = true; // 排除自然量
        public int max_times_day = 30;
        public boolean full_intent_10 = true;
        public boolean noshow_noload=true;

        /**
         * Picks show_interval_10 on API level 29 or higher and show_interval below that, then maps
         * 0 to 300. Example: on API 30 with show_interval_10 = 0 and show_interval = 600, the
         * result is 300, not 600.
         */
        public int getShow_interval() {
            int result = show_interval;
            if (Build.VERSION.SDK_INT >= 29) {
                result = show_interval_10;
            }
            return result == 0 ? 300 : result;
        }

        public int getMax_times_day() {
            // 0 gives 30, the field's initial value.
            return max_times_day == 0 ? 30 : max_times_day;
        }

        public int getShow_max_version() {
            // 0 gives 8, while the field starts at 50.
            return show_max_version == 0 ? 8 : show_max_version;
        }

        public int getShow_hlg_delay() {
            return show_hlg_delay == 0 ? 500 : show_hlg_delay;
        }

        public int getShow_after_install() {
            // 0 gives 1800, the field's initial value.
            return show_after_install == 0 ? 1800 : show_after_install;
        }


        public int getMore_ad_after_hours() {
            return more_ad_after_hours == 0 ? 48 : more_ad_after_hours;
        }

        public int getInterval_diff() {
            return interval_diff == 0 ? 300 : interval_diff;
        }
    }

    public static class SplashAd {
        /**
         * Disabled by default. The timing fields are private and read through getters with zero
         * fallbacks.
         */
        public boolean enable = false;
        private int show_after_minutes = 30;
        private int show_interval = 2;

        public int getShow_interval() {
            // 0 gives 1, while the field starts at 2.
            return show_interval == 0 ? 1 : show_interval;
        }

        public int getShow_after_minutes() {
            // 0 gives 10, while the field starts at 30.
            return show_after_minutes == 0 ? 10 : show_after_minutes;

        }
    }

    public static class InnerSplashAd {
        private int show_after_minutes = 30;
        private int show_interval = 1;
        private int load_timeout = 3;

        public int getLoad_timeout() {
            // 0 gives 3, matching the initial value.
            return load_timeout == 0 ? 3 : load_timeout;
        }

        public int getShow_interval() {
            // 0 gives 1, matching the initial value.
            return show_interval == 0 ? 1 : show_interval;
        }

        public int getShow_after_minutes() {
            // 0 gives 10, while the field starts at 30.
            return show_after_minutes == 0 ? 10 : show_after_minutes;

        }
    }

}

/*
 * Builds the data for one result-screen card of a given CardType: whether it shows, a BLUE or RED
 * colour, and its display strings. The constructor decides from remote config, stored preferences
 * and cool-down flags, reading cached numbers rather than scanning. refreshValues later rescans on
 * TaskRunner for JUNK, POWER_BOOST, CPU and PHONE_BOOST, overwrites values and priority, and
 * caches the numbers under preference keys. It then posts an ItemHolder event naming the card
 * type. compareTo orders cards by priority.
 */
package be.cr.adloader;

import com.fast.clean.modules.result.view.FunctionCardView;
import com.fast.clean.util.SizeUtil;
import com.fast.common.config.ConfigFacade;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

/**
 * 结果卡片的数据封装
 */
public class ResultCard implements Comparable {
    /**
     * Starts BLUE and is only ever changed to RED, in the constructor or in refreshValues.
     */
    private FunctionCardView.CardColor priority;
    private CardType type;
    /**
     * Starts true, and every branch can only turn it false.
     */
    private boolean visible = true;
    /**
     * Stays null when there is nothing to show; the card types that set it hold exactly one
     * string.
     */
    private String[] values;

    @Override
    public int compareTo(Object o) {
        return comparePriority((ResultCard) o);
    }

    public ResultCard(CardType type, int buildTime) {
        this.priority = FunctionCardView.CardColor.BLUE;
        this.type = type;
        switch (type) {
            // JUNK and POWER_BOOST start hidden and get no values here; only refreshValues fills
            // their values and priority.
            case JUNK:
                visible = false;
                break;
            case POWER_BOOST:
                visible = false;
                break;
            case CPU:
                if (!ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_CPUcooler_card()) {
                    visible = false;
                }
                boolean isCpu = JunkStats.isCpuCoolDown();
                // Reads the CPU temperature that refreshValues last stored under the same key. It
                // defaults to 35 before the first refresh and is forced to 0 during cool-down.
                int cpuTemp = isCpu ? 0 : PrefUtil.get("boost_info_cpu", 35);
                // Unlike the other cases, CPU always gets a values array here, even when the
                // temperature is 0.
                values = new String[]{SizeUtil.formatTemp(cpuTemp)};
                if (cpuTemp >= ConfigFacade.getInstance().getAppConfig().getResultCard().getCPUcooler_maxvalue()) {
                    priority = FunctionCardView.CardColor.RED;
                }
                break;
            case PHONE_BOOST:
                if (!ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_phoneboost_card()) {
                    visible = false;
                }
                boolean isPhoneBoost = JunkStats.isPhoneBoostCoolDown();
                // Reads the percentage that refreshValues cached; it is 0 before any refresh or
                // during cool-down, which leaves values null.
                int percentage = isPhoneBoost ? 0 : PrefUtil.get("boost_info_phone_boost", 0);
                if (percentage > 0) {
                    values = new String[]{percentage + "%"};
                }
                if (percentage >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPhoneboost_maxvalue()) {
                    priority = FunctionCardView.CardColor.RED;
                }
                break;
            case PHOTO_CLEANER:
                if (!ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_photocleaner_card()) {
                    visible = false;
                    // The early return leaves values null and priority BLUE and skips the size
                    // lookup entirely.
                    return;
                }
                long duplicate = PrefUtil.get("duplicate_photo_size", 0L);
                long blur = PrefUtil.get("blurry_photo_size", 0L);
                long memory = duplicate + blur;
                if (memory > 0L) {
                    values = new String[]{SizeFormatter.format(memory)};
                }
                // The config maximum is in megabytes: 50 becomes 52,428,800 bytes before it is
                // compared with the summed photo sizes.
                if (memory >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPhotocleaner_maxvalue() * 1024 * 1024) {
                    priority = FunctionCardView.CardColor.RED;
                }
                break;
            case BATTERY:
                visible = false;
                break;
            case APP_MANAGER:
                if (!ConfigFacade.getInstance().getAppConfig().getConsts().isShowAppManager()) {
                    visible = false;
                } else if (buildTime == 1 && !ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_app_manager_card()) {
                    visible = false;
                }
                // A missing timestamp reads as 0, making period the full current epoch time in
                // milliseconds.
                long lastTime = PrefUtil.get("am_last_use_time", 0L);
                long period = System.currentTimeMillis() - lastTime;
                // The config maximum is in days: 3 becomes 259,200,000 ms. Less than one hour
                // since last use hides the card even if config allowed it.
                if (period > ConfigFacade.getInstance().getAppConfig().getResultCard().getApp_manager_maxvalue() * 24 * 60 * 60 * 1000) {
                    priority = FunctionCardView.CardColor.RED;
                } else if (period < 60 * 60 * 1000) {
                    visible = false;
                }
                break;
            case BIG_FILE:
                if (!ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFile()) {
                    visible = false;
                } else if (buildTime == 1 && !ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFileResultCard()) {
                    visible = false;
                }
                long enterTime = PrefUtil.get("last_enter_time", 0L);
                // Entered less than an hour ago hides the card, and more than 24 hours ago makes
                // it RED; in between, the card keeps whatever config set.
                if ((System.currentTimeMillis() - enterTime) < 60 * 60 * 1000) {
                    visible = false;
                } else if ((System.currentTimeMillis() - enterTime) > 24 * 60 * 60 * 1000) {
                    priority = FunctionCardView.CardColor.RED;
                }
                break;
            default:
                visible = false;
        }
    }

    public void refreshValues() {
        // The switch runs on TaskRunner, so the fields change after refreshValues returns; the
        // posted ItemHolder event marks when the new values are in place.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case JUNK:
                        boolean isJunkCoolDownTime = JunkStats.isJunkCleanCoolDown();
                        // Cool-down forces 0, which clears values.
                        long mValues = isJunkCoolDownTime ? 0 : JunkStats.getCleanableSize();
                        values = mValues <= 0 ? null : new String[]{SizeFormatter.format(mValues)};
                        // The junk maximum is in megabytes and is compared against bytes, as for
                        // photos.
                        if (mValues >= ConfigFacade.getInstance().getAppConfig().getResultCard().getJunkclean_maxvalue() * 1024 * 1024) {
                            priority = FunctionCardView.CardColor.RED;
                        }
                        PrefUtil.put("boost_info_junk", mValues);
                        EventBus.getDefault().post(new ResultHolders.ItemHolder(CardType.JUNK));
                        break;
                    case POWER_BOOST:
                        boolean isBoostProtected = JunkStats.isBoostProtected();
                        // Counts user apps unless boost protection is on; a count of 0 clears
                        // values.
                        int count = isBoostProtected ? 0 : JunkStats.countUserApps();
                        values = count <= 0 ? null : new String[]{String.valueOf(count)};
                        if (count >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPowerboost_maxvalue()) {
                            priority = FunctionCardView.CardColor.RED;
                        }
                        PrefUtil.put("boost_info_super_boost", count);
                        EventBus.getDefault().post(new ResultHolders.ItemHolder(CardType.POWER_BOOST));
                        break;
                    case CPU:
                        boolean isCpu = JunkStats.isCpuCoolDown();
                        int cpuTemp = isCpu ? 0 : JunkStats.getCpuTemperatureInfo().celsius;
                        values = cpuTemp <= 0 ? null : new String[]{SizeUtil.formatTemp(cpuTemp)};
                        if (cpuTemp >= ConfigFacade.getInstance().getAppConfig().getResultCard().getCPUcooler_maxvalue()) {
                            priority = FunctionCardView.CardColor.RED;
                        }
                        // This is stored so the next constructor for CPU shows the cached temperature
                        // without rescanning.
                        PrefUtil.put("boost_info_cpu", cpuTemp);
                        EventBus.getDefault().post(new ResultHolders.ItemHolder(CardType.CPU));
                        break;
                    case PHONE_BOOST:
                        boolean isPhoneBoost = JunkStats.isPhoneBoostCoolDown();
                        int percentage = isPhoneBoost ? 0 : JunkStats.getMemoryInfo().getPercent();
                        values = percentage <= 0 ? null : new String[]{percentage + "%"};
                        if (percentage >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPhoneboost_maxvalue()) {
                            priority = FunctionCardView.CardColor.RED;
                        }
                        // The percentage is written even when it is 0, so during cool-down the
                        // constructor's next read also yields 0.
                        PrefUtil.put("boost_info_phone_boost", percentage);
                        EventBus.getDefault().post(new ResultHolders.ItemHolder(CardType.PHONE_BOOST));
                        break;
                    // Other types, such as PHOTO_CLEANER, APP_MANAGER and BIG_FILE, are not
                    // refreshed here.
                    default:
                        break;
                }
            }
        });
    }

    public boolean isVisible() {
        return visible;
    }

    public CardType getType() {
        return type;
    }

    public FunctionCardView.CardColor getPriority() {
        return priority;
    }

    public String[] getValues() {
        return values;
    }

    public int comparePriority(ResultCard another) {
        // The arguments are reversed, so cards sort by descending CardColor declaration order.
        // Equal colours return a fresh random value from -50 to 49, so their relative order varies
        // between sorts.
        int i = another.getPriority().compareTo(priority);
        return i == 0 ? new Random().nextInt(100) - 50 : i;
    }
}

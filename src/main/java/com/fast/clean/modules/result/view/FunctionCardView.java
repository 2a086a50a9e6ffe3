/*
 * Renders one recommendation card for a CardType with an icon, color, title, description and
 * action label, and turns a tap into opening the matching feature screen. setItem picks the row
 * for the card's type from two ordinal-indexed resource tables, fills the views, asks the
 * ResultCard to refresh its values and logs a show event. onClick later reads the stored cardType
 * and mainUiSource to choose the activity, log the click, bump the enter counter and launch. While
 * attached, the view listens on the default EventBus, and an ItemHolder event for its own type
 * redraws the description from the card's current values.
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.CardType;
import be.cr.adloader.EnterCounter;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ResultCard;
import be.cr.adloader.ResultHolders;

import com.quataza.library.ui.main.AppManagerActivity;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingActivity;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.photocleaner.PhotoManagerActivity;
import com.fast.clean.modules.powerBoost.SuperBoostActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.EventTracker;
import com.fast.cleaner.bigfilemanager.ui.BigFileActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionCardView extends FrameLayout implements View.OnClickListener {

    private TextView actionText;
    private TextView descriptionText;
    private ImageView iconView;
    private TextView titleText;

    /**
     * Defaults to JUNK, so a tap before setItem opens the junk scan screen. cardItem stays null
     * until setItem receives a visible item.
     */
    private CardType cardType = CardType.JUNK;
    private ResultCard cardItem;

    // Per card type: icon, background color, title, formatted description, action label
    private int[][] cardStyles = new int[][]{
            {R.drawable.kd, R.color.dz, R.string.j6, R.string.iw, R.string.e2},
            {R.drawable.kf, R.color.dv, R.string.mu, R.string.mt, R.string.e2},
            {R.drawable.kh, R.color.ho, R.string.os, R.string.ot, R.string.oj},
            {R.drawable.ke, R.color.gq, R.string.mp, R.string.mq, R.string.de},
            {R.drawable.kg, R.color.gy, R.string.j7, R.string.pi, R.string.de},
            {R.drawable.kc, R.color.cd, R.string.j5, R.string.lp, R.string.eq},
            {R.drawable.ka, R.color.bd, R.string.j1, R.string.cm, R.string.oh},
            {R.drawable.k_, R.color.dv, R.string.bb, R.string.bg, R.string.e2},
            {R.drawable.kb, R.color.b9, R.string.j2, 2131820706, R.string.e2},
            {R.drawable.lz, R.color.b9, R.string.lo, R.string.net_master_desc, R.string.net_master_action}
    };
    // Per card type: description used when there are no values to format
    private int[] cardDescriptions = new int[]{
            R.string.ix, R.string.mv, R.string.ot, R.string.mr,
            R.string.pj, R.string.lp, R.string.cn, R.string.bg, 2131820706, R.string.net_master_desc
    };
    /**
     * 0 selects the result-page event names and 1 the main-page ones; any other value makes
     * BIG_FILE log nothing and APP_MANAGER log its result-page event, and the source extra becomes
     * "Result".
     */
    private int mainUiSource = 0;

    public FunctionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.dx, this);
        initViews();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for types without a case here, which is how the null check below skips
        // launching.
        Intent intent = null;
        switch (cardType) {
            case JUNK:
                intent = new Intent(getContext(), JunkScanActivity.class);
                EventTracker.logEvent("Click_JunkClean_Card");
                break;
            case POWER_BOOST:
                intent = new Intent(getContext(), SuperBoostActivity.class);
                EventTracker.logEvent("Click_Powerboost_Card");
                break;
            case CPU:
                intent = new Intent(getContext(), CpuCoolingActivity.class);
                // Forwards the value saved under boost_info_cpu, or 35 if nothing is saved, as the
                // cpu_temp extra.
                intent.putExtra("cpu_temp", PrefUtil.getInt("boost_info_cpu", 35));
                EventTracker.logEvent("Click_CPUcooler_Card");
                break;
            case BATTERY:
                intent = new Intent(getContext(), PowerOptimizeActivity.class);
                EventTracker.logEvent("Click_PowerOptimization_Resultpage_Card");
                break;
            case PHONE_BOOST:
                intent = new Intent(getContext(), PhoneOptimizeActivity.class);
                EventTracker.logEvent("Click_PhoneBoost_Card");
                break;
            case PHOTO_CLEANER:
                intent = new Intent(getContext(), PhotoManagerActivity.class);
                EventTracker.logEvent("Click_Photocleaner_Card");
                break;
            case BIG_FILE:
                intent = new Intent(getContext(), BigFileActivity.class);
                if (mainUiSource == 0) {
                    EventTracker.logEvent("Click_Resultpage_BigFileClean");
                } else if (mainUiSource == 1) {
                    EventTracker.logEvent("Click_Mainpage_BigFileClean");
                }
                break;
            case APP_MANAGER:
                intent = new Intent(getContext(), AppManagerActivity.class);
                if (mainUiSource == 1) {
                    EventTracker.logEvent("Click_Mainpage_APPManager_Uninstall");
                } else {
                    EventTracker.logEvent("Click_Resultpage_APPManager_UninstallCard");
                }
                // Records when the app manager was last opened from a card.
                PrefUtil.putLong("am_last_use_time", System.currentTimeMillis());
                break;
        }

        // The counter goes up on every tap, including taps on cards that open nothing, because
        // this runs before the null check.
        int enterTimes = EnterCounter.getEnterTimes(getContext());
        Logger2.debug("NewScoreDialog", "enterTimes" + enterTimes);
        EnterCounter.setEnterTimes(getContext(), enterTimes + 1);

        // SECURITY and NET_MASTER have no screen to open.
        if (intent == null) {
            return;
        }
        intent.putExtra("source", mainUiSource == 1 ? "Main" : "Result");
        getContext().startActivity(intent);
    }

    public void setFromMainUI(int which) {
        mainUiSource = which;
    }

    public FunctionCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the bus holds this card only
        // while it is on screen and never registers it twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultHolders.ItemHolder itemHolder) {
        // Reacts only to events naming this card's own type, and only after setItem has stored an
        // item with values.
        if (itemHolder.item == cardType && cardItem != null && cardItem.getValues() != null) {
            setDescriptionArgs(cardItem.getValues());
        }
    }

    /**
     * With no values it shows the plain description from cardDescriptions. Otherwise each value is
     * wrapped in a red font tag and passed as a format argument to column 3 of the style row. For
     * example, {"120 MB"} becomes "<font color=#ff0000>120 MB</font>", which Html.fromHtml then
     * renders in red.
     */
    public void setDescriptionArgs(Object[] values) {
        if (values == null || values.length == 0) {
            descriptionText.setText(cardDescriptions[cardType.ordinal()]);
        } else {
            // Highlight each value in red
            for (int i = 0; i < values.length; i++) {
                // Writes back into the caller's array, so the array handed in is changed by this
                // call.
                values[i] = "<font color=#ff0000>" + values[i] + "</font>";
            }
            descriptionText.setText(Html.fromHtml(getContext().getString(cardStyles[cardType.ordinal()][3], values)));
        }
    }

    public void setItem(ResultCard item) {
        // A hidden item returns early and leaves the previous cardItem and cardType in place.
        if (!item.isVisible()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.cardItem = item;
        cardType = item.getType();
        Object[] values = item.getValues();
        // Both cardStyles and cardDescriptions are indexed by ordinal(), so their row order must
        // match CardType's declaration order.
        iconView.setImageResource(cardStyles[cardType.ordinal()][0]);
        iconView.setBackgroundColor(getResources().getColor(cardStyles[cardType.ordinal()][1]));
        titleText.setText(cardStyles[cardType.ordinal()][2]);
        actionText.setText(cardStyles[cardType.ordinal()][4]);
        setDescriptionArgs(values);
        // Safe here only because cardItem was assigned just above; refresh itself does no null
        // check.
        refresh();

        // Types with no case below log no show event.
        switch (cardType) {
            case JUNK:
                EventTracker.logEvent("Show_Cleanrubbish_Card");
                break;
            case POWER_BOOST:
                EventTracker.logEvent("Show_Powerboost_Card");
                break;
            case CPU:
                EventTracker.logEvent("Show_CPUcooler_Card");
                break;
            case PHONE_BOOST:
                EventTracker.logEvent("Show_Phoneboost_Card");
                break;
            case PHOTO_CLEANER:
                EventTracker.logEvent("Show_Photocleaner_Card");
                break;
            case BATTERY:
                EventTracker.logEvent("Show_Battery_Card");
                break;
            case APP_MANAGER:
                EventTracker.logEvent("Show_APP_Manager_Card");
                break;
            case BIG_FILE:
                if (mainUiSource == 0) {
                    EventTracker.logEvent("Show_Resultpage_BigFileClean");
                } else if (mainUiSource == 1) {
                    EventTracker.logEvent("Show_Mainpage_BigFileClean");
                }
                break;
            case SECURITY:
                EventTracker.logEvent("Show_Security_Card");
                break;
        }
    }

    public void refresh() {
        // Throws if called before setItem has stored a visible item, since cardItem is still null.
        cardItem.refreshValues();
    }

    private void initViews() {
        actionText = (TextView) findViewById(R.id.ff);
        descriptionText = (TextView) findViewById(R.id.gq);
        iconView = (ImageView) findViewById(R.id.a0f);
        titleText = (TextView) findViewById(R.id.a0h);
    }

    public static enum CardColor {
        BLUE,
        RED
    }
}

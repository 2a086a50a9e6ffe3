/*
 * Shows a strip of four shortcut icons to other features, chosen in random order from a fixed set
 * of five card types minus the one the caller excludes. setExcludeType gives each icon a type, a
 * label and a top drawable, and stores the type in the view's tag. onClick reads that tag back to
 * pick the activity to start, always with source "Result". Taps on icons that have not yet been
 * tagged are ignored.
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.cr.adloader.CardType;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingActivity;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MoreFunctionCardView extends FrameLayout implements View.OnClickListener {

    /**
     * Five types for four icons: excluding one of them leaves exactly four, one per icon.
     */
    private static final CardType[] cardTypes = new CardType[]{CardType.JUNK, CardType.PHONE_BOOST,
            CardType.CPU, CardType.NET_MASTER, CardType.BATTERY};
    private TextView headerText;
    private TextView iconOne;
    private TextView iconTwo;
    private TextView iconThree;
    private TextView iconFour;

    public MoreFunctionCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreFunctionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.e7, this);
        initViews();
        iconOne.setOnClickListener(this);
        iconTwo.setOnClickListener(this);
        iconThree.setOnClickListener(this);
        iconFour.setOnClickListener(this);
    }

    public void setExcludeType(CardType card) {
        // Show the remaining types in random order, one per icon
        List<CardType> cardTypeList = new ArrayList(Arrays.asList(cardTypes));
        // Removes the given type if it is in the list. If it is not one of the five, all five
        // stay, the shuffle still happens, and one random type is simply left over.
        cardTypeList.remove(card);
        Collections.shuffle(cardTypeList);
        // Each pass takes the head of the shuffled list. For example, excluding CPU might shuffle
        // to [BATTERY, JUNK, NET_MASTER, PHONE_BOOST], giving iconOne BATTERY, iconTwo JUNK, and
        // so on.
        for (TextView tv : Arrays.asList(iconOne, iconTwo, iconThree, iconFour)) {
            CardType type = cardTypeList.remove(0);
            // The tag is the only link between what an icon shows and what onClick later launches.
            tv.setTag(type);
            switch (type) {
                case JUNK:
                    tv.setText(R.string.j6);
                    // The drawable goes in the top slot at its intrinsic size, so it sits above
                    // the label text.
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(),
                            R.drawable.lx), null, null);
                    EventTracker.logEvent("Show_Cleanrubbish_Icon");
                    break;
                case PHONE_BOOST:
                    tv.setText(R.string.mp);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(),
                            R.drawable.m0), null, null);
                    EventTracker.logEvent("Show_Phoneboost_Icon");
                    break;
                case CPU:
                    tv.setText(R.string.j5);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(),
                            R.drawable.ly), null, null);
                    EventTracker.logEvent("Show_CPUcooler_Icon");
                    break;
                case BATTERY:
                    tv.setText(R.string.j1);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(),
                            R.drawable.lw), null, null);
                    EventTracker.logEvent("Show_Battery_Icon");
                    break;
                case NET_MASTER:
                    tv.setText(R.string.lo);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(),
                            R.drawable.lz), null, null);
                    EventTracker.logEvent("Show_NetworkAnalysis_Result_Page");
                    break;
            }
        }
    }

    private void initViews() {
        headerText = (TextView) findViewById(R.id.qp);
        iconOne = (TextView) findViewById(R.id.kw);
        iconTwo = (TextView) findViewById(R.id.kx);
        iconThree = (TextView) findViewById(R.id.ky);
        iconFour = (TextView) findViewById(R.id.kz);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof CardType) {
            CardType cardType = (CardType) v.getTag();
            // NET_MASTER has no case here, so tapping that icon starts nothing and logs nothing.
            switch (cardType) {
                case JUNK:
                    getContext().startActivity(new Intent(getContext(), JunkScanActivity.class).putExtra("source", "Result"));
                    EventTracker.logEvent("Click_Cleanrubbish_Icon");
                    break;
                case PHONE_BOOST:
                    getContext().startActivity(new Intent(getContext(), PhoneOptimizeActivity.class).putExtra("source", "Result"));
                    EventTracker.logEvent("Click_Phoneboost_Icon");
                    break;
                case CPU:
                    getContext().startActivity(new Intent(getContext(), CpuCoolingActivity.class).putExtra("source", "Result"));
                    EventTracker.logEvent("Click_CPUcooler_Icon");
                    break;
                case BATTERY:
                    getContext().startActivity(new Intent(getContext(), PowerOptimizeActivity.class).putExtra("source", "Result"));
                    EventTracker.logEvent("Click_Battery_Icon");
                    break;
            }
        }
    }
}

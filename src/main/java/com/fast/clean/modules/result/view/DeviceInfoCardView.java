/*
 * Displays six device facts from a DeviceInfo2 object, one per text view. The constructor inflates
 * the layout before initViews looks up the six views. setInfo then copies each getter's result
 * into its matching view, so every field is refreshed on each call.
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.DeviceInfo2;

import com.fast.boost.junk.cleaner.R;

public class DeviceInfoCardView extends FrameLayout {

    private TextView infoOne, infoTwo, infoThree, infoFour, infoFive, infoSix;

    public DeviceInfoCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.dl, this);
        initViews();
    }

    public void setInfo(DeviceInfo2 deviceInfo) {
        this.infoOne.setText(deviceInfo.getInfoOne());
        this.infoTwo.setText(deviceInfo.getInfoTwo());
        this.infoThree.setText(deviceInfo.getInfoThree());
        this.infoFour.setText(deviceInfo.getInfoFour());
        this.infoFive.setText(deviceInfo.getInfoFive());
        this.infoSix.setText(deviceInfo.getInfoSix());
    }

    /**
     * Has to run after the inflate in the constructor; otherwise each lookup returns null and
     * setInfo fails on its first setText.
     */
    private void initViews() {
        this.infoOne = (TextView) findViewById(R.id.gz);
        this.infoTwo = (TextView) findViewById(R.id.g6);
        this.infoThree = (TextView) findViewById(R.id.u6);
        this.infoFour = (TextView) findViewById(R.id.yx);
        this.infoFive = (TextView) findViewById(R.id.ws);
        this.infoSix = (TextView) findViewById(R.id.c5);
    }
}

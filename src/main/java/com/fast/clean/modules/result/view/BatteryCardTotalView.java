/*
 * Shows one total battery figure: the constructor inflates the layout and finds its single text
 * view, and setData copies the BatteryTotal's total text into it.
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.BatteryTotal;

import com.fast.boost.junk.cleaner.R;

public class BatteryCardTotalView extends FrameLayout {

    private TextView totalText;

    public BatteryCardTotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each call overwrites the previous total; the argument is dereferenced directly, so it must
     * not be null.
     */
    public void setData(BatteryTotal data) {
        totalText.setText(data.getTotal());
    }

    private void initViews() {
        inflate(getContext(), R.layout.db, this);
        totalText = (TextView) findViewById(R.id.a4g);
    }
}

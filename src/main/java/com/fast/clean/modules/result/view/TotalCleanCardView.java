/*
 * Shows a summary of what was cleaned, with a title, a subtitle and three icon rows each holding a
 * label and a value, and shares the total when tapped. setTotalClean copies a DisplayItem into the
 * views and keeps its total size. onClick formats that size with SizeFormatter into a share
 * message and opens a chooser for an ACTION_SEND text intent. A tap before setTotalClean shares a
 * size of 0.
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.DisplayItem;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;

public class TotalCleanCardView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept only for the share text built in onClick.
     */
    private long totalSize;

    private TextView titleText;
    private ImageView iconOne;
    private TextView sizeOneText;
    private TextView sizeTwoText;
    private ImageView iconTwo;
    private TextView labelOneText;
    private TextView labelTwoText;
    private ImageView iconThree;
    private TextView labelThreeText;
    private TextView labelFourText;
    private TextView subtitleText;
    private TextView shareText;

    public TotalCleanCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalCleanCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.ek, this);
        initViews();
        setOnClickListener(this);
    }

    public void setTotalClean(DisplayItem data) {
        totalSize = data.getTotalSize();
        titleText.setText(data.getTitle());
        subtitleText.setText(data.getSubtitle());
        iconOne.setImageBitmap(data.getFirstIcon());
        iconTwo.setImageBitmap(data.getSecondIcon());
        iconThree.setImageBitmap(data.getThirdIcon());
        // The field names do not follow the data: sizeOneText, labelOneText and labelThreeText
        // take the three labels, while sizeTwoText, labelTwoText and labelFourText take the three
        // values, matched to the ids wired up in initViews.
        sizeOneText.setText(data.getFirstLabel());
        labelOneText.setText(data.getSecondLabel());
        labelThreeText.setText(data.getThirdLabel());
        sizeTwoText.setText(data.getFirstValue());
        labelTwoText.setText(data.getSecondValue());
        labelFourText.setText(data.getThirdValue());
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.a0z);
        iconOne = (ImageView) findViewById(R.id.k3);
        sizeOneText = (TextView) findViewById(R.id.ch);
        sizeTwoText = (TextView) findViewById(R.id.ck);
        iconTwo = (ImageView) findViewById(R.id.k4);
        labelOneText = (TextView) findViewById(R.id.ci);
        labelTwoText = (TextView) findViewById(R.id.cl);
        iconThree = (ImageView) findViewById(R.id.k5);
        labelThreeText = (TextView) findViewById(R.id.cj);
        labelFourText = (TextView) findViewById(R.id.cm);
        subtitleText = (TextView) findViewById(R.id.yz);
        shareText = (TextView) findViewById(R.id.xj);
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The share message is the qg format string filled with the human-readable size and a
        // second fixed argument.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.qg, SizeFormatter.format(totalSize), "http://m.onelink.me/ONELINK_ID"));
        shareIntent.setType("text/plain");
        // Wrapping the intent in a chooser shows the app picker on every tap, titled with the nx
        // string, instead of reusing a default app.
        getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.nx)));
        EventTracker.logEvent("Click_Share");
    }
}

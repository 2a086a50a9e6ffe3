/*
 * A compound list item that inflates its row layout into this RelativeLayout. It exposes setters
 * for the title text and size and for showing a red badge, and each method works directly on child
 * views found once in initView.
 */
package com.fast.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.boost.junk.cleaner.R;

/**
 * 反馈列表view
 */

public class FeedBackItemView extends RelativeLayout {

    private TextView titleView;
    private TextView redPointView;
    private ImageView iconView;

    public FeedBackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this and the lookups search its new children.
        View view = inflater.inflate(R.layout.d3, this);


        titleView = (TextView)view.findViewById(R.id.a3i);
        redPointView = (TextView)view.findViewById(R.id.a3z);
        iconView = (ImageView)view.findViewById(R.id.lp);
    }

    public void setTitle(int stringId) {
        titleView.setText(stringId);
    }

    public String getTile() {
        return String.valueOf(titleView.getText());
    }

    public void setRedPointVisible(boolean visible) {
        // Hiding uses GONE, so the badge gives up its layout space.
        redPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleSize(int dis) {
        // The size is taken as sp, so it follows the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,dis);
    }

    public boolean isRedPointVisible() {
        // Only VISIBLE counts, so a badge made INVISIBLE elsewhere also reads as false.
        return redPointView.getVisibility() == View.VISIBLE;
    }
}

/*
 * Shows two selectable tab buttons with labels. The constructor inflates R.layout.dd into this
 * RelativeLayout, binds the child views through ButterKnife and starts with the home tab selected.
 * Taps on either button go through onSwitchClick, which clears every selected state, selects the
 * tapped button and reports index 0 or 1 to the listener. setSelected(int) only turns a tab on, so
 * a caller that moves the selection in code calls clearSelection first.
 */
package com.fast.clean.modules.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fast.boost.junk.cleaner.R;

public class BottomSwitchView extends RelativeLayout {

    /**
     * Stays null until setOnBottomClickListener is called; taps before that still change the
     * selection but notify nobody.
     */
    private OnTabSelectListener bottomClickListener;
    @BindView(com.applovin.sdk.R.id.home)
    View homeButton;
    @BindView(R.id.q6)
    View meButton;
    @BindView(R.id.q7)
    TextView meDotView;
    @BindView(R.id.jy)
    TextView homeTextView;
    @BindView(R.id.q8)
    TextView meTextView;

    public BottomSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true makes the layout's views children of this view. That
        // must happen before ButterKnife.bind so the required ids can be found; a missing id makes
        // bind throw.
        LayoutInflater.from(context).inflate(R.layout.dd, this, true);
        ButterKnife.bind(this);

        // One listener serves both buttons, and onSwitchClick tells them apart by view id.
        View.OnClickListener onClickListener =  v -> onSwitchClick(v);
        homeButton.setOnClickListener(onClickListener);
        meButton.setOnClickListener(onClickListener);


        homeButton.setSelected(true);
        homeTextView.setSelected(true);
    }



    /**
     * v is the tapped button itself. Tapping the me button turns all four views off, turns
     * meButton on and sends 1 to the listener; the labels are not selected again here.
     */
    private void onSwitchClick(View v) {
        clearSelection();
        v.setSelected(true);

        switch (v.getId()) {
            case com.applovin.sdk.R.id.home:
                if(bottomClickListener != null){
                    bottomClickListener.onTabSelected(0);
                }
                break;
            case R.id.q6:
                if(bottomClickListener != null){
                    bottomClickListener.onTabSelected(1);
                }
                break;
        }

    }

    public void clearSelection() {
        homeButton.setSelected(false);
        meButton.setSelected(false);
        homeTextView.setSelected(false);
        meTextView.setSelected(false);
    }

    /**
     * Positions other than 0 and 1 change nothing, and any earlier selection is left as it was.
     */
    public void setSelected(int position) {
        switch (position) {
            case 0:
                homeButton.setSelected(true);
                homeTextView.setSelected(true);
                break;
            case 1:
                meButton.setSelected(true);
                meTextView.setSelected(true);
                break;
        }
    }

    interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    public void setOnBottomClickListener(OnTabSelectListener onBottomClickListener) {
        this.bottomClickListener = onBottomClickListener;
    }


}

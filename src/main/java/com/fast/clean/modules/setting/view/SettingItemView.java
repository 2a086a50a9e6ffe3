/*
 * Builds one row of a settings screen by inflating a fixed layout into this view and exposing
 * setters for its icon, title, content text, toggle image, indicator and the row's own visibility.
 * Taps on either the toggle image or the content area go to a single OnToggleChangeListener, which
 * receives the whole row so one listener can serve several rows. The listener can be set at any
 * point after construction; until then taps do nothing.
 */
package com.fast.clean.modules.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;

public class SettingItemView extends LinearLayout {

    /**
     * Callback for taps on the row; the argument is the SettingItemView itself, not the tapped
     * child, so a shared listener can tell rows apart by identity.
     */
    public interface OnToggleChangeListener {
        void onToggle(View item);
    }

    private ImageView ivLeftIcon;
    private TextView tvMainTitle;
    private ImageView ivToggle;
    private TextView tvContent;
    private ImageView ivIndicator;
    private Context context;
    private RelativeLayout rlContent;
    private TextView tvHint;
    private OnToggleChangeListener toggleListener;

    /**
     * Inflation constructor; passes defStyleAttr 0 so that all setup lives in the three-argument
     * constructor.
     */
    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Adds the layout's views as children of this view, so the findViewById lookups below must
        // come after it.
        inflate(context, R.layout.d5, this);
        ivLeftIcon = (ImageView) findViewById(R.id.mm);
        tvMainTitle = (TextView) findViewById(R.id.a4e);
        tvContent = (TextView) findViewById(R.id.a49);
        ivToggle = (ImageView) findViewById(R.id.ng);
        ivIndicator = (ImageView) findViewById(R.id.mq);
        rlContent = (RelativeLayout) findViewById(R.id.v6);
        tvHint = (TextView) findViewById(R.id.a1k);

        // The listener is read when the click happens, not when the handler is created, so a
        // listener set after construction is still used.
        ivToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null) {
                    toggleListener.onToggle(SettingItemView.this);
                }
            }
        });
        rlContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("SettingItemView rlContent");
                if (toggleListener != null) {
                    toggleListener.onToggle(SettingItemView.this);
                }
            }
        });
    }

    public void setLeftIcon(int id) {
        ivLeftIcon.setImageResource(id);
    }

    public void setMainTitle(int id) {
        tvMainTitle.setText(id);
    }

    /**
     * Setting content also makes the text visible, so callers need no separate call to show it.
     */
    public void setContent(String content) {
        tvContent.setText(content);
        tvContent.setVisibility(VISIBLE);
    }

    public void setContent(int id) {
        tvContent.setText(id);
        tvContent.setVisibility(VISIBLE);
    }

    /**
     * Like setContent, assigning an image also makes the toggle visible.
     */
    public void setToggleImage(int id) {
        ivToggle.setImageResource(id);
        ivToggle.setVisibility(VISIBLE);
    }

    public void setIndicatorVisible(boolean isVisible) {
        if (isVisible) {
            ivIndicator.setVisibility(VISIBLE);
        } else {
            ivIndicator.setVisibility(GONE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space in its parent.
     */
    public void setItemVisible(boolean isVisible) {
        if (isVisible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setOnToggleChangeListener(OnToggleChangeListener listener) {
        this.toggleListener = listener;
    }


}

/*
 * A compound row that inflates its layout into itself and exposes setters for its icon and title.
 * The third text view is hidden when the row is built, and nothing in this class shows it again.
 */
package com.fast.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.boost.junk.cleaner.R;

public class NavigationItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView, subtitleView;

    public NavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // returned view is this and the lookups search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.e8, this);

        iconView = (ImageView) view.findViewById(R.id.mg);
        titleView = (TextView) view.findViewById(R.id.a4e);
        subtitleView = (TextView) view.findViewById(R.id.a2y);
        subtitleView.setVisibility(GONE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Shows the single character as text. The int overload instead treats its argument as a string
     * resource id.
     */
    public void setTitle(char str) {
        titleView.setText(String.valueOf(str));
    }
}

/*
 * Shows a three-option sort selector that normally displays one chosen option and, when tapped,
 * expands to show all three, with a widening indicator strip and a turning arrow. Each tap on an
 * option, or on the view itself, toggles between these two states through selectSortType. The
 * listener hears of a choice only when an option is tapped while the list is open, and that choice
 * is stored as savedIndex. A tap outside the options toggles using savedIndex. The field expanded
 * tells which state the next toggle leaves, and tabs holds the options in left, centre, right
 * order.
 */
package com.quataza.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import be.cr.adloader.DensityUtil;

import com.quataza.library.R;

/**
 * @Description 排序类型切换布局
 */
public class SortTypeView extends RelativeLayout {
    /**
     * Flipped as soon as a toggle starts, not when its 300 ms animations end.
     */
    private boolean expanded = false;
    private TextView tabCenter, tabLeft, tabRight;
    private ImageView arrowView;
    private RelativeLayout container;
    private LinearLayout indicator;
    private OnSortTypeClickListener sortTypeListener;
    private TextView[] tabs = new TextView[3];
    /**
     * selectedIndex follows every tab tap, even one that only opens the list. savedIndex changes
     * only when a choice is reported to the listener, and it picks the tab kept by a tap outside
     * the options.
     */
    private int selectedIndex, savedIndex;

    public SortTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without attaching, then added as a single child below. The ids are looked up
        // inside that inflated layout.
        View view = LayoutInflater.from(context).inflate(R.layout.b, this, false);
        tabCenter = (TextView) view.findViewById(R.id.N);
        tabLeft = (TextView) view.findViewById(R.id.L);
        tabRight = (TextView) view.findViewById(R.id.M);
        arrowView = (ImageView) view.findViewById(R.id.n);
        container = (RelativeLayout) view.findViewById(R.id.u);
        indicator = (LinearLayout) view.findViewById(R.id.s);
        tabs[0] = tabLeft;
        tabs[1] = tabCenter;
        tabs[2] = tabRight;
        addView(view);
        // Starts collapsed, with only the left option visible.
        setDefaultStatus(0);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    // A tap while collapsed only opens the list, so nothing is reported. This
                    // check reads expanded before selectSortType flips it.
                    if (sortTypeListener != null && expanded) {
                        sortTypeListener.onSortTypeClick(index);
                        savedIndex = index;
                    }
                    selectSortType(index);
                }
            });
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSortType(savedIndex);
            }
        });
    }

    private void setDefaultStatus(int index) {
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                tabs[i].setVisibility(VISIBLE);
            } else {
                tabs[i].setVisibility(GONE);
            }
        }
        arrowView.setImageResource(R.drawable.b);
        selectedIndex = index;
        savedIndex = index;
    }

    /**
     * Toggles the list. When it is open, index is the option that stays; when it is closed, index
     * is the option shown highlighted. An index outside 0..2 matches no tab, so every tab is
     * handled as not chosen.
     */
    public void selectSortType(int index) {
        if (expanded) {
            collapseItems(index);
        } else {
            expandItems(index);
        }
    }

    private void expandItems(int index) {
        // The indicator grows from one tab width to three; if dpToPx(50) returns 100, it animates
        // from 100 to 300 px over 300 ms.
        int w2 = DensityUtil.dpToPx(50) * 3;
        ValueAnimator animator = ValueAnimator.ofInt(DensityUtil.dpToPx(50), w2).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                layoutParams.width = value;
                indicator.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        // The other options become visible at full opacity but zero horizontal scale, then grow to
        // full width. The chosen one only changes colour.
        for (int i = 0; i < 3; i++) {
            if (index != i) {
                tabs[i].setTextColor(getResources().getColor(R.color.e));
                tabs[i].setVisibility(View.VISIBLE);
                tabs[i].setAlpha(1);
                tabs[i].setScaleX(0);
                ViewCompat.animate(tabs[i])
                        .alpha(1)
                        .scaleX(1)
                        .setDuration(300)
                        .start();
            } else {
                tabs[i].setTextColor(getResources().getColor(R.color.c));
            }
        }
        // After the quarter turn the rotation is cleared and the image replaced, so each toggle
        // starts its turn from 0.
        ViewCompat.animate(arrowView)
                .rotation(90)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        arrowView.setRotation(0);
                        arrowView.setImageResource(R.drawable.c);
                    }
                })
                .start();
        expanded = true;
    }

    private void collapseItems(int index) {
        // Reverses expandItems: the strip shrinks from three tab widths back to one over 300 ms.
        int w1 = DensityUtil.dpToPx(50) * 3;
        ValueAnimator animator = ValueAnimator.ofInt(w1, DensityUtil.dpToPx(50)).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                layoutParams.width = value;
                indicator.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        for (int i = 0; i < 3; i++) {
            if (index != i) {
                tabs[i].setAlpha(1);
                tabs[i].setScaleX(1);
                final int position = i;
                // Each option that is not kept shrinks and fades, and only becomes GONE when its
                // own animation ends. position is a final copy so the end action hides the right
                // tab.
                ViewCompat.animate(tabs[i])
                        .alpha(0)
                        .scaleX(0)
                        .setDuration(300)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                tabs[position].setVisibility(View.GONE);
                            }
                        })
                        .start();
            } else {
                // The kept option is forced visible and gets the colour the other options had
                // while the list was open.
                tabs[i].setVisibility(View.VISIBLE);
                tabs[i].setTextColor(getResources().getColor(R.color.e));
            }
        }
        ViewCompat.animate(arrowView)
                .rotation(-90)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        arrowView.setRotation(0);
                        arrowView.setImageResource(R.drawable.b);
                    }
                })
                .start();
        expanded = false;
    }

    public void setOnClickSortTypeListener(OnSortTypeClickListener listener) {
        this.sortTypeListener = listener;
    }

    /**
     * Returns the last tapped option, which can differ from the last one reported to the listener,
     * for example after a tap that only opened the list.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public interface OnSortTypeClickListener {
        void onSortTypeClick(int index);
    }
}

/*
 * Shows one card model as an icon on a colored background, a title, a subtitle and a fixed action
 * label, and on tap runs the model's action and then shrinks the card away. The constructor
 * inflates the layout and looks up the child views, and setModel needs those fields already
 * filled. Each setModel call replaces the click listener with one bound to the new model.
 */
package com.fast.clean.modules.result.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.cr.adloader.CardModel;

import com.fast.boost.junk.cleaner.R;

public class AllInOneCardView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionView;

    /**
     * Inflation has to come before initViews, because the findViewById lookups only succeed once
     * the layout's children are attached to this frame.
     */
    public AllInOneCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.dx, this);
        initViews();
    }

    public AllInOneCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setModel(final CardModel model) {
        iconView.setImageResource(model.getIconRes());
        // The model supplies a color resource id, not a color, so it is resolved to a color int
        // against this view's context.
        iconView.setBackgroundColor(ContextCompat.getColor(this.getContext(), model.getColorRes()));
        titleView.setText(model.getTitle());
        subtitleView.setText(model.getSubtitle());
        actionView.setText(R.string.m6);

        // On click: run the card's action, then collapse the card to zero height
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                model.performClickAction();
                // Animates from the current laid-out height down to 0; the card stays in its
                // parent with zero height and is not removed or set GONE.
                ValueAnimator animator = ValueAnimator.ofInt(getHeight(), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = height;
                        // Reassigning the params, not just mutating them, requests a new layout,
                        // so each frame's height actually shows.
                        AllInOneCardView.this.setLayoutParams(params);
                    }
                });
                animator.setDuration(500).start();
            }
        });
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.a0f);
        titleView = (TextView) findViewById(R.id.a0h);
        subtitleView = (TextView) findViewById(R.id.gq);
        actionView = (TextView) findViewById(R.id.ff);
    }
}

/*
 * Switches a FrameLayout between loading, empty and content displays by changing the visibility of
 * its children. It builds a hidden progress bar and a hidden empty-message view itself, and treats
 * every other child as content. setState records the state at once but applies it later from the
 * view's message queue. The field is read at that point, so when several states are set before the
 * pass runs, only the last one is applied.
 */
package com.quataza.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quataza.library.R;

/**
 * @Description 状态View
 */
public class StateView extends FrameLayout {

    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyTextView;
    /**
     * Starts as CONTENT without applying it: the two built-in views begin GONE, and other children
     * keep whatever visibility they were given.
     */
    private State state = State.CONTENT;
    private CharSequence emptyText;

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both are added here, so any children added later come after them in child order.
        addProgressBar();
        addEmptyView();
    }

    private void addProgressBar() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(GONE);

        addView(progressBar);
    }

    private void addEmptyView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.c, this, false);
        emptyTextView = (TextView) emptyView.findViewById(R.id.k);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(GONE);

        addView(emptyView);
    }

    public enum State {
        LOADING,
        EMPTY,
        CONTENT,
        ERROR
    }

    public void setState(State state) {
        this.state = state;

        // Because applyState runs later from the queue, the exception for ERROR is thrown there
        // and not from this call.
        post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    public State getState() {
        return state;
    }

    /**
     * Only stores the text. It is copied into the empty view the next time an EMPTY state is
     * applied.
     */
    public void setEmptyText(CharSequence text) {
        emptyText = text;
    }

    private void applyState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            switch (state) {
                case LOADING: {
                    if (child == progressBar) {
                        // 延迟显示进度条，避免短暂加载时闪烁
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This check runs 300 ms later, so if another state is applied in
                                // the meantime, the bar stays hidden.
                                if (state == State.LOADING) {
                                    progressBar.setVisibility(VISIBLE);
                                }
                            }
                        }, 300);
                    } else {
                        child.setVisibility(GONE);
                    }
                    break;
                }

                case EMPTY: {
                    if (child == emptyView) {
                        // Uses whatever emptyText holds when the posted pass runs, so text set
                        // just after setState(EMPTY) still shows.
                        emptyTextView.setText(emptyText);
                        child.setVisibility(VISIBLE);
                    } else {
                        child.setVisibility(GONE);
                    }
                    break;
                }

                case CONTENT: {
                    // Shows every child other than the two built-in ones, overriding any
                    // visibility those children had before.
                    child.setVisibility((child == progressBar || child == emptyView) ? GONE : VISIBLE);
                    break;
                }

                case ERROR: {
                    throw new UnsupportedOperationException("Error State is Unsupported.");
                }
            }
        }
    }
}

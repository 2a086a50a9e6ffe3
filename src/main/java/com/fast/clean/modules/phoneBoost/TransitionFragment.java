/*
 * Shows a short transition screen after boosting. Two images pop in by scaling up from zero while
 * fading in, the label and the boosted percentage fade in, and 1.5 s after the first layout the
 * listener is told to move on. setBoostedPercent has to run before the view is created, because
 * initView reads mBoostedPercent once to fill the percentage text. The pending notification is
 * kept in mNotifyRunnable so onDestroyView can cancel it if the view goes away first.
 */
package com.fast.clean.modules.phoneBoost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.FontUtil;
import com.fast.common.base.BaseFragment;

import java.util.Random;

public class TransitionFragment extends BaseFragment {

    private ImageView mTransitionAnim;
    private ImageView mTransitionSmallAnim;

    private TextView mBoostTextView;
    private TextView mPercentTextView;
    private PhoneOptimizeActivity.OnStateChangeListener mListener;
    /**
     * After setBoostedPercent this is either the given value in 1 to 99 or a random replacement.
     */
    private int mBoostedPercent;

    /**
     * Kept so the delayed listener call can be removed from the view's queue in onDestroyView.
     */
    private Runnable mNotifyRunnable;


    private void findViews(View view) {
        mTransitionAnim = (ImageView) view.findViewById(R.id.a13);
        mTransitionSmallAnim = (ImageView) view.findViewById(R.id.a14);
        mBoostTextView = (TextView) view.findViewById(R.id.dn);
        mPercentTextView = (TextView) view.findViewById(R.id.t6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ci, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        findViews(view);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Removing the callback keeps the listener from firing after the view is torn down; the
        // field is then cleared so nothing keeps the Runnable.
        if (getView() != null && mNotifyRunnable != null) {
            getView().removeCallbacks(mNotifyRunnable);
        }
        mNotifyRunnable = null;
        super.onDestroyView();
    }

    void setOnStateChangeListener(PhoneOptimizeActivity.OnStateChangeListener listener) {
        mListener = listener;
    }


    private void initView() {

        if(getView() == null) {
            return;
        }

        mPercentTextView.setTypeface(FontUtil.getTypeface());

        // Zero or less leaves the text empty instead of showing "0%".
        if(mBoostedPercent > 0) {
            mPercentTextView.setText(mBoostedPercent + "%");
        } else {
            mPercentTextView.setText("");
        }


        // Animations start after the first layout so the views are measured and attached when
        // their start state is set.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Each view is first made invisible, and the images scaled to zero. The four
                // animations then run together for 500 ms, the large image slightly overshooting
                // full size before settling.
                mTransitionAnim.setAlpha(0f);
                mTransitionAnim.setScaleX(0);
                mTransitionAnim.setScaleY(0);

                mTransitionSmallAnim.setAlpha(0f);
                mTransitionSmallAnim.setScaleX(0);
                mTransitionSmallAnim.setScaleY(0);

                mBoostTextView.setAlpha(0f);
                mPercentTextView.setAlpha(0f);


                ViewCompat.animate(mTransitionAnim)
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(500)
                        .setInterpolator(new OvershootInterpolator(1.2f))
                        .start();

                ViewCompat.animate(mTransitionSmallAnim)
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(500)
                        .start();

                ViewCompat.animate(mBoostTextView)
                        .alpha(1)
                        .setDuration(500)
                        .start();

                ViewCompat.animate(mPercentTextView)
                        .alpha(1)
                        .setDuration(500)
                        .start();

                // Assigning the Runnable inline keeps a reference that onDestroyView can remove;
                // 1500 ms lets the 500 ms animations finish and then hold for a second.
                getView().postDelayed(mNotifyRunnable = new Runnable() {
                    @Override
                    public void run() {

                        mListener.onStateChanged();
                    }
                }, 1500);


            }
        });

    }

    public void setBoostedPercent(int boostedPercent) {

        mBoostedPercent = boostedPercent;

        // Any value outside 1 to 99 is replaced. The replacement can itself be 0, which initView
        // then shows as empty text.
        if(mBoostedPercent <= 0 || mBoostedPercent >= 100){
            mBoostedPercent = new Random().nextInt(50);     //random value from 0 to 49
        }
    }
}

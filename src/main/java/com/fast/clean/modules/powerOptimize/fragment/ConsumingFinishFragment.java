/*
 * Shows the result screen after power optimization. It displays either a fixed protected message
 * or an estimated remaining time in hours and minutes, with the unit labels drawn at a smaller
 * fixed size. newInstance sets the inputs as plain fields, onCreateView looks up the four views,
 * and onViewCreated calls showView, which needs those views and getView(). After the first layout
 * pass the two images scale and fade in and both texts fade in over 500 ms. 1500 ms after that
 * layout, the AnimEndCallback is told the screen is done.
 */
package com.fast.clean.modules.powerOptimize.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import be.cr.adloader.DensityUtil;
import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.FontUtil;
import com.fast.common.base.BaseFragment;

public class ConsumingFinishFragment extends BaseFragment {
    private boolean isProtected;
    private int mHour;
    private int mMin;

    View rootView;
    private AnimEndCallback animEndCallBack;

    /**
     * Values are stored in fields, not in the fragment's arguments, so they exist only on the
     * instance built here.
     */
    public static ConsumingFinishFragment newInstance(boolean isProtected, int hour, int min, AnimEndCallback animEndCallBack) {
        ConsumingFinishFragment consumingFinishFragment = new ConsumingFinishFragment();
        consumingFinishFragment.animEndCallBack = animEndCallBack;
        consumingFinishFragment.mHour = hour;
        consumingFinishFragment.mMin = min;
        consumingFinishFragment.setFlag("ConsumingFinishFragment");
        consumingFinishFragment.isProtected = isProtected;
        return consumingFinishFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cc, container, false);
        findViews(rootView);
        Logger2.log("myfragment", "ConsumingFinishFragment onCreateView");
        return rootView;
    }

    private void findViews(View view) {
        mTransitionAnim = (ImageView) view.findViewById(R.id.a13);
        mTransitionSmallAnim = (ImageView) view.findViewById(R.id.a14);
        mBoostTextView = (TextView) view.findViewById(R.id.dn);
        mPercentTextView = (TextView) view.findViewById(R.id.t6);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // showView runs here rather than in onCreateView because it calls getView(), which returns
        // the root only once onCreateView has returned it.
        showView();
        Logger2.log("myfragment", "ConsumingFinishFragment onViewCreated");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.log("myfragment", "ConsumingFinishFragment onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("myfragment", "ConsumingFinishFragment onDestroy");
    }

    private int mBoostedPercent;

    private ImageView mTransitionAnim;

    private ImageView mTransitionSmallAnim;

    private TextView mBoostTextView;

    private TextView mPercentTextView;

    public void showView() {
        // The typeface is applied before the branch, so the protected message uses it too.
        mPercentTextView.setTypeface(FontUtil.getTypeface());
        if (isProtected) {
            // Protected mode hides the boost text. Its alpha animation below still runs, but it
            // does not make the view visible while the view is gone.
            mBoostTextView.setVisibility(View.GONE);
            mPercentTextView.setText(R.string.cw);
        } else {
            SpannableString stringspan = null;
            // With zero hours the hour part is left out. Example: mMin 25 gives "25 MIN"; minStart
            // is 3, so only "MIN" (3 to 6) is set to 15 dp while "25" keeps the view's own size.
            if (mHour == 0) {
                String str = mMin + " MIN";
                int minStart = str.indexOf("MIN");
                stringspan = new SpannableString(str);
                stringspan.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 15)), minStart, str.length(), 0);
            } else {
                // Example: mHour 2 and mMin 5 give "2 H 5 MIN ". The span from 2 to 3 shrinks "H",
                // and the span from 6 to the end shrinks "MIN" and its trailing space. indexOf
                // finds the labels correctly because the digits before them cannot contain H or
                // MIN.
                String str = mHour + " H " + mMin + " MIN ";
                int hStart = str.indexOf("H");
                int minStart = str.indexOf("MIN");
                stringspan = new SpannableString(str);
                stringspan.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 15)), hStart, hStart + 1, 0);
                stringspan.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 15)), minStart, str.length(), 0);
            }
            mPercentTextView.setText(stringspan);
        }
        // Waits for a layout pass so the views are measured before their start state is set and
        // animated.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, since global layout fires on every
                        // later layout and would otherwise restart the animations each time.
                        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // All four views start fully transparent and both images start at zero
                        // scale, so each animation grows or fades in from nothing.
                        mTransitionAnim.setAlpha(0.f);
                        mTransitionAnim.setScaleX(0.f);
                        mTransitionAnim.setScaleY(0.f);
                        mTransitionSmallAnim.setAlpha(0.f);
                        mTransitionSmallAnim.setScaleX(0.f);
                        mTransitionSmallAnim.setScaleY(0.f);
                        mBoostTextView.setAlpha(0.f);
                        mPercentTextView.setAlpha(0.f);


                        // The overshoot lets the large image scale slightly past full size before
                        // settling, while the small image below scales in without it.
                        ViewCompat.animate(mTransitionAnim)
                                .alpha(1.f)
                                .scaleX(1.f)
                                .scaleY(1.f)
                                .setDuration(500)
                                .setInterpolator(new OvershootInterpolator(1.2f))
                                .start();


                        ViewCompat.animate(mTransitionSmallAnim)
                                .alpha(1.f)
                                .scaleX(1.f)
                                .scaleY(1.f)
                                .setDuration(500)
                                .start();


                        ViewCompat.animate(mBoostTextView)
                                .alpha(1.f)
                                .setDuration(500)
                                .start();

                        ViewCompat.animate(mPercentTextView)
                                .alpha(1.f)
                                .setDuration(500)
                                .start();
                        // Scheduling 1500 ms from this layout pass leaves about 1000 ms after the
                        // 500 ms animations end before the callback runs. A null callback simply
                        // skips it.
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (animEndCallBack != null) {
                                    animEndCallBack.onAnimationEnd();
                                }
                            }
                        }, 1500);
                    }
                }
        );
    }

    public interface AnimEndCallback {
        /**
         * Called at most once per showView call, after the entrance animations and the pause.
         */
        void onAnimationEnd();
    }
}

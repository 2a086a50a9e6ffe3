/*
 * Shows the result stage of a power check. It fades the status line through SlideAnimationHelper,
 * then cycles dots after a status string while a summary and a time display fade in one after the
 * other. showResult sets the starting hours and minutes, and increaseTime then animates
 * TimeIncreaseView from the last shown value to that start plus the given amounts.
 * cancelAnimations stops whichever of the three animators exist.
 */
package com.fast.clean.modules.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.boost.junk.cleaner.R;

public class LayoutCheckResultAnim extends RelativeLayout{


    /**
     * Created in showResult. dotsAnimator and revealAnimator are built only when this one ends, so
     * they stay null until then.
     */
    private ValueAnimator titleFadeAnimator;
    private AnimatorSet revealAnimator;
    private ValueAnimator dotsAnimator;

    private TextView statusText;
    private TextView summaryText;
    private TimeIncreaseView timeView;

    /**
     * Values given to showResult; increaseTime adds to these, not to the current values.
     */
    private int baseHours;
    private int baseMinutes;
    /**
     * Last time shown, used as the start of the next increaseTime animation.
     */
    private int currentHours;
    private int currentMinutes;

    public LayoutCheckResultAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.df, this,false);
        addView(view);
        bindViews(view);
    }
    private void bindViews(View v){
        statusText = (TextView)v.findViewById(R.id.a29);
        summaryText = (TextView)v.findViewById(R.id.a1u);
        timeView = (TimeIncreaseView)v.findViewById(R.id.a0c);
    }

    public void cancelAnimations(){
        if(titleFadeAnimator != null){
            titleFadeAnimator.cancel();
        }
        if(revealAnimator != null){
            revealAnimator.cancel();
        }
        if(dotsAnimator != null){
            dotsAnimator.cancel();
        }
    }

    /**
     * Call after showResult, since the base fields otherwise hold their default of zero. The
     * amounts are relative to the base: showResult(2, 30) then increaseTime(0, 10) animates 2:30
     * to 2:40, and a following increaseTime(0, 20) animates 2:40 to 2:50, each over 500 ms.
     */
    public void increaseTime(int addHours,int addMinutes){


        timeView.animateTime(currentHours,currentMinutes,baseHours+addHours,baseMinutes+addMinutes,500L);
        currentHours = baseHours+addHours;
        currentMinutes = baseMinutes+addMinutes;
    }

    public void showResult(int hours,int min){


        currentHours = baseHours = hours;
        currentMinutes = baseMinutes = min;

        titleFadeAnimator = SlideAnimationHelper.getInstance().createHideAnimator(statusText)
                .setDuration(250);
        titleFadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is set when the animation starts, so the status text shows even if it
                // was hidden before.
                statusText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // ofInt(0, 2) over 1000 ms passes 0, 1 and 2, so the text goes through one, two
                // and three dots once.
                dotsAnimator = ValueAnimator.ofInt(0,2);
                dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer)animation.getAnimatedValue();
                        String baseText = getContext().getString(R.string.pr);
                        switch(value % 3){
                            case 0:
                                statusText.setText(baseText+".");
                                break;
                            case 1:
                                statusText.setText(baseText+"..");
                                break;
                            case 2:
                                statusText.setText(baseText+"...");
                                break;
                        }
                    }
                });
                dotsAnimator.setDuration(1000);
                dotsAnimator.start();
                revealAnimator = new AnimatorSet();
                ObjectAnimator summaryFadeAnimator = ObjectAnimator.ofFloat(summaryText,"alpha",0f,1f);
                ObjectAnimator timeFadeAnimator = ObjectAnimator.ofFloat(timeView,"alpha",0f,1f);
                summaryFadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        summaryText.setVisibility(View.VISIBLE);
                    }
                });
                timeFadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        timeView.setVisibility(View.VISIBLE);
                        // The time view is set to the base values as it begins to fade in.
                        timeView.setHours(baseHours);
                        timeView.setMin(baseMinutes);
                    }
                });
                // setDuration on the set applies to each child, so the summary and then the time
                // each take 250 ms, running alongside the dots.
                revealAnimator.playSequentially(summaryFadeAnimator,timeFadeAnimator);
                revealAnimator.setDuration(250);
                revealAnimator.start();
                revealAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                });
            }
        });
        titleFadeAnimator.start();
    }

}

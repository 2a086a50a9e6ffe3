/*
 * Shows the running stage of a power check: app labels scroll through two rows while a status
 * string gains one to three dots, and two spinner images turn throughout. start2 takes the app
 * list and a total duration in ms and slides the second row into the first row's place, then
 * scrollToNext repeats one step per pair of labels. A separate dots animator runs for the full
 * duration and calls CompleteListener at its end, while hide fades out the rows and the estimate
 * and calls HideListener. The stopped flag set by cancelAnimations keeps end callbacks fired by
 * cancel from starting new steps or calling listeners.
 */
package com.fast.clean.modules.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.cr.adloader.AppEntry;

import com.fast.boost.junk.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutCheckRunningAnim1 extends RelativeLayout {

    /**
     * Called when start2's dots animator ends, unless stopped is set.
     */
    public interface CompleteListener{
        void onComplete();
    }

    /**
     * Called once hide's fade ends and the view is GONE, unless stopped is set.
     */
    public interface HideListener{
        void onHidden();
    }

    private AnimatorSet scrollAnimator;
    private Animation spinAnimation;
    private ValueAnimator dotsAnimator;
    private ValueAnimator statusFadeAnimator;
    private AnimatorSet hideAnimator;

    private TextView statusText;
    private TextView estimatedText;
    private ViewGroup contentContainer;

    private LinearLayout firstRow;
    private TextView firstAppName;

    private LinearLayout secondRow;
    private ImageView leftSpinner;
    private ImageView rightSpinner;
    private TextView secondAppName;

    /**
     * Row positions captured in start2 and restored before each scroll step, so every step starts
     * from the same layout.
     */
    private float firstRowY;
    private float secondRowY;

    /**
     * Index of the label shown in the first row; a step runs only while a next label exists.
     */
    private int currentIndex = 0;
    private List<AppEntry> apps = new ArrayList<AppEntry>();

    /**
     * Set by cancelAnimations and cleared by start2. End listeners check it because cancel() also
     * ends animators.
     */
    private boolean stopped = false;

    /**
     * Total run time in ms from start2, shared out over the scroll steps.
     */
    private int duration;
    public LayoutCheckRunningAnim1(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.dg, this, false);
        addView(view);
        bindViews(view);
        initSpinners();
    }

    public void setEstimated(SpannableString estimatedTime){
        estimatedText.setText(estimatedTime);
    }
    public void setEstimated(String s){
        estimatedText.setText(s);
    }

    /**
     * Both spinners share one Animation, so cancelling it stops both. The content stays INVISIBLE
     * until start2.
     */
    private void initSpinners(){
        spinAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.ad);
        spinAnimation.setInterpolator(new LinearInterpolator());
        leftSpinner.startAnimation(spinAnimation);
        rightSpinner.startAnimation(spinAnimation);
        contentContainer.setVisibility(INVISIBLE);
    }

    private void bindViews(View v){
        firstRow = (LinearLayout)v.findViewById(R.id.o0);
        firstAppName = (TextView)v.findViewById(R.id.a27);
        secondRow = (LinearLayout)v.findViewById(R.id.o1);
        leftSpinner = (ImageView)v.findViewById(R.id.mw);
        rightSpinner = (ImageView)v.findViewById(R.id.mx);
        secondAppName = (TextView)v.findViewById(R.id.a28);
        statusText = (TextView)v.findViewById(R.id.a29);
        estimatedText = (TextView)v.findViewById(R.id.a2x);
        contentContainer = (ViewGroup)v.findViewById(R.id.nz);
    }


    /**
     * Each step labels the rows with the current and next app, advances the index and resets the
     * rows. It then moves the first row up while fading its label and slides the second row into
     * the first row's position. The end listener calls this method again, so the chain runs until
     * the last pair or until stopped is set; an end caused by cancel stops at the stopped check.
     */
    private void scrollToNext(){
        if(currentIndex+1<apps.size() && !stopped) {
            firstRow.setVisibility(VISIBLE);
            firstAppName.setText(apps.get(currentIndex).getLabel());
            secondAppName.setText(apps.get(currentIndex + 1).getLabel());
            currentIndex++;
            resetRowPositions();
            // The target y is the negative of the second row's y, so the first row ends as far
            // above the parent's top as the second row sat below it.
            ObjectAnimator ascend = ObjectAnimator.ofFloat(firstRow, "y", firstRow.getY(), -secondRow.getY());
            ObjectAnimator fade = ObjectAnimator.ofFloat(firstAppName, "alpha", 1f, 0f);
            ObjectAnimator show = ObjectAnimator.ofFloat(secondRow, "y", secondRow.getY(), firstRow.getY());
            scrollAnimator = new AnimatorSet();
            scrollAnimator.playTogether(ascend, fade, show);
            scrollAnimator.setDuration(getRepeatCheckDuration());
            scrollAnimator.start();
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scrollToNext();
                }
            });
        }
    }

    /**
     * Divides the total over the app count with a 32 ms floor. For example, 3000 ms over 10 apps
     * gives 300 ms, while 3000 ms over 200 apps gives 15, which is raised to 32. It is only
     * reached with at least two apps, so the count is never zero.
     */
    private long getRepeatCheckDuration(){
        long duration = this.duration/apps.size();
        return duration<32?32:duration;
    }

    /**
     * The status fade and the row fade start together, 250 ms each. The view is set GONE at the
     * end even when stopped; only the listener call is skipped.
     */
    public void hide(final HideListener listener){
        statusFadeAnimator = SlideAnimationHelper.getInstance()
                .createShowAnimator(statusText).setDuration(250);
        statusFadeAnimator.start();

        hideAnimator = new AnimatorSet();
        ObjectAnimator hide1 = ObjectAnimator.ofFloat(firstRow,"alpha",1f,0f);
        ObjectAnimator hide2 = ObjectAnimator.ofFloat(secondRow,"alpha",1f,0f);
        ObjectAnimator hide3 = ObjectAnimator.ofFloat(estimatedText,"alpha",1f,0f);
        hideAnimator.playTogether(hide1,hide2,hide3);
        hideAnimator.setDuration(250);
        hideAnimator.start();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
                if(listener != null && !stopped){
                    listener.onHidden();
                }
            }
        });
    }

    /**
     * Row positions are read here rather than in the constructor, since they are only known after
     * layout. With fewer than two apps it returns after setting the fields and before any animator
     * starts, so the listener is never called.
     */
    public void start2(List<AppEntry> apps,int duration,final CompleteListener listener){
        contentContainer.setVisibility(VISIBLE);
        firstRowY = firstRow.getY();
        secondRowY = secondRow.getY();
        this.duration = duration;
        this.apps = apps;
        currentIndex = 0;
        stopped = false;

        if(currentIndex+1<apps.size()){
            firstAppName.setText(apps.get(currentIndex).getLabel());
            secondAppName.setText(apps.get(currentIndex+1).getLabel());
        }else{
            return;
        }


        ObjectAnimator show = ObjectAnimator.ofFloat(secondRow,"y",secondRow.getY(),firstRow.getY());
        scrollAnimator = new AnimatorSet();
        scrollAnimator.playTogether(show);
        scrollAnimator.setDuration(getRepeatCheckDuration());
        scrollAnimator.start();
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollToNext();
            }
        });

        // Runs 0 to 10 over the whole duration, so value % 3 cycles through one, two and three
        // dots about three and a half times.
        dotsAnimator = ValueAnimator.ofInt(0,10);
        dotsAnimator.setInterpolator(new LinearInterpolator());
        dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                String baseText = getContext().getString(R.string.po);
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
        dotsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null && !stopped){
                    listener.onComplete();
                }
            }
        });
        dotsAnimator.setDuration(duration);
        dotsAnimator.start();
    }

    private void resetRowPositions(){
        firstRow.setY(firstRowY);
        secondRow.setY(secondRowY);
    }

    /**
     * Cancelling an Animator also runs its end listeners, so stopped is set first: cancelling
     * calls neither onComplete nor onHidden, though hideAnimator still sets GONE.
     */
    public void cancelAnimations(){
        stopped = true;
        if(scrollAnimator != null){
            scrollAnimator.cancel();
        }
        if(spinAnimation != null){
            spinAnimation.cancel();
        }
        if(dotsAnimator != null){
            dotsAnimator.cancel();
        }
        if(statusFadeAnimator != null){
            statusFadeAnimator.cancel();
        }
        if(hideAnimator != null){
            hideAnimator.cancel();
        }
    }

}

/*
 * Loops two images across the screen. The left image moves right by the screen width, then the
 * right image moves left by the same distance, 400 ms each. The end of the right image's move
 * restarts the cycle until stopSlide sets the flag.
 */
package com.fast.clean.modules.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.cr.adloader.DensityUtil;

import com.fast.boost.junk.cleaner.R;

public class LayoutCheckRunningAnim2 extends RelativeLayout{
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * Screen width in pixels from DensityUtil, read once in the constructor.
     */
    private int slideDistance;
    private AnimatorSet slideAnimator;
    private boolean stopped = false;

    public LayoutCheckRunningAnim2(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.dh, this, false);
        addView(view);
        bindViews(view);
        Point point = DensityUtil.getScreenSize();
        slideDistance = point.x;
    }

    /**
     * Each pass builds a new AnimatorSet. An image is visible only while it moves and is hidden at
     * its end, so between moves neither image shows.
     */
    public void startSlide(){
        slideAnimator = new AnimatorSet();
        ObjectAnimator left = ObjectAnimator.ofFloat(leftImage,"translationX",0f,slideDistance);
        ObjectAnimator right = ObjectAnimator.ofFloat(rightImage,"translationX",0f,-slideDistance);

        left.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                leftImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftImage.setVisibility(INVISIBLE);
            }
        });
        right.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rightImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rightImage.setVisibility(INVISIBLE);
                // Checking stopped here lets the current pass finish before the loop ends.
                if(!stopped){
                    startSlide();
                }
            }
        });
        slideAnimator.playSequentially(left,right);
        slideAnimator.setDuration(400);
        slideAnimator.start();
    }

    /**
     * Does not cancel the running set; the slide stops after the current pass ends.
     */
    public void stopSlide(){
        stopped = true;
    }

    private void bindViews(View v){
        leftImage = (ImageView)v.findViewById(R.id.n5);
        rightImage = (ImageView)v.findViewById(R.id.n6);
        // The right image starts hidden and is shown only when its own move begins.
        rightImage.setVisibility(View.INVISIBLE);
    }
}

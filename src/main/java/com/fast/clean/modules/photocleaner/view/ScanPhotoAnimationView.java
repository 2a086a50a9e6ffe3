/*
 * Shows a photo-scan screen with a size readout, a search-path line and a line image that sweeps
 * up and down over a picture. The constructor inflates the layout, binds the views and shows a
 * zero size, and callers then push progress through setTopUISize and setSearchPath.
 * startScanAnimation waits for the next layout pass to learn the picture's height, then starts an
 * endless back-and-forth sweep. setScanDone(true) lets the sweep end at its next turn, while
 * stopScanAnimation cancels it where it stands.
 */
package com.fast.clean.modules.photocleaner.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.common.App;

public class ScanPhotoAnimationView extends LinearLayout {
    private Context context;
    /**
     * Holds the number part of the last size passed to setTopUISize; it starts as "0".
     */
    private String totalSize;
    private TextView sizeValueView;
    private TextView sizeUnitView;
    private TextView pathView;
    private TextView titleView;

    private ImageView scanImageView;
    private ImageView scanLineView;

    /**
     * The picture's measured height in pixels, read once layout has run; it is how far the line
     * travels.
     */
    private int imageHeight;
    private ValueAnimator scanAnimator;
    /**
     * Read at every turn of the sweep; once true, the animator is ended there.
     */
    private boolean scanDone;

    public ScanPhotoAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        totalSize = "0";

        LayoutInflater.from(context).inflate(R.layout.ee, this);
        sizeValueView = findViewById(R.id.u4);
        sizeUnitView = findViewById(R.id.u5);
        pathView = findViewById(R.id.wg);
        titleView = findViewById(R.id.j4);
        scanImageView = findViewById(R.id.mu);
        scanLineView = findViewById(R.id.wj);

        sizeValueView.setTypeface(FontUtil.getTypeface());
        pathView.setTypeface(FontUtil.getTextTypeface());
        sizeUnitView.setTypeface(FontUtil.getTextTypeface());
        // setTopUISize reads indexes 0 and 1, so formatParts must return the value first and the
        // unit second.
        setTopUISize(SizeFormatter.formatParts(0L));
    }

    /**
     * Expects at least two entries, number then unit; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTopUISize(String[] size) {
        this.totalSize = size[0];
        sizeValueView.setText(size[0]);
        sizeUnitView.setText(size[1]);
    }

    public void setSearchPath(String path) {
        pathView.setText(App.get().getString(R.string.oi, path));
    }

    public void startScanAnimation() {
        EventTracker.logEvent("show_scanpage_photo_cleaner");
        // The height is not known before layout, so the animator is built in a layout callback
        // that removes itself on the first pass, which gives one animator per call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //初始化扫描动画的高度值
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = scanImageView.getHeight();
                scanLineView.setAlpha(0.7f);

                //最终值为imageHeight
                scanAnimator = ValueAnimator.ofInt(0, imageHeight);
                scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentValue = (Integer) animation.getAnimatedValue();
                        // Offsets the line from its layout position; for a 400 px picture it moves
                        // 0 to 400 px and back.
                        scanLineView.setTranslationY(currentValue);

                    }
                });

                scanAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // In REVERSE mode a repeat fires at each end of the travel, so the line
                        // stops at the top or bottom, at most one second after scanDone is set.
                        if (scanDone) {
                            scanAnimator.end();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                // One pass takes 1000 ms; with INFINITE and REVERSE the line goes down in 1 s, up
                // in 1 s, and so on until it is ended or cancelled.
                scanAnimator.setDuration(1000);
                scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scanAnimator.setInterpolator(new LinearInterpolator());
                scanAnimator.start();
            }
        });
    }

    public void setScanDone(boolean scanDone) {
        this.scanDone = scanDone;
    }

    /**
     * Does nothing while the layout callback has not yet created the animator; nulling the field
     * makes a second call a no-op.
     */
    public void stopScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }
}

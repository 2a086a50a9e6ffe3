/*
 * Circular RAM-usage button. After inflation it shows placeholders, then a posted task reads
 * memory info through TaskRunner and animates the used/total text and the percent. It also picks
 * the text and circle colors by usage band. While attached, it polls memory every 2 seconds and
 * refreshes only the percent. Tapping the circle opens PhoneOptimizeActivity with source "Main"
 * and records a click event.
 */
package com.fast.clean.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import be.cr.adloader.MemoryInfo;
import be.cr.adloader.JunkStats;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.TaskRunner;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.util.EventTracker;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class RamFloatingButton extends FrameLayout implements View.OnClickListener {
    private ShadowCircleView shadowCircleView;
    private PercentTextView percentTextView;
    private ProportionTextView proportionTextView;

    public RamFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RamFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated here rather than in the constructor, so initViews can find them
        // only after this call; the ids iv, iw and textView must exist in layout gs.
        inflate(getContext(), R.layout.gs, this);
        initViews();
        shadowCircleView.setOnClickListener(this);

        shadowCircleView.setColor(0xFFF0790B);
        percentTextView.setText("--");
        proportionTextView.setText("--/--");
        // Posting puts the query on the view's message queue, so it runs after onFinishInflate has
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                TaskRunner.fromCallable(new Callable<MemoryInfo>() {
                    @Override
                    public MemoryInfo call() throws Exception {
                        return JunkStats.getMemoryInfo();
                    }
                }).subscribe(new Consumer<MemoryInfo>() {
                    @Override
                    public void accept(MemoryInfo memoryInfo) throws Exception {
                        // Both values use the unit chosen for the total, so used and total share
                        // one unit (e.g. 2.9 of 3.8), and that unit is set for both halves of the
                        // fraction.
                        String unit = SizeFormatter.getUnit(memoryInfo.total);
                        float usedMemory = SizeFormatter.convertSize(memoryInfo.used, unit);
                        float totalMemory = SizeFormatter.convertSize(memoryInfo.total, unit);
                        proportionTextView.setAppendUnit(unit, unit);
                        proportionTextView.setTextWithAnim(usedMemory, totalMemory, 1500);
                        percentTextView.setTextWithAnim(memoryInfo.getPercent(), 1500, false);
                        // Bands are below 50, 50 up to but not including 80, and 80 or more; e.g.
                        // 65 picks color gl and circle color 0xFFF0790B, the same as the
                        // placeholder color set above.
                        if (memoryInfo.getPercent() < 50) {
                            setFloatButtonColor(getResources().getColor(R.color.gk));
                            shadowCircleView.setColor(0xFF75ADFF);
                        } else if (50 <= memoryInfo.getPercent() && memoryInfo.getPercent() < 80) {
                            setFloatButtonColor(getResources().getColor(R.color.gl));
                            shadowCircleView.setColor(0xFFF0790B);
                        } else if (memoryInfo.getPercent() >= 80) {
                            setFloatButtonColor(getResources().getColor(R.color.gm));
                            shadowCircleView.setColor(0xFFFB446A);
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        shadowCircleView = (ShadowCircleView) findViewById(R.id.iv);
        percentTextView = (PercentTextView) findViewById(R.id.iw);
        proportionTextView = (ProportionTextView) findViewById(R.id.textView);
    }

    @Override
    public void onClick(View v) {
        startActivityLogged(getContext(), new Intent(getContext(), PhoneOptimizeActivity.class).putExtra("source", "Main"));
        EventTracker.track("Click_PhoneBoost_Circle");
    }

    private void setFloatButtonColor(final int color) {
        proportionTextView.setTextColor(color);
    }

    /**
     * Holds the polling subscription from onAttachedToWindow; disposing it on detach stops the
     * interval along with the view.
     */
    private Disposable disposable;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode is true in the layout preview, where the interval is not started.
        if (!isInEditMode()) {
            // Each 2-second tick is moved to the main thread, where memory is read and the percent
            // animates; the fraction text and colors keep their first values.
            disposable = Observable.interval(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    MemoryInfo memoryInfo = JunkStats.getMemoryInfo();
                    percentTextView.setTextWithAnim(memoryInfo.getPercent(), 1500, false);
                }
            });
        }
    }

    // Logs the call before starting the activity; a null intent is ignored
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

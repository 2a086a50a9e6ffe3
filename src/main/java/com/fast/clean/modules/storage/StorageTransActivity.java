/*
 * Plays a short animated screen that shows a size passed in by the caller, then opens
 * ResultActivity with the storage-clean result type. onCreate sets up the toolbar and looks up the
 * views. initData then reads the size, percent and source from the launching intent, and
 * startTransitionAnim fades and scales the artwork in, waits, and forwards those values. The
 * activity finishes itself after starting the result screen, so it does not stay in the back
 * stack.
 */
package com.fast.clean.modules.storage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import be.cr.adloader.PrefUtil;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.common.base.BaseActivity;

public class StorageTransActivity extends BaseActivity {

    /**
     * Extra keys used both for reading the incoming intent and for building the ResultActivity
     * intent; RESULT_SIZE arrives here as a String array but is sent on as a single String.
     */
    public static final String RESULT_SIZE = "resultSize";
    public static final String RESULT_PERCENT = "resultPercent";

    private Toolbar toolbar;
    private TextView tvCleaned;
    private TextView tvCleanedNum;
    private TextView tvUnit;
    private ImageView transitionAnim;
    private ImageView transitionSmallAnim;
    private RelativeLayout rlTransition;
    private String[] resultSize;
    private String percent;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        toolbar = (Toolbar) findViewById(R.id.ka);
        toolbar.setTitle(getString(R.string.j6));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.is);
        setSupportActionBar(toolbar);
        // Elevation is cleared on the action bar and, from API 21 where View.setElevation exists,
        // on the toolbar itself, so no shadow shows under the bar.
        getSupportActionBar().setElevation(0.0f);
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0.0f);
        }
        rlTransition = (RelativeLayout) findViewById(R.id.vu);
        transitionAnim = (ImageView) findViewById(R.id.a13);
        transitionSmallAnim = (ImageView) findViewById(R.id.a14);
        tvCleaned = (TextView) findViewById(R.id.a2b);
        tvCleanedNum = (TextView) findViewById(R.id.a2c);
        tvUnit = (TextView) findViewById(R.id.a4l);
        // initData must run before the animation, because the text shown is chosen from
        // resultSize.
        initData();
        startTransitionAnim();
    }



    private void initData() {
        // Expected as a value followed by a unit, for example {"120", "MB"}.
        resultSize = getIntent().getExtras().getStringArray(RESULT_SIZE);
        percent = getIntent().getExtras().getString(RESULT_PERCENT);
        source = getIntent().getExtras().getString("source");
    }

    private void startTransitionAnim() {
        tvCleanedNum.setTypeface(FontUtil.getTypeface());
        rlTransition.setVisibility(View.VISIBLE);
        // With fewer than two entries, or no array at all, this shows a fixed string and a blank
        // unit instead of indexing past the array.
        if (resultSize != null && resultSize.length > 1) {
            tvCleanedNum.setText(resultSize[0]);
            tvUnit.setText(resultSize[1]);
        } else {
            tvCleaned.setText(R.string.pd);
            tvUnit.setText("");
        }
        // Every animated view starts fully transparent, and the images start at zero scale, so the
        // animations below grow them in from nothing.
        transitionAnim.setAlpha(0f);
        transitionAnim.setScaleX(0f);
        transitionAnim.setScaleY(0f);
        transitionSmallAnim.setAlpha(0f);
        transitionSmallAnim.setScaleX(0f);
        transitionSmallAnim.setScaleY(0f);
        tvCleaned.setAlpha(0f);
        tvCleanedNum.setAlpha(0f);

        // All four animations start together and run for 500 ms; only the large image overshoots
        // slightly (tension 1.2) before it settles at full size.
        ViewCompat.animate(transitionAnim).alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).setInterpolator(new OvershootInterpolator(1.2f)).start();
        ViewCompat.animate(transitionSmallAnim).alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start();
        ViewCompat.animate(tvCleaned).alpha(1f).setDuration(500).start();
        ViewCompat.animate(tvCleanedNum).alpha(1f).setDuration(500).start();

        // The Handler is created on the main thread in onCreate, so the callback runs there. After
        // 1500 ms, a 500 ms animation that changes no property serves as a timer, so navigation
        // happens about 2 s after the screen opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(rlTransition).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is already finishing, for example because back was
                        // pressed during the wait, recording and navigation are skipped.
                        if (StorageTransActivity.this.isFinishing()) {
                            return;
                        }

                        // Stores the moment of the handoff under LAST_JUNK_CLEAN_TIME before
                        // leaving this screen.
                        PrefUtil.putLong("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());
                        
                        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                        // CLEAR_TOP means that if a ResultActivity is already in the task, the
                        // activities above it are cleared instead of another copy being stacked on
                        // top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("resultType", ResultActivity.RESULT_TYPE_STORAGE_CLEAN);
                        if (resultSize != null && resultSize.length > 1) {
                            // The value and unit are joined with no space, so {"120", "MB"}
                            // becomes "120MB"; without a usable array an empty string is sent.
                            intent.putExtra(RESULT_SIZE, resultSize[0] + resultSize[1]);
                        } else {
                            intent.putExtra(RESULT_SIZE, "");
                        }
                        intent.putExtra(RESULT_PERCENT, percent);
                        intent.putExtra("source", source);
                        startActivity(intent);
                        // When the tracker reports transition animations as disabled, passing 0, 0
                        // switches screens with no animation.
                        if (!EventTracker.isTransitionAnimEnabled()) {
                            overridePendingTransition(0, 0);
                        }
                        finish();
                    }
                }).start();
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (resultSize != null) {
            int size = resultSize.length;
        }
    }
}

/*
 * Runs a junk scan of device storage, shows the results in grouped categories with an animated
 * running total, and then runs an animated clean that ends on StorageTransActivity with the
 * cleaned size and the percent of storage it represents. If the last junk clean was within the
 * configured interval, onCreate skips all of this and goes straight to the result screen.
 * ScanCallback fills mJunkLists by fixed category index, and its flush ends the scan, completes
 * the progress bar and only then enables progressLayout. A tap on progressLayout starts the clean:
 * the list slides out, the cleaner animation plays, and cleanFinishListener opens the result page.
 * Shared fields such as mScanningJunk, isInCleanAnimation, sizeNeedClean and junkSizeAnim tie the
 * scan, selection, clean and back-press paths together.
 */
package com.fast.clean.modules.storage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import be.cr.adloader.AdManager;
import be.cr.adloader.BackgroundTask;
import be.cr.adloader.BoostSessionManager;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.JunkItem;
import be.cr.adloader.JunkProcessUtil;
import be.cr.adloader.JunkStats;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ResultPageAdManager;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.StorageInfo;
import be.cr.adloader.TaskRunner;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdSize2;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.ChooseChangeListener;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.junk.JunkReportBatcher;
import com.fast.clean.junk.view.JunkScanAdapter;
import com.fast.clean.junk.view.JunkView;
import com.fast.clean.junk.view.PinnedHeaderExpandableListView;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.clean.util.StorageUtil;
import com.fast.clean.view.JunkCleanScanTextView;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class JunkScanActivity extends BaseActivity implements View.OnClickListener, ChooseChangeListener {
    /**
     * Flags for setListAnim: ANIM_IN (0) fades rows in while sliding them from the right, and
     * ANIM_OUT (1) fades them out while sliding them to the left.
     */
    public static final int ANIM_IN = 0;
    public static final int ANIM_OUT = 1;
    /**
     * The scan progress bar climbs only to this value during the 15 second startProgressAnim run;
     * flush later carries it on to 100 once the scan really ends.
     */
    public static final int STOP_PROGRESS = 75;
    private ImageView cleanerImageView;
    private RelativeLayout junkLayout;
    private TextView totalSizeView;
    private TextView sizeUnitView;
    private TextView searchPathTextView;
    private TextView usableTextView;
    private JunkCleanScanTextView tvScanContent;
    private ProgressBar pbScanBottom;
    private RelativeLayout progressLayout;
    private RelativeLayout totalView;
    private NestedScrollView mScrollView;
    private View mInfoLayout;
    private View mainView;
    private PinnedHeaderExpandableListView pinnedHeaderListView;
    private JunkScanAdapter pinnedHeaderExpandableAdapter;
    /**
     * Category order is fixed by initData: index 0 system, 1 ad, 2 residual, 3 installer APK, and
     * 4 for RAM only when isNeedShowRAM is true. ScanCallback handlers and the child-click
     * listener rely on these indices.
     */
    private List<JunkCategory> mJunkLists = new CopyOnWriteArrayList<>();
    /**
     * Keyed row * 4 + column, so it holds the 16 junk dots from initJunkView (keys 0 to 15) that
     * cleanJunkView later animates.
     */
    private SparseArray<JunkView> junkViewMap = new SparseArray<>();
    /**
     * The four white, 1 px wide wind lines added by initJunkView and grown and shrunk by
     * cleanWindView.
     */
    private List<View> windViewList = new ArrayList<>();
    /**
     * The scan progress animator from startProgressAnim; flush reads its running state to decide
     * where the final climb to 100 starts.
     */
    private ValueAnimator animator;
    /**
     * The one animator allowed to write totalSizeView; each new size animation cancels a running
     * one first so two animations never fight over the text.
     */
    private ValueAnimator junkSizeAnim;
    /**
     * Bytes of the selected items. flush, onChooseChanged and getSizeNeedClean set it, and the
     * clean path reads it for the shown size, the saved total and the result percent.
     */
    private long sizeNeedClean = 0;
    private long mStartScanTime = 0;
    private Handler mHandler;
    /**
     * True from startScan until the first flush; onClick and onBackPressed branch on it, and flush
     * uses it so its work runs once per scan.
     */
    private Boolean mScanningJunk = false;
    CleanConfirmDialog junkInfoDialog;//dialog for the selected junk item
    private CleanItemTask cleanSelectedItemTask = null;
    private RelativeLayout windLayout;
    private View mCleanLayout;
    private Toolbar toolbar;
    /**
     * Total storage from JunkStats, set in initData; the divisor of the result percent in
     * cleanFinishListener.
     */
    private long totalStorage = 0;
    private long usedStorage = 0;
    private String source;
    /**
     * True from startCleanAnimation until the cleaner animation ends; onBackPressed uses it to
     * choose which back event to log.
     */
    private boolean isInCleanAnimation = false;
    /**
     * Filled on a background task by getRunningApps; stays null until that finishes, and the item
     * dialog skips its in-use check while it is null.
     */
    private List<String> runningApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        // Skip the scan if the last junk clean is too recent: for an interval of 600000 ms and a
        // "junk_time" five minutes old, the difference of 300000 is under the interval, so the
        // activity preloads the result native ad and redirects.
        long timer = ConfigFacade.getInstance().getAppConfig().getInterval().getJunkClean().getJunkCleanInterval();
        long junkTime = PrefUtil.getLong("junk_time", 0L);
        long currentTime = System.currentTimeMillis();
        if ((currentTime - junkTime) < timer) {
            String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_native.placement;
            AdManager.getInstance().loadAd(TextUtils.isEmpty(placement) ? "result_native" : placement, AdSize2.fluidBanner);
            Intent intent2 = new Intent(this, StorageTransActivity.class);
            intent2.putExtra("source", source);
            // No percent is passed on this path because no clean was done.
            intent2.putExtra("resultPercent", "");
            startActivity(intent2);
            // Zero transitions make the handoff look instant, and the return after finish stops
            // the layout setup below from running on a finishing activity.
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        setContentView(R.layout.bf);
        toolbar = findViewById(R.id.ka);
        toolbar.setTitle(getString(R.string.j6));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.is);
        setSupportActionBar(toolbar);
        // Elevation is cleared on both the action bar and, on Lollipop and later, the toolbar
        // itself, so no shadow shows between the toolbar and the header below it.
        getSupportActionBar().setElevation(0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        mHandler = new Handler();
        mainView = findViewById(R.id.pg);
        totalView = (RelativeLayout) findViewById(R.id.a10);
        totalSizeView = (TextView) findViewById(R.id.a11);
        totalSizeView.setTypeface(FontUtil.getTypeface());
        sizeUnitView = (TextView) findViewById(R.id.xt);
        pinnedHeaderListView = findViewById(R.id.ta);
        // Rows of the result list animate in with the slide-from-right, fade-in controller.
        pinnedHeaderListView.setLayoutAnimation(setListAnim(ANIM_IN));
        cleanerImageView = findViewById(R.id.fi);
        junkLayout = findViewById(R.id.nr);
        windLayout = (RelativeLayout) findViewById(R.id.a5v);
        searchPathTextView = (TextView) findViewById(R.id.ns);
        usableTextView = (TextView) findViewById(R.id.a54);
        pbScanBottom = (ProgressBar) findViewById(R.id.t3);
        tvScanContent = (JunkCleanScanTextView) findViewById(R.id.a41);
        progressLayout = (RelativeLayout) findViewById(R.id.vj);
        mScrollView = (NestedScrollView) findViewById(com.applovin.sdk.R.id.scrollView);
        mInfoLayout = findViewById(R.id.ko);
        mCleanLayout = findViewById(R.id.fg);
        // initData needs every view looked up above, so it must stay after them. It also starts
        // the progress animation and, with storage access, the scan.
        initData();
        processIntent(getIntent());
        // With storage access the scan already began in initData, so only the interstitial is
        // handled here; without access, requestPermission is called and onPermissionGranted starts
        // the scan later.
        if (StorageUtil.hasAccess(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            if (ResultPageAdManager.getInstance().isFirstShowTimeReached()) {
                String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_int.placement;
                com.fast.adlibrary.AdManager.getInstance().loadAd(TextUtils.isEmpty(placement) ? "result_int" : placement, new AdListener2() {
                    @Override
                    public void onAdShown(Ad2 ad, boolean success) {
                        // The ad is shown under "junk_clean" only when loading succeeded and the
                        // ad is still valid.
                        if (success && ad != null && !ad.isInvalidated()) {
                            ad.show("junk_clean");
                        }
                    }
                });

            }
        } else {
            requestPermission();
        }
        // The banner loads on both branches, whether or not permission is still pending.
        loadBanner();
    }

    private void startScan() {
        // The start time is recorded for the scan duration that flush computes, and mScanningJunk
        // marks the scan as running for flush, onClick and onBackPressed.
        JunkCleanService.startScan(new ScanCallback());
        mStartScanTime = System.currentTimeMillis();
        mScanningJunk = true;
    }

    private void loadBanner() {
        // As with the other placements, an empty configured name falls back to the default
        // "main_banner".
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().main_banner.placement;
        AdManager.getInstance().showAd((ViewGroup) findViewById(R.id.bj), AdSize2.adaptiveBanner, TextUtils.isEmpty(placement) ? "main_banner" : placement, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        if (intent != null) {
            boolean isFromNotification = intent.getBooleanExtra("Notification", false);
            if (isFromNotification) {
                intent.getStringExtra("clickAction");
                // A launch from a notification (the "Notification" extra set to true) logs this
                // click event.
                EventTracker.logEvent("Click_Notification\u2014\u2014All");
            }

            String source = intent.getStringExtra("source");
            // Only a present extra overwrites the source, so an intent without "source" keeps the
            // earlier value.
            if (source != null) {
                this.source = source;
            }
        }
    }

    /**
     * On Android O and later this is always false. Below O it is true once more than 30 minutes
     * (1,800,000 ms) have passed since "ram_junk_cleaned_time", and the default of 0 makes it true
     * when no time was stored.
     */
    public static boolean isNeedShowRAM() {
        boolean need = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            need = false;
        } else if (System.currentTimeMillis() - PrefUtil.getLong("ram_junk_cleaned_time", 0L) > 30 * 60 * 1000) {
            need = true;
        }
        return need;
    }

    /**
     *  Initialize the card expansion view
     */
    private void initData() {
        // progressLayout acts as the clean button; it stays disabled until flush's final text
        // animation ends.
        progressLayout.setOnClickListener(this);
        progressLayout.setEnabled(false);
        // The order of these adds defines the indices the ScanCallback handlers write to, so
        // reordering them would put results under the wrong titles.
        JunkCategory system = new JunkCategory(getString(R.string.bo));
        mJunkLists.add(system);
        JunkCategory ad = new JunkCategory(getString(R.string.ah));
        mJunkLists.add(ad);
        JunkCategory residual = new JunkCategory(getString(R.string.bn));
        mJunkLists.add(residual);
        JunkCategory installAPK = new JunkCategory(getString(R.string.o0));
        mJunkLists.add(installAPK);

        // The fifth, RAM category exists only when isNeedShowRAM is true; handleOther returns
        // early when it is absent.
        if (isNeedShowRAM()) {
            JunkCategory processRAM = new JunkCategory(getString(R.string.k7));
            mJunkLists.add(processRAM);
        }

        pinnedHeaderListView.setHeaderView(getLayoutInflater().inflate(R.layout.bi, pinnedHeaderListView, false));
        pinnedHeaderExpandableAdapter = new JunkScanAdapter(JunkScanActivity.this, mJunkLists, pinnedHeaderListView);
        pinnedHeaderListView.setAdapter(pinnedHeaderExpandableAdapter);
        // The list ignores touches during the scan, and flush enables it.
        pinnedHeaderListView.setEnabled(false);

        pinnedHeaderExpandableAdapter.setChooseListener(this);
        pinnedHeaderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {

                // Bounds checks guard against a click on a row that no longer exists, for example
                // after CleanItemTask removed an item from its group.
                if (groupPosition >= mJunkLists.size()) {
                    return false;
                }
                JunkCategory group = mJunkLists.get(groupPosition);
                if (childPosition >= group.items.size()) {
                    return false;
                }
                JunkItem junkItem = group.items.get(childPosition);
                if (!isFinishing()) {
                    showListViewInnerItemDialog(junkItem, groupPosition);
                }

                // Returns false whether or not a dialog was shown.
                return false;
            }
        });

        startProgressAnim();

        // Without access the scan waits for onPermissionGranted; the progress animation above runs
        // in either case.
        if (StorageUtil.hasAccess(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            startScan();
        }

        StorageInfo storageInfo = JunkStats.getStorageInfo();
        totalStorage = storageInfo.total;
        // Shown as "used/total", each side formatted by SizeFormatter.
        String usable = SizeFormatter.format(storageInfo.used) + "/" +
                SizeFormatter.format(storageInfo.total);
        usableTextView.setText(usable);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the header as the page scrolls: with a totalView height of 400 and scrollY
                // 100, percent is 0.25 and the alpha becomes 0.75. Values outside 0 to 1 are
                // ignored, so the alpha keeps its last value.
                float percent = scrollY * 1f / totalView.getHeight();
                if (percent > 1 || percent < 0) {
                    return;
                }
                mInfoLayout.setAlpha(1 - percent);
            }
        });
        // Loads the package list in the background ahead of any item dialog.
        getRunningApps();

    }

    Random random = new Random();

    private int generateRandomInt(int range) {
        // Random.nextInt throws on a non-positive bound, so a zero cell size from an unmeasured
        // layout yields 0 here instead.
        if (range <= 0) {
            return 0;
        }
        return random.nextInt(range);
    }

    /**
     * Adds the junk views and wind lines used by the clean animation.
     */
    private void initJunkView() {
        // Sizes in px: min 10dp, max 20dp, max30 30dp. The layout is split into a 4 by 4 grid
        // inside a max-wide border: a width of 1080 px with max 60 px gives w = (1080 - 120) / 4 =
        // 240.
        int min = DensityUtil.dpToPx(getApplicationContext(), 10);
        int max = DensityUtil.dpToPx(getApplicationContext(), 20);
        int max30 = DensityUtil.dpToPx(getApplicationContext(), 30);
        int junkLayoutWidth = junkLayout.getWidth();
        int w = (junkLayoutWidth - max * 2) / 4;
        int junkLayoutHeight = junkLayout.getHeight();
        int h = (junkLayoutHeight - max * 2) / 4;
        // Negative cell sizes from a layout narrower than the border are clamped to 0, so every
        // dot then sits at the min margin.
        w = w >= 0 ? w : 0;
        h = h >= 0 ? h : 0;
        for (int i = 0; i < 4; i++) // row
        {
            for (int j = 0; j < 4; j++) // column
            {
                // Dot side is random in [min, max); each dot is then placed in its own cell at min
                // + cell * index plus a random offset within the cell.
                int junkWidth = random.nextInt(max - min) + min;
                JunkView junkView = new JunkView(getApplicationContext());

                RelativeLayout.LayoutParams junkViewLayoutParams = new RelativeLayout.LayoutParams(junkWidth, junkWidth);
                junkViewLayoutParams.topMargin = min + h * i;
                junkViewLayoutParams.topMargin += generateRandomInt(h);
                junkViewLayoutParams.leftMargin = min + w * j;
                junkViewLayoutParams.leftMargin += generateRandomInt(w);

                junkView.setLayoutParams(junkViewLayoutParams);

                junkLayout.addView(junkView);

                // Row-major key from 0 to 15, matching the (3 - i) * 4 + index lookups in
                // cleanJunkView.
                junkViewMap.put(i * 4 + j, junkView);

            }
        }

        int viewNum = 4;
        for (int i = 0; i < viewNum; i++) {
            View view = new View(getApplicationContext());
            view.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 0);


            switch (i) {
                case 0:
                    layoutParams.topMargin = generateRandomInt(h);
                    layoutParams.leftMargin = max;
                    break;
                case 1:
                    layoutParams.topMargin = generateRandomInt(h);
                    layoutParams.leftMargin = max30;
                    break;
                case 2:
                    layoutParams.topMargin = generateRandomInt(h);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.rightMargin = max;
                    break;
                case 3:
                    layoutParams.topMargin = generateRandomInt(h);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.rightMargin = max30;
                    break;
            }
            view.setLayoutParams(layoutParams);
            windLayout.addView(view);
            windViewList.add(view);
        }
    }

    private void cleanJunkView() {
        // Rows are taken bottom first ((3 - i) * 4 picks row 3 when i is 0), with the columns of
        // each row in random order. The timing argument is i * 250 + j * 100, so the third column
        // handled in the second row gets 450.
        int layoutHeight = junkLayout.getHeight();
        for (int i = 0; i < 4; i++) {
            Integer[] randomList = getRandomListNumber(4);
            for (int j = 0; j < 4; j++) {
                // getRandomListNumber returns null only for a non-positive count, which 4 never
                // is.
                int index = randomList != null ? randomList[j] : 0;
                junkViewMap.get((3 - i) * 4 + index).animateTranslationY(layoutHeight, i * 250 + j * 100, 250);
            }
        }
        int windLayoutHeight = windLayout.getHeight();
        int windViewHeightThird = windLayoutHeight / 3;
        int windViewStartHeight = 0;
        // Start height is random in [third, 2 * third): a wind layout 300 px high gives 100 to
        // 199. A zero height leaves it at 0.
        if (windLayout.getHeight() != 0) {
            windViewStartHeight = windViewHeightThird + random.nextInt(windViewHeightThird * 2 - windViewHeightThird);
        }

        Random random = new Random();
        // The wind lines are started in random order, each 100 ms after the previous one.
        Integer[] randomList = getRandomListNumber(windViewList.size());
        for (int i = 0; i < windViewList.size(); i++) {
            if (randomList != null) {
                cleanWindView(windViewList.get(randomList[i]), windViewStartHeight, i * 100);
            } else {
                cleanWindView(windViewList.get(i), windViewStartHeight, i * 100);
            }
        }

        if (junkSizeAnim != null && junkSizeAnim.isRunning()) {
            junkSizeAnim.cancel();
        }
        // This parses the shown size as a float. It works because the text is always written with
        // Locale.US symbols or taken straight from formatParts.
        junkSizeAnim = ValueAnimator.ofFloat(Float.valueOf(totalSizeView.getText().toString()), 0);
        // Counts the shown number down to 0 over 1.5 s, formatting each frame with the pattern
        // SizeFormatter picks for that value.
        junkSizeAnim.setDuration(1500);
        junkSizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                String size = new DecimalFormat(SizeFormatter.getPattern(rate), new DecimalFormatSymbols(Locale.US)).format(rate);
                totalSizeView.setText(size);
            }
        });
        junkSizeAnim.start();
    }

    private void cleanWindView(final View view, final int viewStartHeight, long delay) {
        // Phase one: over 500 ms the line grows from 1 to viewStartHeight while moving up, which
        // starts 200 ms in and moves it to half the start height over 300 ms.
        ValueAnimator createWindView = ValueAnimator.ofInt(1, viewStartHeight);
        createWindView.setDuration(500);
        createWindView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mH = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = mH;
                view.setLayoutParams(params);
            }
        });
        ObjectAnimator moveWindViewUp = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), viewStartHeight / 2);
        moveWindViewUp.setStartDelay(200);
        moveWindViewUp.setDuration(300);
        ValueAnimator moveWindViewDown = ValueAnimator.ofInt(viewStartHeight, 0);
        moveWindViewDown.setDuration(300);
        moveWindViewDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mH = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = mH;
                view.setLayoutParams(params);
                // Phase two shrinks the line while moving its top down so its bottom edge stays
                // put: with a start height of 150, translation is 75 at full height and 175 at
                // height 50, and the bottom stays at 225.
                view.setTranslationY(viewStartHeight + viewStartHeight / 2 - mH);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(createWindView).with(moveWindViewUp);
        // The up move runs with the growth, and the shrink begins only after the growth ends.
        set.play(createWindView).before(moveWindViewDown);// animation order
        set.setStartDelay(delay);// set delay
        set.start();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sums the sizes of the selected items, adds that sum to the persisted "total_cleaned_size"
     * and stores it in sizeNeedClean; each call adds to the persisted total again.
     */
    private void getSizeNeedClean() {
        long size = 0;
        for (JunkCategory category : mJunkLists) {
            for (JunkItem item : category.items) {
                if (item.isSelected()) {
                    size += item.getSize();
                }
            }
        }
        long total_cleaned_size = PrefUtil.getLong("total_cleaned_size", 0L);
        total_cleaned_size += size;
        PrefUtil.putLong("total_cleaned_size", total_cleaned_size);
        sizeNeedClean = size;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vj) {
            // While scanning, a tap only keeps the button disabled.
            if (mScanningJunk) {
                progressLayout.setEnabled(false);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchPathTextView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                searchPathTextView.setLayoutParams(lp);
                EventTracker.logEvent("Click_CleanRubbish_Scan_Result");
                // Disabling the button at once keeps a second tap from starting the clean twice.
                progressLayout.setEnabled(false);

                //Animated slide out in list box
                int firstVisible = pinnedHeaderListView.getFirstVisiblePosition();
                int lastVisible = pinnedHeaderListView.getLastVisiblePosition();


                // Visible rows slide four of their own widths to the left while fading out over
                // 1.3 s, each 100 ms after the one above. getChildAt takes positions relative to
                // the first visible row.
                for (int slideIndex = firstVisible; slideIndex <= lastVisible; slideIndex++) {
                    View v2 = pinnedHeaderListView.getChildAt(slideIndex - firstVisible);

                    if (v2 != null) {

                        ViewCompat.animate(v2).translationX(-v2.getWidth() * 4).alpha(0).setDuration(1300).setStartDelay(100 * (slideIndex - firstVisible)).start();
                    }
                }
                startCleanAnimation();
                JunkCleanService.cleanJunk(new OnPathSelectedListener() {
                    // Each reported path is posted 100 ms later than the last one: the first
                    // appears after 1300 ms and the second after 1400 ms, so the paths show one
                    // after another.
                    public long delay = 1200;

                    @Override
                    public void onPathSelected(final String path) {
                        delay += 100;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(path)) {
                                    searchPathTextView.setText(getString(R.string.ny, path));
                                }
                            }
                        }, delay);
                    }

                });
            }
        }
    }


    /**
     * Receives scan output per category. Each handler replaces the items at its fixed index,
     * recomputes the category total, sets the completion and selection flags once progress reaches
     * 100, and refreshes the shown total. flush ends the scan.
     */
    public class ScanCallback extends JunkReportBatcher {

        @Override
        protected void logLine(final String crumb) {

            // UI text is posted to the main thread with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchPathTextView.setText(getString(R.string.oi, crumb));
                }
            });
        }

        @Override
        protected void handleApp(int progress, List<JunkItem> srcFiles) {
            mJunkLists.get(0).items = srcFiles;
            mJunkLists.get(0).totalSize = sumSize(srcFiles);
            // Selection flags are refreshed only on the final report of the category.
            if (progress >= 100) {
                mJunkLists.get(0).scanned = true;
                mJunkLists.get(0).allSelected = mJunkLists.get(0).isAllSelected();
                mJunkLists.get(0).noneSelected = mJunkLists.get(0).isNoneSelected();
            }
            updateTotalSize();

        }

        @Override
        protected void handleAd(int progress, List<JunkItem> srcFiles) {
            mJunkLists.get(1).items = srcFiles;
            mJunkLists.get(1).totalSize = sumSize(srcFiles);
            if (progress >= 100) {
                mJunkLists.get(1).scanned = true;
                mJunkLists.get(1).allSelected = mJunkLists.get(1).isAllSelected();
                mJunkLists.get(1).noneSelected = mJunkLists.get(1).isNoneSelected();
            }
            updateTotalSize();

        }

        @Override
        protected void handleResidual(int progress, List<JunkItem> srcFiles) {
            mJunkLists.get(2).items = srcFiles;
            mJunkLists.get(2).totalSize = sumSize(srcFiles);
            if (progress >= 100) {
                mJunkLists.get(2).scanned = true;
                mJunkLists.get(2).allSelected = mJunkLists.get(2).isAllSelected();
                mJunkLists.get(2).noneSelected = mJunkLists.get(2).isNoneSelected();
            }
            updateTotalSize();
        }

        @Override
        protected void handleUselessApk(int progress, List<JunkItem> srcFiles) {
            mJunkLists.get(3).items = srcFiles;
            mJunkLists.get(3).totalSize = sumSize(srcFiles);
            if (progress >= 100) {
                mJunkLists.get(3).scanned = true;
                mJunkLists.get(3).allSelected = mJunkLists.get(3).isAllSelected();
                mJunkLists.get(3).noneSelected = mJunkLists.get(3).isNoneSelected();
            }
            updateTotalSize();
        }

        @Override
        protected void handleOther(int progress, List<JunkItem> srcFiles) {
            // Skipped when the optional RAM category at index 4 was not created.
            if (mJunkLists.size() <= 4) {
                return;
            }
            mJunkLists.get(4).items = srcFiles;
            mJunkLists.get(4).totalSize = sumSize(srcFiles);
            if (progress >= 100) {
                mJunkLists.get(4).scanned = true;
                mJunkLists.get(4).allSelected = mJunkLists.get(4).isAllSelected();
                mJunkLists.get(4).noneSelected = mJunkLists.get(4).isNoneSelected();
            }
            updateTotalSize();
        }

        /**
         * Sums the totals of all categories, selected or not, and animates the big number toward
         * that sum.
         */
        private void updateTotalSize() {
            long totalSize = 0;
            for (JunkCategory category : mJunkLists) {
                totalSize += category.totalSize;
            }
            // formatParts returns [number, unit], for example ["1.2", "MB"].
            final String[] sizes = SizeFormatter.formatParts(totalSize);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (junkSizeAnim != null && junkSizeAnim.isRunning()) {
                        junkSizeAnim.cancel();
                    }
                    float toValue = Float.parseFloat(sizes[0]);
                    float fromValue = Float.parseFloat(totalSizeView.getText().toString());
                    // When the unit changes, the old number belongs to another unit, so the
                    // animation starts from 1: going from 900 "KB" to 1.2 "MB" animates 1 to 1.2
                    // rather than 900 to 1.2.
                    if (!sizeUnitView.getText().toString().equals(sizes[1])) {
                        fromValue = 1;
                    }
                    junkSizeAnim = ValueAnimator.ofFloat(fromValue, toValue);
                    junkSizeAnim.setDuration(1500);
                    junkSizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float rate = (float) animation.getAnimatedValue();
                            String size = new DecimalFormat(SizeFormatter.getPattern(rate), new DecimalFormatSymbols(Locale.US)).format(rate);
                            totalSizeView.setText(size);
                            // The unit is set on every frame, so it changes as soon as the
                            // animation begins.
                            sizeUnitView.setText(sizes[1]);

                        }
                    });
                    junkSizeAnim.start();
                    // Refreshes the group rows so each category shows its new total.
                    pinnedHeaderExpandableAdapter.notifyDataSetChanged();

                }
            });
        }


        @Override
        protected void flush() {
            // Returns when no scan is running, so only the first flush after startScan does the
            // work.
            if (!mScanningJunk) {
                return;
            }
            mScanningJunk = false;
            Logger2.debug("All Scan Finish.");
            long seconds = (System.currentTimeMillis() - mStartScanTime) / 1000;
            StringBuilder sb = new StringBuilder();
            long totalSize = 0;
            long selectedSize = 0;

            // Builds a total-then-parts string in KB: two categories of 2048 and 1024 bytes give
            // "3(2,1)". The trailing comma is replaced by ")".
            sb.append("(");
            for (final JunkCategory category : mJunkLists) {
                category.scanFinished = true;
                totalSize += category.totalSize;
                sb.append(category.totalSize / 1024).append(",");
                for (JunkItem item : category.items) {
                    if (item.isSelected()) {
                        selectedSize += item.getSize();
                    }
                }
            }
            sb.replace(sb.length() - 1, sb.length(), ")");
            sb.insert(0, totalSize / 1024);
            // After the scan the shown size is the selected size, not the full total from
            // updateTotalSize.
            final String[] sizes = SizeFormatter.formatParts(selectedSize);

            sizeNeedClean = selectedSize;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    EventTracker.logEvent("Enter_CleanRubbish_Scan_Result");
                    pinnedHeaderListView.setEnabled(true);
                    pinnedHeaderExpandableAdapter.notifyDataSetChanged();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchPathTextView.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    searchPathTextView.setLayoutParams(lp);
                    searchPathTextView.setText(R.string.iy);
                    int progress;
                    // If the 0 to 75 animation is still running, it is cancelled and the bar
                    // continues from its current value; otherwise it restarts at a random 65 to
                    // 86. Either way it reaches 100 in 800 ms.
                    if (animator.isRunning()) {
                        animator.cancel();
                        progress = pbScanBottom.getProgress();
                    } else {
                        progress = (int) (65 + 22 * Math.random());
                    }
                    ValueAnimator anim = ValueAnimator.ofInt(progress, 100).setDuration(800);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int progress = (int) animator.getAnimatedValue();
                            pbScanBottom.setProgress(progress);
                            tvScanContent.setText(getString(R.string.ok, progress));

                        }
                    });
                    anim.start();
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After the bar reaches 100, a 400 ms text animation runs. When it
                            // ends, the text becomes the selected size, so a size of "12.50" with
                            // unit "MB" shows as 12.5MB, since the parsed float drops the trailing
                            // zero.
                            ValueAnimator outAnimator = tvScanContent.createAnimator(400, 1);
                            outAnimator.setInterpolator(new DecelerateInterpolator());
                            outAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    float size = Float.parseFloat(sizes[0]);
                                    String content = String.format("%s %s", getString(R.string.e2), size + sizes[1]);
                                    tvScanContent.setText(content);
                                    ValueAnimator inAnimator = tvScanContent.createAnimator(500, 2);
                                    inAnimator.setStartDelay(200);
                                    inAnimator.start();
                                    inAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The clean button is enabled only once the second
                                            // text animation (500 ms, after a 200 ms delay) ends,
                                            // so the clean cannot start before the result text is
                                            // in place.
                                            progressLayout.setEnabled(true);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            outAnimator.start();
                        }
                    });

                }
            });


        }
    }

    private void startCleanAnimation() {
        isInCleanAnimation = true;
        EventTracker.logEvent("Enter_CleanRubbish_Cleaning");
        // The counter jumps to the selected size so that cleanJunkView counts down from it.
        String[] sizes = SizeFormatter.formatParts(sizeNeedClean);
        totalSizeView.setText(sizes[0]);
        sizeUnitView.setText(sizes[1]);
        final int listTop = totalView.getHeight();
        final int bottomBarHeight = DensityUtil.getNavigationBarHeight(this);
        final int listBottom = mainView.getHeight() - bottomBarHeight;
        // This local animator fades the cleaner image in; it is a different animator from the
        // progress field of the same name.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(cleanerImageView, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The junk dots are built here because initJunkView reads junkLayout's measured
                // size, and then the cleaner animation and the dot and wind animations start 200
                // ms later.
                initJunkView();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation cleanerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.y);
                        cleanerImageView.startAnimation(cleanerAnim);
                        // cleanFinishListener opens the result page when the cleaner animation
                        // ends.
                        cleanerAnim.setAnimationListener(cleanFinishListener);
                        cleanJunkView();
                    }
                }, 200);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // After a 600 ms delay, mCleanLayout grows over 600 ms from the header height to the
        // screen height minus the navigation bar.
        ValueAnimator listMoveAnim = ValueAnimator.ofInt(listTop, listBottom);
        listMoveAnim.setInterpolator(new DecelerateInterpolator());
        listMoveAnim.setDuration(600);
        listMoveAnim.setStartDelay(600);
        listMoveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                ViewGroup.LayoutParams params = mCleanLayout.getLayoutParams();
                int curHeight = (int) animation.getAnimatedValue();
                params.height = curHeight;

                mCleanLayout.setLayoutParams(params);
                // progressLayout shrinks and fades with the move: with listTop 400, listBottom
                // 1800 and a current height of 1100, rate is 0.5.
                float rate = 1 - ((float) (curHeight - listTop) / (listBottom - listTop));
                progressLayout.setScaleX(rate);
                progressLayout.setScaleY(rate);
                progressLayout.setAlpha(rate);
                // On the last frame the value equals listBottom, so the button is hidden and its
                // scale and alpha reset before the cleaner image fades in.
                if (curHeight >= listBottom) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    progressLayout.setAlpha(1);
                    progressLayout.setScaleX(1);
                    progressLayout.setScaleY(1);
                    cleanerImageView.setVisibility(View.VISIBLE);
                    animator.start();
                    progressLayout.setEnabled(true);
                }
            }
        });
        listMoveAnim.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the early redirect in onCreate the list is empty and the adapter and animator are
        // null, hence the null checks here.
        for (JunkCategory cat : mJunkLists) {
            for (JunkItem item : cat.items) {
                item.recycleIcon();
            }
        }
        if (pinnedHeaderExpandableAdapter != null) {
            pinnedHeaderExpandableAdapter.release();
        }
        // Stopping the progress animator ends its updates to the destroyed views.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onChooseChanged(boolean shouldReloadSize) {
        long size = 0;
        for (JunkCategory category : mJunkLists) {
            for (JunkItem item : category.items) {
                if (item.isSelected()) {
                    size += item.getSize();
                }
            }
        }
        if (junkSizeAnim != null && junkSizeAnim.isRunning()) {
            junkSizeAnim.cancel();
        }
        String[] sizeString = SizeFormatter.formatParts(size);
        float toValue = Float.parseFloat(sizeString[0]);
        String unit = sizeString[1];
        // Parsing to float trims the number: "3.50" with unit "MB" is shown as 3.5MB.
        tvScanContent.setText(String.format("%s %s", getString(R.string.e2), toValue + unit));
        sizeNeedClean = size;

    }

    private Animation.AnimationListener cleanFinishListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Adds this clean to the running "Bar_SAVED_TOTAL" before leaving for the result page.
            long totalSize = PrefUtil.getLong("Bar_SAVED_TOTAL", 0L);
            PrefUtil.putLong("Bar_SAVED_TOTAL", totalSize + sizeNeedClean);
            isInCleanAnimation = false;
            Intent intent = new Intent(JunkScanActivity.this, StorageTransActivity.class);
            intent.putExtra("source", source);
            intent.putExtra("resultSize", SizeFormatter.formatParts(sizeNeedClean));
            // Percent is the ceiling of size * 100 / total storage as a double: 300 MB of 64 GiB
            // gives 0.457 and then "1.0%".
            intent.putExtra("resultPercent", Math.ceil(sizeNeedClean * 1.0f * 100 / (totalStorage * 1.0f)) + "%");
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so it gets the same scan
                // cancel and event logging.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns the indices 0 to num - 1 in a random order, or null if num is not positive.
     */
    private Integer[] getRandomListNumber(int num) {
        int size = num;
        if (size <= 0) {
            return null;
        }
        Integer[] result = new Integer[size];
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            indices.add(i);
        }
        Random random = new Random();
        int m = size;
        for (int i = 0; i < size; i++) {
            // With one index left, it is taken directly, as there is nothing left to choose. A
            // num of 1 returns [0].
            if (i == size - 1) {
                result[i] = indices.get(0);
                break;
            }
            // m keeps its starting value, so m - i is the count of indices left: for num 3, picks
            // of 1 and then 0 give [1, 0, 2].
            int j = random.nextInt(m - i);
            result[i] = indices.get(j);
            indices.remove(j);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // A running scan is cancelled first. Otherwise the logged event tells the result page
        // apart from the cleaning animation.
        if (mScanningJunk) {
            JunkCleanService.cancelScan();
            EventTracker.logEvent("Back_CleanRubbish_Scan");
        } else if (!isInCleanAnimation) {
            EventTracker.logEvent("Back_CleanRubbish_Scan_Result");//result page
        } else {
            EventTracker.logEvent("Back_CleanRubbish_Cleaning");//Clearing page
        }
        BoostSessionManager.getInstance().cancel();
        EventTracker.trackExit(this);
        // finish is called without the superclass back handling.
        finish();
    }

    private void showListViewInnerItemDialog(final JunkItem item, final int groupPosition) {

        // A new dialog is made on each click and kept in the field so that CleanItemTask can
        // dismiss it when the clean ends.
        junkInfoDialog = new CleanConfirmDialog(this, R.style.fl);
        junkInfoDialog.setActionListener(new CleanConfirmDialog.ActionListener() {
            @Override
            public void onConfirm() {
                cleanSelectedItemCache(item, groupPosition);
            }

            @Override
            public void onCancel() {
                if (junkInfoDialog != null) {
                    junkInfoDialog.dismiss();
                }
                // Cancel also stops a clean task that is still running and clears the field.
                if (cleanSelectedItemTask != null && !cleanSelectedItemTask.isCancelled()) {
                    cleanSelectedItemTask.cancel();
                    cleanSelectedItemTask = null;
                }
            }
        });
        junkInfoDialog.bindItem(item);
        junkInfoDialog.show();
        // The in-use check runs only once the background package list has loaded.
        if (runningApps != null) {
            junkInfoDialog.checkPackageInUse(item, runningApps);
        }
    }

    private void cleanSelectedItemCache(JunkItem item, int groupPosition) {

        // Each confirm replaces the field with a fresh task, which runs with an empty argument
        // array.
        cleanSelectedItemTask = new CleanItemTask(item, groupPosition);
        cleanSelectedItemTask.execute(new Void[0]);
    }

    /**
     * when click Cache item dialog go to clean button , delete the file under the item
     */
    private class CleanItemTask extends BackgroundTask {
        private JunkItem item;
        private int position;

        public CleanItemTask(JunkItem path, int index) {
            item = path;
            position = index;
        }

        @Override
        protected void onPostExecute(Object result) {
            // doInBackground always returns true after item.clean(), so the cast result is true on
            // every completed run.
            onCleanFinished((Boolean) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return cleanItem((Void[]) params);
        }

        protected Boolean cleanItem(Void... voids) {

            item.clean();
            return true;
        }

        protected void onCleanFinished(Boolean aBoolean) {
            if (junkInfoDialog != null) {
                junkInfoDialog.dismiss();
            }
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(JunkScanActivity.this, R.string.is, 0).show();
            final JunkCategory group = mJunkLists.get(position);
            List<JunkItem> childList = group.items;
            // position is the group index captured at click time. The item is removed from that
            // group, and the group total is rebuilt from every remaining item, selected or not.
            childList.remove(item);
            long groupSize = getHeaderFileSize(childList);
            group.totalSize = groupSize;
            group.allSelected = group.isAllSelected();
            group.noneSelected = group.isNoneSelected();
            // The adapter gets the updated groups, then onChooseChanged recomputes the selected
            // size without the removed item.
            pinnedHeaderExpandableAdapter.setGroups(mJunkLists);
            onChooseChanged(true);

        }
    }

    private long getHeaderFileSize(List<JunkItem> itemList) {

        // Sums every item regardless of selection; an empty list gives 0.
        long itemSize = 0;
        for (JunkItem item : itemList) {
            itemSize += item.getSize();
        }
        return itemSize;
    }

    private void getRunningApps() {


        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // The list returned by JunkProcessUtil.getInstalledPackages (with false) is kept
                // for the in-use check in the item dialog.
                runningApps = JunkProcessUtil.getInstalledPackages(App.get(), false);
            }
        });
    }

    private LayoutAnimationController setListAnim(int flag){
        AnimationSet set = new AnimationSet(true);
        // Flag 0 fades in over 300 ms while sliding from one own width to the right into place
        // over 500 ms; flag 1 fades out while sliding one own width to the left. Any other flag
        // leaves the set empty.
        if(flag == 0){
            Animation alphaAnimation = new AlphaAnimation(0,1);//Transparent 0-1
            alphaAnimation.setDuration(300);
            set.addAnimation(alphaAnimation);
            Animation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,1.0f,TranslateAnimation.RELATIVE_TO_SELF
            ,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);//X axis movement
            translateAnimation.setDuration(500);
            set.addAnimation(translateAnimation);
        }else if(flag == 1) {
            Animation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            set.addAnimation(alphaAnimation);
            Animation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF
                    ,-1.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);//X axis movement
            translateAnimation.setDuration(500);
            set.addAnimation(translateAnimation);
        }

        // A delay of 0.5 staggers each child's start by half of the animation duration.
        LayoutAnimationController controller = new LayoutAnimationController(set,0.5f);

        return controller;
    }

    /**
     * One group row of the result list: totalSize is the sum of all item sizes, scanned marks the
     * final report for this category, and scanFinished is set on every category by flush.
     */
    public static class JunkCategory {
        public String title;
        public long totalSize;
        public boolean allSelected = true;
        public boolean scanned = false;
        public boolean scanFinished = false;
        public boolean noneSelected = false;

        public List<JunkItem> items = new CopyOnWriteArrayList<>();//The junk files of this category


        public JunkCategory(String title) {
            this.title = title;
        }

        /**
         * Stores the result in allSelected as well as returning it. For an empty list this returns
         * true, as isNoneSelected also does. An exception during iteration is ignored, and the
         * value found so far is kept.
         */
        public boolean isAllSelected() {
            boolean selected = true;
            try {
                for (JunkItem item : items) {
                    if (!item.isSelected()) {
                        selected = false;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            allSelected = selected;
            return selected;
        }

        /**
         * Stores the result in noneSelected and returns it; it is true when no item is selected,
         * including when there are no items.
         */
        public boolean isNoneSelected() {
            boolean selected = true;
            for (JunkItem item : items) {
                if (item.isSelected()) {
                    selected = false;
                    break;
                }
            }
            noneSelected = selected;
            return selected;
        }
    }

    private void startProgressAnim() {
        // Runs from 0 to 75 over 15 s with the default easing, writing the percent to both the bar
        // and the text each frame; flush takes over from wherever it stands.
        animator = ValueAnimator.ofInt(0, STOP_PROGRESS).setDuration(15 * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int progress = (int) animator.getAnimatedValue();
                pbScanBottom.setProgress(progress);
                tvScanContent.setText(getString(R.string.ok, progress));
            }
        });
        animator.start();
    }

    @Override
    protected void onPermissionGranted() {
        // Starts the scan that initData skipped for lack of storage access.
        startScan();
    }
}

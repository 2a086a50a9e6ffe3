/*
 * Draws and animates a CPU cooling screen. A four-by-four grid of randomly sized, randomly placed
 * cell images and six thin white bars are built inside two containers. The cells then fall out of
 * view while the bars grow, slide and shrink, and a temperature readout counts down.
 * runCoolingAnimation must run after the containers have been laid out, because every size comes
 * from their current width and height. setHintTextStringByCpuTemp stores the temperature that
 * startTempDropAnimation later converts and counts down, and setExpanded switches between the
 * cooling and ready layouts.
 */
package com.fast.clean.modules.cpuCooling.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.cr.adloader.DensityUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.BitmapEffect;
import com.fast.clean.util.BitmapUtil;
import com.fast.clean.util.FontUtil;
import com.fast.clean.util.SizeUtil;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CPUCleanView extends LinearLayout {

    /**
     * Shared generator for the bar scatter and the random margins; buildLayout and
     * startTempDropAnimation create their own generators.
     */
    Random random = new Random();
    /**
     * Cell images keyed row * 4 + column, with rows counted from the top, so keys run from 0 to 15
     * after buildLayout; dropCells looks cells up by the same key.
     */
    private SparseArray<ImageView> cellViews = new SparseArray<>();
    /**
     * Bars in creation order; runBarAnim visits them in a shuffled order instead.
     */
    private List<View> barViews = new ArrayList<>();
    /**
     * Height of the cell container, captured in runCoolingAnimation. dropCells moves each cell
     * down by this amount, which carries it past the container's bottom edge.
     */
    private int containerHeight;
    private RelativeLayout cellContainer;
    private RelativeLayout barContainer;
    private RelativeLayout coolingLayout;
    private RelativeLayout readyLayout;
    ValueAnimator dropAnimator;
    private TextView tempText;
    private TextView unitText;
    private TextView hintText;
    ValueAnimator tempAnimator;
    /**
     * Set by setExpanded. While it is false, setHintTextStringByCpuTemp updates only the hint and
     * leaves the number and unit text unchanged.
     */
    private boolean expanded;
    private Context context;
    /**
     * Temperature last passed to setHintTextStringByCpuTemp; startTempDropAnimation counts down
     * from it, so that setter must be called first.
     */
    private int cpuTemp;
    /**
     * Degrees removed by the last drop animation. It keeps its previous value when the configured
     * range is missing.
     */
    private int tempDrop;

    public CPUCleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPUCleanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // Inflates the layout as children of this view, so the findViewById calls below search
        // that inflated tree.
        LayoutInflater.from(context).inflate(R.layout.dj, this);

        cellContainer = (RelativeLayout) findViewById(R.id.y2);
        barContainer = (RelativeLayout) findViewById(R.id.of);
        coolingLayout = (RelativeLayout) findViewById(R.id.v_);
        readyLayout = (RelativeLayout) findViewById(R.id.v7);

        tempText = (TextView) findViewById(R.id.a2m);
        unitText = (TextView) findViewById(R.id.a2n);
        hintText = (TextView) findViewById(R.id.a2k);

        tempText.setTypeface(FontUtil.getTypeface());
        unitText.setTypeface(FontUtil.getTypeface());
    }

    /**
     * Builds the grid and bars, then starts both animations. buildLayout must come first because
     * dropCells reads cellViews and runBarAnim iterates barViews. containerHeight is captured
     * before dropCells because each drop's end offset uses it. If this is called before layout,
     * the container sizes are zero: cells sit at their padding offsets and travel no distance, and
     * the bars get no scatter height.
     */
    public void runCoolingAnimation() {
        buildLayout();

        containerHeight = cellContainer.getHeight();

        dropCells();

        runBarAnim(barContainer.getHeight());
    }

    private void runBarAnim(int barContainerHeight) {
        // Picks one shared length for all bars. step is a fifth of the container height, and
        // scatter falls in [step, 4 * step). For a 500 px container, step is 100, so nextInt(300)
        // + 100 gives 100 to 399 px. A zero-height container yields 0.
        int step = barContainerHeight / 5;
        int scatter = barContainerHeight != 0 ? step + random.nextInt(4 * step - step) : 0;

        // The shuffled order decides which bar starts first. The i-th bar in that order waits i *
        // 100 ms, so six bars start at 0, 100, ..., 500 ms. randomBars is null only when there are
        // no bars, and then the loop does nothing.
        Integer[] randomBars = shuffledIndices(barViews.size());
        for (int i = 0; i < barViews.size(); i++) {
            runBarAnim(randomBars == null ? barViews.get(i) : barViews.get(randomBars[i]), scatter, i * 100);
        }
    }

    /**
     * Runs one bar through two phases, after waiting delay ms. In phase one (800 ms), the height
     * grows from 1 to barTransHeight; after 100 ms the bar also slides from its current offset to
     * half the container height over 600 ms. Phase two starts when the growth ends and shrinks the
     * height to 0 over 600 ms.
     */
    private void runBarAnim(final View bar, int barTransHeight, long delay) {
        AnimatorSet animatorSet = new AnimatorSet();

        ValueAnimator barHeight = ValueAnimator.ofInt(1, barTransHeight);
        barHeight.setDuration(800);
        barHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = bar.getLayoutParams();
                // Height changes go through the layout params and setLayoutParams, so the parent
                // lays the bar out again on each frame.
                params.height = h;
                bar.setLayoutParams(params);
            }
        });

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bar, "translationY",
                bar.getTranslationY(), barContainer.getHeight() / 2);
        objectAnimator.setStartDelay(100);
        objectAnimator.setDuration(600);

        final ValueAnimator hideBar = ValueAnimator.ofInt(barTransHeight, 0);
        hideBar.setDuration(600);
        hideBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = bar.getLayoutParams();
                params.height = h;
                bar.setLayoutParams(params);

                // Pushes the bar down as it shrinks, from 1.5 * H - barTransHeight to 1.5 * H for
                // container height H. With H = 400 and barTransHeight = 200, it moves from 400 to
                // 600 px, overriding the offset left by the slide.
                bar.setTranslationY(barContainer.getHeight() / 2 + barContainer.getHeight() - h);
            }
        });

        // Both statements use the same barHeight node, so the slide starts alongside the growth
        // and hideBar waits for the growth to finish.
        animatorSet.play(barHeight).with(objectAnimator);
        animatorSet.play(barHeight).before(hideBar);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    // Drops the cells row by row, starting from the bottom row, in random column order.
    private void dropCells() {
        int duration = 800;
        for (int row = 0; row < 4; row++) {
            Integer[] randomCols = shuffledIndices(4);
            for (int col = 0; col < 4; col++) {
                // Row 0 maps to keys 12 to 15, the bottom row built by buildLayout, and row 3 maps
                // to the top row, keys 0 to 3. cellViews must already hold all sixteen keys, or
                // get returns null.
                ImageView view = cellViews.get((3 - row) * 4 + (randomCols != null ? randomCols[col] : 0));

                float startY = view.getTranslationY();
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                        startY, containerHeight);
                // The accelerating interpolator makes the fall speed up until the end.
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(duration);
                // Rows start 160 ms apart and cells within a row 80 ms apart, so rows overlap. The
                // last cell of the top row starts at 3 * 160 + 3 * 80 = 720 ms and lands at 1520
                // ms.
                animator.setStartDelay(row * 160 + col * 80);
                animator.start();
            }
        }
    }

    /**
     * Returns a random permutation of 0 to count - 1, or null when count is zero or negative. Each
     * entry is drawn without replacement from a shrinking list. For count 3, the first pick comes
     * from three entries, the second from two, and the last position takes the one left.
     */
    private Integer[] shuffledIndices(int count) {
        if (count <= 0) {
            return null;
        }

        Integer[] result = new Integer[count];
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            indices.add(i);
        }

        Random r = new Random();
        for (int i = 0; i < count; i++) {
            // Only one entry remains at this point, so it is taken directly instead of drawing
            // nextInt(1).
            if (i == count - 1) {
                result[i] = indices.get(0);
                break;
            }

            // The bound count - i covers every remaining entry, so any of them may be picked next.
            int idx = r.nextInt(count - i);
            result[i] = indices.get(idx);
            // idx is a primitive int, so this calls List.remove(int) and removes by position, not
            // the Integer whose value equals idx.
            indices.remove(idx);
        }
        return result;
    }

    /**
     * Returns a value in [0, max), or 0 when max is zero or negative, because nextInt rejects a
     * non-positive bound. This keeps buildLayout working when sizes are clamped to zero.
     */
    private int randomOffset(int max) {
        if (max <= 0) {
            return 0;
        }
        return random.nextInt(max);
    }

    /**
     * Adds sixteen cell images and six bars to the containers and records them in cellViews and
     * barViews. Sizes come from the containers' current dimensions, so a completed layout pass is
     * needed. Each call adds a fresh set of views.
     */
    private void buildLayout() {
        final int cellPaddings = DensityUtil.dpToPx(context, 10);

        final int cellMinWidth = DensityUtil.dpToPx(context, 20);
        int side = 4;
        int pad = DensityUtil.dpToPx(context, 30);

        int containerWidth = cellContainer.getWidth();
        // The grid spans the container width minus pad on each side, split into four columns; the
        // rows use only the top half of the container height. At density 2 (pad = 60 px) with a
        // 400 px wide container, cellWidth = (400 - 120) / 4 = 70.
        int cellWidth = (containerWidth - pad * 2) / side;
        int cellHeight = (cellContainer.getHeight() / 2 - pad * 2) / side;
        // Clamped so that a small or unmeasured container yields zero-size slots instead of
        // negative steps.
        if (cellWidth < 0) {
            cellWidth = 0;
        }
        if (cellHeight < 0) {
            cellHeight = 0;
        }

        int heightLimit = cellHeight;
        Random random = new Random();
        for (int i = 0; i < side; i++) {
            for (int j = 0; j < side; j++) {
                // Square side in pixels: 20 dp plus a random amount just under 10 dp.
                int width = random.nextInt(cellPaddings) + cellMinWidth;
                ImageView view = new ImageView(context);

                // r lies in -6..5, and the effect runs only for 1..5, so cells with r from -6 to 0
                // keep the plain bitmap.
                int r = random.nextInt(12) - 6;
                Bitmap bm = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.oi));
                if (r > 0) {
                    bm = BitmapEffect.apply(context, bm, r);
                }
                view.setImageBitmap(bm);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                // Each cell starts at its grid slot, plus cellPaddings, plus a random jitter
                // smaller than one slot. In the 70 px example, column j = 2 gets a leftMargin of
                // 140 + 20 + 0..69, which is 160 to 229 px.
                params.topMargin = i * cellHeight + cellPaddings + randomOffset(heightLimit);
                params.leftMargin = j * cellWidth + cellPaddings + randomOffset(cellWidth);
                view.setLayoutParams(params);
                cellContainer.addView(view);

                // Key i * 4 + j, with i counted from the top; dropCells reverses the row order to
                // start at the bottom.
                cellViews.put(i * 4 + j, view);
            }
        }

        for (int i = 0; i < 6; i++) {
            View bar = new View(context);
            bar.setBackgroundColor(Color.WHITE);

            // Bars are 1 px wide and start with zero height; runBarAnim animates their height and
            // translation later.
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(1, 0);
            // Cases 0 to 2 sit at left margins of cellPaddings, cellMinWidth and pad, and cases 3
            // to 5 mirror them from the right edge. Every bar gets a random top within one cell
            // height.
            switch (i) {
                case 0:
                    barParams.topMargin = randomOffset(heightLimit);
                    barParams.leftMargin = cellPaddings;
                    break;
                case 1:
                    barParams.topMargin = randomOffset(heightLimit);
                    barParams.leftMargin = cellMinWidth;
                    break;
                case 2:
                    barParams.topMargin = randomOffset(heightLimit);
                    barParams.leftMargin = pad;
                    break;
                case 3:
                    barParams.topMargin = randomOffset(heightLimit);
                    barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    barParams.rightMargin = pad;
                    break;
                case 4:
                    barParams.topMargin = randomOffset(heightLimit);
                    barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    barParams.rightMargin = cellMinWidth;
                    break;
                case 5:
                    barParams.topMargin = randomOffset(heightLimit);
                    barParams.rightMargin = cellPaddings;
                    barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            bar.setLayoutParams(barParams);
            barContainer.addView(bar);

            barViews.add(bar);
        }
    }

    /**
     * 温度降低动画
     */
    public void startTempDropAnimation() {
        Random rand = new Random();
        // Expected to be a two-element {min, max} range of degrees to drop.
        float[] cpuRandom = ConfigFacade.getInstance().getAppConfig().getInterval().getCpuCondition().getCPUCool_temp_random();
        int duration = 0;
        if (cpuRandom != null && cpuRandom.length == 2) {
            // An inclusive pick after truncating both ends. For {3, 8}, nextInt(6) + 3 gives 3 to
            // 8, and a drop of 5 gives a 750 ms animation. Any other array leaves tempDrop as it
            // was and duration at 0.
            tempDrop = rand.nextInt((int) (cpuRandom[1] - cpuRandom[0] + 1)) + (int) cpuRandom[0];
            duration = tempDrop * 150;
        }
        // Persisted under this key even when no new drop was drawn.
        PrefUtil.putInt("cpu_cool_drop_temp", tempDrop);
        int src = SizeUtil.convertTemp(cpuTemp);
        int desc = SizeUtil.convertTemp(cpuTemp - tempDrop);
        // Both ends pass through SizeUtil.convertTemp, so resultTemp is the drop measured in the
        // same terms as src and desc, which tempAnimator shows.
        int resultTemp = src - desc;
        Logger2.debug("SYJ_CPU dropResultTemp = " + resultTemp);
        // Counts the hint up from 0 to the drop while tempAnimator counts the reading down from
        // src to desc. Both share the same duration and interpolator and run together.
        dropAnimator = ValueAnimator.ofInt(0, resultTemp).setDuration(duration);
        dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                hintText.setText(context.getString(R.string.f3) + val + " " + SizeUtil.getTempUnit());
            }
        });
        dropAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        tempAnimator = ValueAnimator.ofInt(src, desc);
        tempAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                tempText.setText(String.valueOf(val));
            }
        });
        tempAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(dropAnimator, tempAnimator);
        set.start();
    }

    /**
     * Stores the temperature for startTempDropAnimation and picks one of three hints: at or below
     * the configured minimum, between the bounds, or at or above the maximum. With min 40 and max
     * 60, a temperature of 40 gives the first hint, 50 the second and 60 the third. The number and
     * unit are shown only while expanded.
     */
    public void setHintTextStringByCpuTemp(int temp) {
        cpuTemp = temp;
        int max = ConfigFacade.getInstance().getAppConfig().getInterval().getCpuCondition().getCPUCool_temp_Max();
        if (temp <= ConfigFacade.getInstance().getAppConfig().getInterval().getCpuCondition().getCPUCool_temp_Min()) {
            hintText.setText(context.getString(R.string.c));
        } else if (temp < max) {
            hintText.setText(context.getString(R.string.a));
        } else {
            hintText.setText(context.getString(R.string.b));
        }
        if (expanded) {
            tempText.setText(String.valueOf(cpuTemp));
            unitText.setText(SizeUtil.getTempUnit());
        }
    }

    /**
     * Shows exactly one of the two layouts. Calling this with true before
     * setHintTextStringByCpuTemp lets that call fill in the reading.
     */
    public void setExpanded(boolean expand) {
        this.expanded = expand;

        if (expanded) {
            coolingLayout.setVisibility(VISIBLE);
            readyLayout.setVisibility(GONE);
        } else {
            coolingLayout.setVisibility(GONE);
            readyLayout.setVisibility(VISIBLE);
        }
    }
}

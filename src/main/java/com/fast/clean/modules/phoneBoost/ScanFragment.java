/*
 * Runs the phone-boost scan screen: once the view is laid out it starts an endlessly repeating
 * rotate-and-pulse animation and a background ScanTask. The task either reuses the last scan list
 * held in static fields of PhoneOptimizeActivity or walks running processes, building one
 * InstalledAppJunk per package with a memory figure, then applies a size multiplier and sorts the
 * result. Progress goes through publishProgress into onProgressUpdate, which moves the progress
 * bar and updates the percent text, current package name and freeable total. When the task
 * finishes it nulls mScanTask, so the next animation repeat cancels the animator. Its end callback
 * then slides the UI out and notifies the listener, after which getMemoryCaches exposes the
 * result.
 */
package com.fast.clean.modules.phoneBoost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import be.cr.adloader.BackgroundTask;
import be.cr.adloader.InstalledAppJunk;
import be.cr.adloader.JunkProcessUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.PackageUtil;
import be.cr.adloader.ProcessEntry;
import be.cr.adloader.ProcessQuery;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.SizedItem;

import com.quataza.library.AppEnvironment;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.clean.util.MemoryInfo;
import com.fast.common.App;
import com.fast.common.base.BaseFragment;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ScanFragment extends BaseFragment
{

    /**
     * Fallback multiplier used when the scaled total would reach or exceed physical memory.
     */
    private static final float MIN_SIZE_MULTIPLIER = 1;

    /**
     * Byte thresholds of 10, 50 and 200 MiB that pick the multiplier; smaller totals get larger
     * multipliers.
     */
    private static final int MEMORY_SIZE_LEVEL_HIGH_1 = 10 * 1024 * 1024;
    private static final int MEMORY_SIZE_LEVEL_HIGH_2 = 50 * 1024 * 1024;
    private static final int MEMORY_SIZE_LEVEL_HIGH_3 = 200 * 1024 * 1024;

    /**
     * Paired with the levels above; for example a 30 MiB total falls under level 2 and gets 2f.
     */
    private static final float MEMORY_SIZE_MULTIPLIER_HIGH_1 = 3f;
    private static final float MEMORY_SIZE_MULTIPLIER_HIGH_2 = 2f;
    private static final float MEMORY_SIZE_MULTIPLIER_HIGH_3 = 1.5f;
    private static final float MEMORY_SIZE_MULTIPLIER_HIGH_4 = 1.2f;

    /**
     * Invoked from hide() once the slide-out ends, without a null check, so it must be set before
     * a scan completes.
     */
    private PhoneOptimizeActivity.OnStateChangeListener mListener;

    private TextView mRamSizeTextView;
    private TextView mRamSizeUnitTextView;
    private TextView mScanTextView;
    private TextView mFreeableTextView;
    /**
     * Read once in ScanTask.onPreExecute, so it must be set before the task starts; when true the
     * previous result is reused whatever its age.
     */
    private boolean mFast;

    private ImageView mScanAnimBackgroundView;
    private ImageView mScanAnimView;
    private ImageView mProgressView;
    private TextView mPercentTextView;
    private View mScanAnimLayout;
    private View mScanButtonLayout;

    private ValueAnimator mAnimator;
    private ScanTask mScanTask;

    /**
     * Scan result; the background thread replaces the whole reference rather than editing it, and
     * getMemoryCaches hands it out.
     */
    private List<InstalledAppJunk> mMemoryCaches = Collections.synchronizedList(new ArrayList<InstalledAppJunk>());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.cg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        findViews(view);
        initView();
        EventTracker.track("Enter_PhoneBoost_Scan");
    }

    private void findViews(View view)
    {
        mRamSizeTextView = view.findViewById(R.id.u4);
        mRamSizeUnitTextView = view.findViewById(R.id.u5);
        mScanTextView = view.findViewById(R.id.wg);
        mFreeableTextView = view.findViewById(R.id.j4);
        mScanAnimBackgroundView = view.findViewById(R.id.wc);
        mScanAnimView = view.findViewById(R.id.we);
        mProgressView = view.findViewById(R.id.th);
        mPercentTextView = view.findViewById(R.id.t6);
        mScanAnimLayout = view.findViewById(R.id.wd);
        mScanButtonLayout = view.findViewById(R.id.wf);
        mRamSizeTextView.setTypeface(FontUtil.getTypeface());
        mScanTextView.setTypeface(FontUtil.getTextTypeface());
        mFreeableTextView.setTypeface(FontUtil.getTextTypeface());
    }

    void setOnStateChangeListener(PhoneOptimizeActivity.OnStateChangeListener listener)
    {
        mListener = listener;
    }

    private void initView()
    {
        // Posting defers the work until after layout, so setPercent and getPercent see a real view
        // width; the fragment may be detached by then, hence the activity check.
        mProgressView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActivity() == null)
                {
                    return;
                }
                mScanAnimBackgroundView.setScaleX(0.7f);
                mScanAnimBackgroundView.setScaleY(0.7f);

                long availableMemory = MemoryInfo.getAvailableMemory(App.get());
                long totalMemory = MemoryInfo.getTotalMemory();
                // Share of memory still available, for example 1.5 GB free of 4 GB gives 37.
                int ram = (int) (availableMemory * 100.0f / totalMemory);

                mRamSizeTextView.setText(ram + "%");
                mRamSizeUnitTextView.setText("");
                mFreeableTextView.setText(R.string.qo);

                // Each one-second cycle turns the scan icon a full turn and grows the background
                // from 0.7 to 1.0 scale, fading it over the last fifth.
                mAnimator = ValueAnimator.ofFloat(0, 1);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float progress = (Float) animation.getAnimatedValue();
                        mScanAnimView.setRotation(360 * progress);
                        mScanAnimBackgroundView.setScaleX(0.7f + 0.3f * progress);
                        mScanAnimBackgroundView.setScaleY(0.7f + 0.3f * progress);

                        if (progress >= 0.8)
                        {
                            // At progress 0.9 alpha is 1 - 5 * 0.1 = 0.5, reaching 0 at 1.0.
                            mScanAnimBackgroundView.setAlpha(1 - 5 * (progress - 0.8f));
                        }
                        else
                        {
                            mScanAnimBackgroundView.setAlpha(1f);
                        }

                    }
                });
                mAnimator.setDuration(1000);
                mAnimator.setStartDelay(500);
                mAnimator.setInterpolator(new LinearInterpolator());
                // The repeats stop only through cancel(), either here at a cycle boundary or in
                // onDestroy.
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                        // A finished task nulls mScanTask, so the UI hides at most one cycle after
                        // the scan ends.
                        if (mScanTask == null || mScanTask.isCancelled())
                        {
                            animation.cancel();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // This also fires after cancel(), making it the path into hide(); during
                        // onDestroy hide() returns early because the view is already gone.
                        hide();
                    }
                });

                mAnimator.start();
                // mScanTask doubles as the flag that the repeat listener polls.
                mScanTask = new ScanTask();
                mScanTask.execute();
            }
        });

    }

    /**
     * Sets the bar width as a share of the fragment width, for example 40 percent of 1080 px gives
     * 432 px; it skips once the activity is finishing or the view is gone, since animator
     * callbacks can outlive them.
     */
    private void setPercent(int percent)
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        if (getView() == null)
        {
            return;
        }

        mPercentTextView.setText(getActivity().getString(R.string.ok, percent));
        ViewGroup.LayoutParams params = mProgressView.getLayoutParams();
        params.width = percent * getView().getWidth() / 100;
        mProgressView.setLayoutParams(params);
        mProgressView.invalidate();
    }

    /**
     * Reads the percent back from the bar width, the inverse of setPercent; it returns 0 before
     * layout to avoid dividing by zero.
     */
    private int getPercent()
    {
        if (getView() == null || getView().getWidth() == 0)
            return 0;

        ViewGroup.LayoutParams params = mProgressView.getLayoutParams();
        return params.width * 100 / getView().getWidth();
    }

    /**
     * Looks the name up as a package name and returns null if the lookup throws, which the scan
     * loop treats as an entry to skip.
     */
    private String getApplicationName(String processName)
    {
        PackageManager pm;
        String applicationName = null;
        try
        {
            pm = App.get().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(processName, 0);
            applicationName = pm.getApplicationLabel(info).toString();
        }
        catch (Exception e)
        {
        }
        return applicationName;
    }

    /**
     * Fades the scan area and slides the button layout down by the gap between its top and the
     * fragment bottom, then calls the listener when the slide ends.
     */
    private void hide()
    {
        if(getView()==null){
            return;
        }

        ViewCompat.animate(mScanAnimLayout)
                .alpha(0)
                .setDuration(500)
                .start();

        ViewCompat.animate(mScanButtonLayout)
                .translationY(getView().getBottom() -mScanButtonLayout.getTop())
                .setDuration(500)
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mListener.onStateChanged();
                    }
                })
                .start();

    }

    /**
     * Cancelling the animator triggers onAnimationEnd; removing update listeners first stops
     * further setPercent and scaling calls.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mScanTask != null)
        {
            mScanTask.cancel();
            mScanTask = null;
        }

        if (mAnimator != null)
        {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator.setTarget(null);
        }
    }

    /**
     * Progress values are three strings: a package name or null, a scan percent from 0 to 100, and
     * a total byte count or null.
     */
    private class ScanTask extends BackgroundTask<Void, String, Void>
    {
        /**
         * Bar position at the first real update plus 5; later updates map 0 to 100 onto the
         * remaining width.
         */
        private int basePercent = 0;
        /**
         * Placeholder animation from 0 to 80 that keeps the bar moving until the first real
         * progress update.
         */
        private ValueAnimator animator;
        private boolean useCache = false;

        @Override
        protected void onPreExecute()
        {
            final long thisScanTime = System.currentTimeMillis();
            // The && binds tighter than ||, so mFast alone enables reuse even with an empty list,
            // while the time window also needs a non-empty list.
            useCache = mFast || (thisScanTime - PhoneOptimizeActivity.sLastScanTime <
                    ConfigFacade.getInstance()
                            .getAppConfig()
                            .getInterval()
                            .getPhoneBoost()
                            .getBoost_scan_time())
                    && PhoneOptimizeActivity.sLastScanList.size() > 0;
            animator = ValueAnimator.ofInt(0, 80);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int percent = (Integer) animation.getAnimatedValue();
                    setPercent(percent);
                }
            });
            // One second when reusing and eight otherwise; either way the first progress update
            // cancels it.
            animator.setDuration(useCache ? 1000 : 8000);
            animator.start();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            if (useCache)
            {
                // With an empty list only the stepped progress below runs, and mMemoryCaches keeps
                // its earlier contents.
                if (PhoneOptimizeActivity.sLastScanList.size() > 0)
                {
                    // Wraps the static list itself, so both references share the same entries.
                    mMemoryCaches = Collections.synchronizedList(PhoneOptimizeActivity.sLastScanList);
                    long total = 0;
                    for (int i = 0; i < mMemoryCaches.size(); i++)
                    {
                        if (mMemoryCaches.get(i).isSelected())
                        {
                            total = total + mMemoryCaches.get(i).getSize();
                        }
                    }
                    publishProgress(null, String.valueOf(0), String.valueOf(total));
                }
                int percent = 0;

                // Twenty steps of 5 percent, 50 ms apart, reach 100 in about a second.
                for (int i = 1; i <= 20; ++i)
                {
                    percent += 5;
                    publishProgress(null, String.valueOf(percent), null);
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {

                    }
                }
                return null;
            }

            Map<String, InstalledAppJunk> caches = new HashMap<>();
            ActivityManager activityManager = (ActivityManager) App.get()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            SparseArray<String> pids = new SparseArray<>();

            // Below API 26 real pids come from JunkProcessUtil; from 26 on, keys are this
            // process's pid plus a counter, so each kept package gets a distinct SparseArray key.
            if (Build.VERSION.SDK_INT < 26)
            {
                for (ProcessEntry entity : JunkProcessUtil.getProcessInfos(App.get()))
                {
                    int priority = getScanPriority(entity.getPackageName());
                    // Only priority 1 is kept: own package, whitelisted and protected packages
                    // (-1) and recent packages (0) are skipped.
                    if (priority <= 0)
                    {
                        continue;
                    }
                    // A pid seen twice keeps the last package name stored for it.
                    pids.put(entity.getPid(), entity.getPackageName());
                }
            }
            else
            {
                int index = 0;
                for (SizedItem cache : ProcessQuery.getProcesses(AppEnvironment.context))
                {
                    int priority = getScanPriority(cache.getPackageName());
                    if (priority <= 0)
                    {
                        continue;
                    }
                    pids.put(Process.myPid() + index, cache.getPackageName());
                    index++;
                }
            }

            // At most 30 entries are measured. max is half of total memory split across them, for
            // example 4 GiB over 20 entries gives about 107 MB; it is capped for nextInt, and
            // Math.max guards against zero entries.
            int length = Math.min(pids.size(), 30);
            int max = (int) Math.min(Integer.MAX_VALUE, MemoryInfo.getTotalMemory() / 2 / Math.max(length, 1));

            for (int i = 0; i < length; i++)
            {

                Debug.MemoryInfo processMemoryInfo[] = activityManager.getProcessMemoryInfo(new int[]{pids.keyAt(i)});

                // Measured against all collected entries, so with 40 entries the last measured
                // index 29 reports 72, and the final publish brings it to 100.
                int percent = 100 * i / pids.size();
                String appName = getApplicationName(pids.valueAt(i));

                if (TextUtils.isEmpty(appName))
                {
                    publishProgress(null, String.valueOf(percent), null);
                    continue;
                }

                InstalledAppJunk cache = caches.get(pids.valueAt(i));
                if (pids.valueAt(i) == null)
                {
                    publishProgress(null, String.valueOf(percent), null);
                    continue;
                }
                // getTotalPss reports kilobytes; multiplying by 1024 gives bytes.
                int pss = processMemoryInfo[0].getTotalPss() * 1024;
                // A zero reading, or one over 200 MiB, is replaced by a random value with a 30 MiB
                // floor; for example a draw of 10 MiB becomes 40 MiB.
                if (pss == 0)
                {
                    int random = new Random().nextInt(max);
                    if (random < 30 * 1024 * 1024)
                    {
                        random += 30 * 1024 * 1024;
                    }
                    pss = random;
                }
                else if (pss > 200 * 1024 * 1024)
                {
                    int random = new Random().nextInt(max);
                    if (random < 30 * 1024 * 1024)
                    {
                        random += 30 * 1024 * 1024;
                    }
                    pss = random;
                }
                // Several pids of one package add into a single entry.
                if (cache == null)
                {
                    cache = new InstalledAppJunk(App.get(), appName, pids.valueAt(i));
                    cache.memorySize += pss;
                    caches.put(pids.valueAt(i), cache);
                }
                else
                {
                    cache.memorySize += pss;
                }

                // Selected total recomputed on every pass so each update shows the running figure.
                long total = 0;
                for (InstalledAppJunk appJunkItemEntity : caches.values())
                {
                    if (appJunkItemEntity.isSelected())
                    {
                        total = total + appJunkItemEntity.getSize();
                    }
                }

                publishProgress(cache.packageName, String.valueOf(percent), String.valueOf(total));
            }


            long total = 0;
            for (InstalledAppJunk appJunkItemEntity : caches.values())
            {
                if (appJunkItemEntity.isSelected())
                {
                    total = total + appJunkItemEntity.getSize();
                }
            }
            float percent;

            // Picks the multiplier by total, for example 120 MiB gives 1.5; the check after it
            // falls back to 1 when the scaled total would reach total memory.
            if (total <= MEMORY_SIZE_LEVEL_HIGH_1)
            {
                percent = MEMORY_SIZE_MULTIPLIER_HIGH_1;
            }
            else if (total <= MEMORY_SIZE_LEVEL_HIGH_2)
            {
                percent = MEMORY_SIZE_MULTIPLIER_HIGH_2;
            }
            else if (total <= MEMORY_SIZE_LEVEL_HIGH_3)
            {
                percent = MEMORY_SIZE_MULTIPLIER_HIGH_3;
            }
            else
            {
                percent = MEMORY_SIZE_MULTIPLIER_HIGH_4;
            }
            if (total * percent >= MemoryInfo.getTotalMemory())
            {
                percent = MIN_SIZE_MULTIPLIER;
            }

            Logger2.info("phoneboost: total:" + total + " factor:" + percent);

            total = 0;
            // The multiplier is applied to every entry, then the selected total is rebuilt from
            // the scaled sizes.
            for (InstalledAppJunk appJunkItemEntity : caches.values())
            {
                appJunkItemEntity.setSizeMultiplier(percent);
                if (appJunkItemEntity.isSelected())
                {
                    total = total + appJunkItemEntity.getSize();
                }
            }

            mMemoryCaches = Collections.synchronizedList(new ArrayList<InstalledAppJunk>(caches.values()));
            // Orders selected entries first, then by descending size; equal sizes compare as 0.
            Collections.sort(mMemoryCaches, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return compareCaches((InstalledAppJunk) o1, (InstalledAppJunk) o2);
                }

                public int compareCaches(InstalledAppJunk h1, InstalledAppJunk h2)
                {
                    if (h1.isSelected() && !h2.isSelected())
                    {
                        return -1;
                    }
                    if (!h1.isSelected() && h2.isSelected())
                    {
                        return 1;
                    }
                    return ((h2.getSize() >= h1.getSize()) ? h2.getSize() == h1.getSize() ? 0 : 1 : -1);
                }
            });

            // Final update carries the scaled total; the timestamp opens the reuse window checked
            // in onPreExecute.
            publishProgress(null, String.valueOf(100), String.valueOf(total));
            PhoneOptimizeActivity.sLastScanTime = System.currentTimeMillis();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values)
        {

            // The first real update stops the placeholder so the two don't fight over the bar.
            if (animator.isRunning())
            {
                animator.cancel();
            }
            // For example, if the placeholder stopped at 40 then basePercent is 45, and a value of
            // 50 gives 45 + 50 * 55 / 100 = 72.
            if (basePercent == 0)
            {
                basePercent = getPercent() + 5;
            }
            int percent = basePercent + (Integer.valueOf(values[1])) * (100 - basePercent) / 100;
            setPercent(percent);
            if (values[0] != null)
            {
                mScanTextView.setText(App.get().getString(R.string.oi, values[0]));
            }
            if (values[2] != null)
            {
                // formatParts splits the byte count into the number and unit shown in the two text
                // views.
                String[] size = SizeFormatter.formatParts(Long.parseLong(values[2]));
                mRamSizeTextView.setText(size[0]);
                mRamSizeUnitTextView.setText(size[1]);
                mFreeableTextView.setText(R.string.i_);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Clearing the field is what the animation's repeat listener waits for before hiding
            // the screen.
            mScanTask = null;
            mScanTextView.setText("");
        }

        /**
         * Returns -1 to exclude a package, 0 for a low-priority recent package, and 1 to include
         * it; the scan keeps only positive values.
         */
        private int getScanPriority(String packageName)
        {
            //自己
            if (packageName.equals(App.get().getPackageName()))
            {
                return -1;
            }
            if (isWhiteListed(packageName))
            {
                return -1;
            }
            if (PackageUtil.getProtectedPackages().contains(packageName))
            {
                return -1;
            }
            //低优
            if (PackageUtil.getRecentPackages().contains(packageName))
            {
                return 0;
            }
            return 1;
        }

        /**
         * Reads the user's whitelist set from shared preferences; a missing set counts as not
         * whitelisted.
         */
        private boolean isWhiteListed(String packageName)
        {
            Set<String> whiteList = App.get()
                    .getSharedPreferences("white_list", Context.MODE_PRIVATE)
                    .getStringSet("selected_app_name_set", null);
            if (whiteList != null && whiteList.contains(packageName))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Holds the last assigned list; before a scan completes it is the initial empty list.
     */
    public List<InstalledAppJunk> getMemoryCaches()
    {
        return mMemoryCaches;
    }

    public void setFast(boolean fast)
    {
        mFast = fast;
    }

    public boolean isFast()
    {
        return mFast;
    }
}

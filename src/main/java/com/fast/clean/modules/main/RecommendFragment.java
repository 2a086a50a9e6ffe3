/*
 * Card that shows either a big-file summary or an installed-apps summary, chosen on each resume
 * from the Recommend config and stored last-use times. onResume asks getShowIndex for 0, 1 or -1
 * and rebuilds the card only when that index differs from mIndex. Building fills three text views
 * and a button, then later reports readiness to the PreparedListener with true. Disabling the card
 * or switching it reports false first. The app summary comes from an RxJava stream over
 * AppSizeSource, whose subscription is held in mAppSizeDisposable and disposed when the view is
 * destroyed or a new stream starts.
 */
package com.fast.clean.modules.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import be.cr.adloader.FileInfo;
import be.cr.adloader.IgnoreManager;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import be.cr.adloader.SettingsStore;
import be.cr.adloader.SizeFormatter;

import com.quataza.library.ui.main.AppManagerActivity;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.ScanTimeUtils;
import com.fast.cleaner.bigfilemanager.ui.BigFileActivity;
import com.fast.common.base.BaseFragment;
import com.fast.common.config.ConfigFacade;
import com.fast.common.config.bean.AppConfig;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Random;

public class RecommendFragment extends BaseFragment {
    /**
     * Index of the card last built. onResume compares against it to skip rebuilding, and
     * getShowIndex reuses it to break ties.
     */
    private int mIndex = -1;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mButton;
    private Disposable mAppSizeDisposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findViews(view);
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a size result still in flight from writing to the text views of the
        // destroyed view.
        if (mAppSizeDisposable != null) {
            mAppSizeDisposable.dispose();
            mAppSizeDisposable = null;
        }
        // The next view is built afresh on resume.
        mIndex = -1;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppConfig.Recommend metadata = ConfigFacade.getInstance().getAppConfig().getRecommend();
        // A disabled card reports false on every resume and leaves mIndex unchanged.
        if (!metadata.enable) {
            if (mListener != null) mListener.onFragmentPrepared(false);

            return;
        }

        int showIndex = getShowIndex(metadata);

        // Equal indexes mean the card already shows the right content, so nothing is redone and
        // the listener is not called; this includes two resumes in a row with nothing eligible.
        if (mIndex != showIndex) {
            mIndex = showIndex;

            // Reports false before the new content is built; true follows later from the delayed
            // post in the init methods.
            if (mListener != null) mListener.onFragmentPrepared(false);

            switch (mIndex) {
                case 0:
                    initBigFile();
                    EventTracker.logEvent("Show_Mainpage_Carousel", "0");
                    break;
                case 1:
                    initAppManager();
                    EventTracker.logEvent("Show_Mainpage_Carousel", "1");
                    break;
                default:
                    if (mListener != null) mListener.onFragmentPrepared(false);
                    break;
            }
        }
    }

    // 0 = big files, 1 = app manager, -1 = nothing to recommend
    private int getShowIndex(AppConfig.Recommend cfg) {
        // A missing timestamp reads as 0, so a feature never recorded is eligible as soon as its
        // config flag is on.
        long lastBigFileTime = SettingsStore.getLong("rec_big_file_show_time", 0L);
        long lastAppManagerTime = SettingsStore.getLong("am_last_use_time", 0L);
        long currentTime = System.currentTimeMillis();
        // A feature is eligible once interval days have passed since its timestamp; with interval
        // 3 that is 3 × 86,400,000 = 259,200,000 ms.
        boolean enableBigFile = (currentTime - lastBigFileTime) >= 86400000L * cfg.interval && cfg.bigFile;
        boolean enableAppManager = (currentTime - lastAppManagerTime) >= 86400000L * cfg.interval && cfg.appManager;

        // With at most one eligible feature the answer is direct: big file if eligible, then app
        // manager, otherwise -1.
        if (!enableBigFile || !enableAppManager) {
            return enableBigFile ? 0 : enableAppManager ? 1 : -1;
        }

        // When both are eligible, the feature with the older timestamp is shown. For example, big
        // file at 1,000 and app manager at 5,000 gives min 1,000 and returns 0. Equal timestamps
        // keep the current card, or pick 0 or 1 at random when none is shown yet.
        long min = Math.min(lastBigFileTime, lastAppManagerTime);
        Random random = new Random();
        if (lastBigFileTime == lastAppManagerTime) {
            return mIndex == -1 ? random.nextInt(2) : mIndex;
        } else if (min == lastBigFileTime) {
            return 0;
        } else if (min == lastAppManagerTime) {
            return 1;
        } else {
            return random.nextInt(2);
        }
    }

    private void initAppManager() {
        final long startTime = System.currentTimeMillis();
        // Sizes load on the Schedulers.io() scheduler. The result is observed on the main thread
        // because it updates views.
        if (mAppSizeDisposable != null) mAppSizeDisposable.dispose();
        // AppSizeSource scans the apps and queries their sizes, emitting one Long[] of {app count,
        // total size} when the last size arrives.
        mAppSizeDisposable = Observable.create(new AppSizeSource(this)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Long[]>() {
                    @Override
                    public void accept(Long[] integers) throws Exception {
                        long appNum = integers[0];
                        long totalSize = integers[1];
                        mTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.hd));
                        // Figures are shown only when both the count and the total are positive;
                        // otherwise the fallback texts nw and bb appear, with button text e0.
                        if (appNum > 0 && totalSize > 0) {
                            mTextView1.setText(Html.fromHtml(getString(R.string.ns, appNum)));
                            mTextView2.setText(SizeFormatter.format(totalSize));
                            mTextView3.setText(R.string.nt);
                            mButton.setText(R.string.nz);
                        } else {
                            mTextView1.setText(R.string.nw);
                            mTextView2.setText(R.string.bb);
                            mTextView3.setText(R.string.nt);
                            mButton.setText(R.string.e0);
                        }
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityLogged(RecommendFragment.this, new Intent(getActivity(), AppManagerActivity.class));
                                EventTracker.logEvent("Click_Mainpage_Carousel", "1");
                            }

                            private void startActivityLogged(RecommendFragment fragment, Intent intent) {
                                Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/main/RecommendFragment;->startActivity(Landroid/content/Intent;)V");
                                if (intent == null) {
                                    return;
                                }
                                fragment.startActivity(intent);
                            }
                        });
                        // keep the card hidden for at least two seconds after loading started
                        long time = 2000 - (System.currentTimeMillis() - startTime);
                        mButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) mListener.onFragmentPrepared(true);
                            }
                        }, time > 0 ? time : 0);
                    }
                });
    }

    private void initBigFile() {
        // Reads the files kept from the last scan and sums their sizes; an empty list gives size 0
        // and leads to the fallback texts.
        List<FileInfo> data = IgnoreManager.getInstance().getScanResult().getFiles();
        long size = 0;
        for (FileInfo fileInfo : data) {
            size += fileInfo.getSize();
        }
        long lastScanTime = SettingsStore.getLong("last_scan_time", 0L);
        mTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.hd));

        // Counts are shown only for a non-empty, non-zero result whose last_scan_time
        // ScanTimeUtils.isRecent accepts; an older scan falls back to nw and j2.
        if (data.size() > 0 && size > 0 && ScanTimeUtils.isRecent(lastScanTime)) {
            mTextView1.setText(Html.fromHtml(getString(R.string.nu, data.size())));
            mTextView2.setText(SizeFormatter.format(size));
            mTextView3.setText(R.string.nv);
            mButton.setText(R.string.nz);
        } else {
            mTextView1.setText(R.string.nw);
            mTextView2.setText(R.string.j2);
            mTextView3.setText(R.string.nv);
            mButton.setText(R.string.e0);
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityLogged(RecommendFragment.this, new Intent(getActivity(), BigFileActivity.class));
                EventTracker.logEvent("Click_Mainpage_Carousel", "0");

            }

            private void startActivityLogged(RecommendFragment fragment, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/main/RecommendFragment;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                fragment.startActivity(intent);
            }
        });
        // The data here is read synchronously, so the listener waits a fixed 2000 ms instead of
        // the remainder computed in initAppManager.
        mButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onFragmentPrepared(true);
            }
        }, 2000);
    }

    /**
     * Runs from onViewCreated, which precedes onResume, so the views exist before either init
     * method writes to them.
     */
    private void findViews(View root) {
        mTextView1 = root.findViewById(R.id.zw);
        mTextView2 = root.findViewById(R.id.zx);
        mTextView3 = root.findViewById(R.id.zy);
        mButton = root.findViewById(R.id.ec);
    }

    /**
     * Optional; every call site checks for null, so without a listener the card still fills in but
     * reports nothing.
     */
    private PreparedListener mListener;

    public void setListener(PreparedListener listener) {
        mListener = listener;
    }

    public interface PreparedListener {
        /**
         * refresh is false when the card is disabled or about to change, and true once new content
         * has been filled in.
         */
        void onFragmentPrepared(boolean refresh);
    }
}

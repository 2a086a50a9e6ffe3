/*
 * Photo cleaner hub screen that starts a shared PhotoScanManager scan for similar and blurry
 * photos and shows a scan animation. It then shows a result summary with up to four preview photos
 * per category, running counts and byte totals, and entries to the detail screens and the photo
 * trash. Scan callbacks add per-category counts and sizes into fields. updateTopUI and
 * stopAnimationShowProgress turn those fields into header text, and the final summary appears only
 * once both done flags are set. Returning from a detail screen rebuilds both sections from the
 * manager's current results. Back navigation may show a stored interstitial ad, and the scan state
 * is reset on leaving and on destroy.
 */
package com.fast.clean.modules.photocleaner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import be.cr.adloader.ActivityTracker;
import be.cr.adloader.NativeAdCardModel;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.PhotoItem;
import be.cr.adloader.ResultPageAdManager;
import be.cr.adloader.PhotoGroup;
import be.cr.adloader.SizeFormatter;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoActivity;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoScanner;
import com.fast.clean.modules.photocleaner.recyclephoto.RecyclePhotoActivity;
import com.fast.clean.modules.photocleaner.similarphoto.DuplicatePhotoGridView;
import com.fast.clean.modules.photocleaner.similarphoto.SimilarPhotoActivity;
import com.fast.clean.modules.photocleaner.similarphoto.ScanSimilarPhotoUtil;
import com.fast.clean.modules.photocleaner.view.ScanPhotoAnimationView;
import com.fast.clean.modules.photocleaner.view.TouchLinearLayout;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;

import java.util.HashMap;
import java.util.List;

public class PhotoManagerActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code for the similar-photo screen; onActivityResult matches the returned result code
     * against this value and BLURRY_REQUEST_CODE.
     */
    public static final int DUPLICATE_REQUEST_CODE = 10001;

    private ScanPhotoAnimationView scanPhotoAnimationView;
    private DuplicatePhotoGridView duplicatePhotoGridView;
    private DuplicatePhotoGridView blurryPhotoGridView;
    private PhotoAdapter duplicateAdapter, blurryAdapter;
    /**
     * Each flag is set once by its scanner's onScanFinished. Only when both are true does the
     * header switch to the final summary and progress callbacks stop touching the scan line.
     */
    private boolean similarScanDone = false, blurryScanDone = false;
    /**
     * Byte totals per category, grown by scan callbacks and recomputed from the manager in
     * onActivityResult; the header shows their sum.
     */
    private long totalSimilarPhotoSize = 0, totalBlurryPhotoSize = 0;
    private TextView tvDuplicatePhotoSize, tvBlurryPhotoSize;
    private LinearLayout llDuplicate, llBlurry;
    private TextView mPhotoSizeTextView, mPhotoSizeUnitTextView, mScanTextView, mTotalTextView;
    private RelativeLayout rlNoAnimationView;
    private LinearLayout llPhotoTrashButton;
    /**
     * True until stopAnimationShowProgress first runs, which makes that method one-shot;
     * onBackPressed also uses it to tell a back from the scan page apart from one on the result
     * page.
     */
    private boolean animationRunning = true;
    /**
     * These counts include every photo found, not just the at most four previews the adapters
     * hold.
     */
    private int duplicatePhotoCount = 0, blurryPhotoCount = 0;
    public static final int BLURRY_REQUEST_CODE = 10002;
    private CardView adCardView;
    private NativeAdCardModel adCardModel;
    /**
     * Stored by onAdShown; onBackPressed shows it, if still valid, instead of finishing.
     */
    private Ad2 mIntAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ao);

        initActionbar();
        initUI();
        // The scan is started before initData creates the adapters, so early group callbacks can
        // find duplicateAdapter null.
        scanAndFindPhoto();
        initData();
        setEvents();
        // The trash entry stays hidden until stopAnimationShowProgress ends the animation.
        llPhotoTrashButton.setVisibility(View.GONE);
        scanPhotoAnimationView.startScanAnimation();
		
		processIntent(getIntent());

        EventTracker.track("Enter_Photo_Cleaner");

		loadIntAd();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		processIntent(intent);
	}

	private void processIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}

		// A launch from a notification is tracked separately. The source extra is logged and
		// tracked for every intent, including those that arrive through onNewIntent.
		if (intent.getBooleanExtra("Notification", false))
		{
			EventTracker.track("Click_Notification——All");
		}

		String source = intent.getStringExtra("source");
		Logger2.log(" processIntent PhotoManager", source);
		EventTracker.track("show_resultpage_photo_cleaner", source);
	}

    private void initUI()
    {
        scanPhotoAnimationView = (ScanPhotoAnimationView) findViewById(R.id.wi);
        rlNoAnimationView = (RelativeLayout) findViewById(R.id.uw);
        
        rlNoAnimationView.setVisibility(View.GONE);
        scanPhotoAnimationView.setVisibility(View.VISIBLE);

        duplicatePhotoGridView = (DuplicatePhotoGridView) findViewById(R.id.jk);
        blurryPhotoGridView = (DuplicatePhotoGridView) findViewById(R.id.jj);
        tvDuplicatePhotoSize = (TextView) findViewById(R.id.a3d);
        tvBlurryPhotoSize = (TextView) findViewById(R.id.a3c);

        llDuplicate = (TouchLinearLayout) findViewById(R.id.oy);
        llBlurry = (TouchLinearLayout) findViewById(R.id.oq);

        llPhotoTrashButton = (LinearLayout) findViewById(R.id.p4);

        
        mPhotoSizeTextView = (TextView) findViewById(R.id.u4);
        mPhotoSizeUnitTextView = (TextView) findViewById(R.id.u5);
        mScanTextView = (TextView) findViewById(R.id.wg);
        mTotalTextView = (TextView) findViewById(R.id.j4);
        
        mPhotoSizeTextView.setTypeface(FontUtil.getTypeface());
        mScanTextView.setTypeface(FontUtil.getTextTypeface());
        mPhotoSizeUnitTextView.setTypeface(FontUtil.getTextTypeface());
        
        adCardView = findViewById(R.id.b_);
    }

    private void scanAndFindPhoto()
    {
        // Clears the shared manager before this screen registers its two listeners; start() at the
        // end of the method then runs both scanners.
        PhotoScanManager.getInstance().reset();

        PhotoScanManager.getInstance().addSimilarListener(new ScanSimilarPhotoUtil.SimilarPhotoScanListener()
        {
            @Override
            public void onScanFinished()
            {
                Logger2.log("duplicate finished");

                HashMap<String, String> values = new HashMap<>();
                values.put("count", String.valueOf(duplicatePhotoCount));
                values.put("size", String.valueOf(totalSimilarPhotoSize));
                EventTracker.track("Photo_Scan_Finish", "duplicate", values);

                similarScanDone = true;
                // The similar scan finishing ends the animation even while the blurry scan is
                // still running.
                stopAnimationShowProgress();

                // Whichever scanner finishes second triggers the final summary. If blurry finishes
                // first, its own check of similarScanDone fails, and this branch completes the
                // summary.
                if (blurryScanDone)
                {
                    updateTopUI();
                }
            }

            @Override
            public void onPhotoScanned(PhotoItem photoItem)
            {
                Logger2.log("search path duplicate:" + photoItem.getPath());
                // Once both scans are done, late progress callbacks return early so that a path
                // does not overwrite the final summary text.
                if (similarScanDone && blurryScanDone)
                {
                    return;
                }
                mScanTextView.setText(App.get().getString(R.string.oi, photoItem.getPath()));
                // The first scanned similar photo already swaps the animation for the result
                // layout; later calls do nothing because animationRunning is then false.
                stopAnimationShowProgress();
            }

            @Override
            public void onGroupScanned(PhotoGroup photoGroup)
            {
                List<PhotoItem> group = photoGroup.getPhotos();
                for (PhotoItem photo : group)
                {
                    // Previews are capped at four, and the null check skips them until initData
                    // has run; counting and size still cover every photo in the group.
                    if (duplicateAdapter != null && !reachFourPhoto(0))
                    {
                        duplicateAdapter.addItem(photo);
                    }
                }

                duplicatePhotoCount += group.size();

                totalSimilarPhotoSize += photoGroup.getTotalSize();
                tvDuplicatePhotoSize.setText(SizeFormatter.format(totalSimilarPhotoSize));
                updateTopUI();
            }
        });

		PhotoScanManager.getInstance().addBlurryCallback(new BlurryPhotoScanner.ScanCallback()
		{
			@Override
			public void onScanFinished()
			{
				Logger2.log("blurry finished");
				blurryScanDone = true;

				HashMap<String, String> values = new HashMap<>();
				values.put("count", String.valueOf(blurryPhotoCount));
				values.put("size", String.valueOf(totalBlurryPhotoSize));
				EventTracker.track("Photo_Scan_Finish", "blurry", values);

				if (similarScanDone)
				{
					updateTopUI();
				}
			}

			@Override
			public void onPhotoUpdated(PhotoItem blurryPhoto)
			{
				Logger2.log("search path blurry:" + blurryPhoto.getPath());
				if (similarScanDone && blurryScanDone)
				{
					return;
				}
				// Blurry paths take over the scan line only after the similar scan has finished,
				// so the two scanners don't alternate on it.
				if (similarScanDone)
				{
					mScanTextView.setText(App.get().getString(R.string.oi, blurryPhoto.getPath()));
				}
			}

			@Override
			public void onPhotoAnalyzed(PhotoItem photoItem)
			{
				// Same four-preview cap as the duplicate grid; count and size still grow for each
				// analyzed photo.
				if (!reachFourPhoto(1))
				{
					blurryAdapter.addItem(photoItem);
				}

                blurryPhotoCount++;

				totalBlurryPhotoSize += photoItem.getSize();
				tvBlurryPhotoSize.setText(SizeFormatter.format(totalBlurryPhotoSize));

				updateTopUI();
			}
		});


        PhotoScanManager.getInstance().start();
    }

    private void stopAnimationShowProgress()
    {
        // Runs its body at most once, and not while the activity is finishing.
        if (animationRunning && !isFinishing())
        {
            scanPhotoAnimationView.setScanDone(true);
            scanPhotoAnimationView.setVisibility(View.GONE);
            rlNoAnimationView.setVisibility(View.VISIBLE);
            llPhotoTrashButton.setVisibility(View.VISIBLE);
            EventTracker.track("show_resultpage_photo_cleaner");
            animationRunning = false;

            // With nothing found yet, the header shows a formatted zero instead of being left
            // empty.
            if (totalBlurryPhotoSize + totalSimilarPhotoSize == 0)
            {
                String[] temp = SizeFormatter.formatParts(0L);
                mPhotoSizeTextView.setText(temp[0]);
                mPhotoSizeUnitTextView.setText(temp[1]);
            }
        }
    }

    private void initActionbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.mu));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setEvents()
    {
        llPhotoTrashButton.setOnClickListener(this);
        llDuplicate.setOnClickListener(this);
        llBlurry.setOnClickListener(this);
    }

    private void updateTopUI()
    {
        // Only after both scans finish does the header get the final title and the combined count;
        // for example, 3 similar plus 2 blurry photos pass 5 to R.string.nb.
        if (similarScanDone && blurryScanDone)
        {
            Logger2.log("all finished");
            mTotalTextView.setText(getString(R.string.nc));
            String[] size = SizeFormatter.formatParts(totalBlurryPhotoSize + totalSimilarPhotoSize);
            mPhotoSizeTextView.setText(size[0]);
            mPhotoSizeUnitTextView.setText(size[1]);
            mScanTextView.setText(getString(R.string.nb, (duplicatePhotoCount + blurryPhotoCount)));
        }
        else
        {
            // While either scan is still running, only the combined size is refreshed.
            String[] size = SizeFormatter.formatParts(totalBlurryPhotoSize + totalSimilarPhotoSize);

            mPhotoSizeTextView.setText(size[0]);
            mPhotoSizeUnitTextView.setText(size[1]);
        }
    }

	private void initData()
	{
		duplicateAdapter = new PhotoAdapter(this);
		blurryAdapter = new PhotoAdapter(this);

		duplicatePhotoGridView.setAdapter(duplicateAdapter);
		blurryPhotoGridView.setAdapter(blurryAdapter);

		String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_native.placement;

		// An empty configured placement falls back to the name result_native.
		adCardModel = new NativeAdCardModel(TextUtils.isEmpty(placement) ? "result_native" : placement);
		adCardModel.loadInto(adCardView, new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		EventTracker.track("showchance_photonative");
	}

    // 0 duplicate ; 1 blurry
    private boolean reachFourPhoto(int type)
    {
        // Any type other than 0 or 1 returns false, so no cap is applied.
        if (type == 0)
        {
            return duplicateAdapter.getCount() >= 4;
        }
        else if (type == 1)
        {
            return blurryAdapter.getCount() >= 4;
        }
        return false;
    }


	@Override
	public void onClick(View v)
	{
		// The two section rows open their detail screens for a result, so the totals can be
		// rebuilt on return; the trash button opens its screen without one.
		switch (v.getId())
		{
		case R.id.oy:
			Intent i = new Intent(PhotoManagerActivity.this, SimilarPhotoActivity.class);
			startActivityForResult(i, DUPLICATE_REQUEST_CODE);
			EventTracker.track("click_duplicate_photo");
			break;
		case R.id.oq:
			Intent intent = new Intent(PhotoManagerActivity.this, BlurryPhotoActivity.class);
			startActivityForResult(intent, BLURRY_REQUEST_CODE);
			EventTracker.track("click_blurry_photo");
			break;
		case R.id.p4:
			startActivity(new Intent(this, RecyclePhotoActivity.class));
			EventTracker.track("click_button_photo_trash");
			break;
		}
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to either request-code value rebuilds both sections from the
        // manager's current results, whichever screen returned.
        if (resultCode == 10001 || resultCode == 10002)
        {
            // duplicate
            {
                totalSimilarPhotoSize = 0;
                duplicateAdapter.clear();
                // The count is read from the scan util itself, while the size is summed over its
                // groups below.
                duplicatePhotoCount = PhotoScanManager.getInstance().getSimilarPhotoScanUtil().getPhotoCount();
                for (PhotoGroup group : PhotoScanManager.getInstance().getSimilarPhotoScanUtil().getGroups())
                {
                    totalSimilarPhotoSize += group.getTotalSize();
                    // The cap is checked per photo, so the grid never holds more than four.
                    for (PhotoItem photo : group.getPhotos())
                    {
                        if (duplicateAdapter.getCount() < 4)
                        {
                            duplicateAdapter.addItem(photo);
                        }
                    }
                }
                tvDuplicatePhotoSize.setText(SizeFormatter.format(totalSimilarPhotoSize));
            }
            // blurry
            {
                totalBlurryPhotoSize = 0;
                blurryAdapter.clear();
                blurryPhotoCount = PhotoScanManager.getInstance().getBlurryPhotoScanner().getBlurryCount();
                List<PhotoItem> photos = PhotoScanManager.getInstance().getBlurryPhotoScanner().getBlurryPhotos();
                // A null list leaves the blurry total at 0 and the grid empty.
                if (photos != null)
                {
                    for (PhotoItem photo : photos)
                    {
                        totalBlurryPhotoSize += photo.getSize();
                        if (blurryAdapter.getCount() < 4)
                        {
                            blurryAdapter.addItem(photo);
                        }
                    }
                }
                tvBlurryPhotoSize.setText(SizeFormatter.format(totalBlurryPhotoSize));
            }

            // Refreshes the header with the rebuilt totals, in the same final-summary form that
            // updateTopUI uses.
            afterDeletePhotoReadPhotosAgain();
        }
    }

    private void afterDeletePhotoReadPhotosAgain()
    {
        // 32 dp is converted to pixels and set with COMPLEX_UNIT_PX, so the text keeps the same dp
        // size on any screen density.
        mScanTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(this, 32));
        mScanTextView.setText(getString(R.string.nb, (duplicatePhotoCount + blurryPhotoCount)));
        String[] result = SizeFormatter.formatParts(totalBlurryPhotoSize + totalSimilarPhotoSize);
        mPhotoSizeTextView.setText(result[0]);
        mPhotoSizeUnitTextView.setText(result[1]);
    }

	private void loadIntAd()
	{
		String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_int.placement;
		AdManager.getInstance().loadAd(placement, new AdListener2()
		{
			@Override
			public void onAdLoaded(AdConfig.AdUnit adUnit)
			{
				// while this screen is still open, request the next ad and leave
				if (ActivityTracker.getInstance().getActivityNames()
						.contains(PhotoManagerActivity.class.getSimpleName())
						)
				{
					AdManager.getInstance().loadAd(adUnit.ad_id, null);
					EventTracker.track(PhotoManagerActivity.this);
					finish();
				}
			}

			@Override
			public void onAdShown(Ad2 ad, boolean b)
			{
				// The shown ad is kept so that onBackPressed can decide whether to show it.
				mIntAd = ad;
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// animationRunning tells whether the back came from the scan page or from the result page.
		if (animationRunning)
		{
			EventTracker.track("Back_scanpage");
		}
		else
		{
			EventTracker.track("back_resultpage_photo_cleaner");
		}
		EventTracker.track("showchance_resultint");
		// The interstitial is shown only when the result-page limiter allows it and the stored ad
		// is still valid. That path records the show and returns without resetting or finishing.
		if (ResultPageAdManager.getInstance().canShowResultPage())
		{
			if (mIntAd != null
					&& !mIntAd.isInvalidated())
			{
				ResultPageAdManager.getInstance().recordResultPageShow();
				mIntAd.show("photo_clean");
				return;
			}
		}

		EventTracker.track(this);
		// Leaving without the interstitial clears the scan state here; onDestroy clears it in every
		// case.
		PhotoScanManager.getInstance().reset();
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The scan manager is shared, so it is reset here however the screen was left.
		PhotoScanManager.getInstance().reset();
		if (adCardModel != null)
		{
			// The native ad is released by its key, and the card's views are removed before the
			// reference is dropped.
			be.cr.adloader.AdManager.getInstance().destroyAd(adCardModel.getAdKey());
			if (adCardView != null)
			{
				adCardView.removeAllViews();
				adCardView = null;
			}
		}
		if (scanPhotoAnimationView != null)
		{
			// Stops the scan animation in case the screen is destroyed while it is still running.
			scanPhotoAnimationView.stopScanAnimation();
		}
	}
}

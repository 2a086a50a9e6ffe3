/*
 * Shows the blurry photos found by the shared scanner from PhotoScanManager, and lets the user
 * select some and delete them. onCreate binds the views, reads whatever the scanner has already
 * found, then registers a callback so later results update the header counters. Once scanning has
 * finished, photos are sorted newest first, grouped by year-month label and handed to the adapter.
 * Selection changes from the adapter recompute the size on the delete button, and a confirmed
 * delete refreshes the list, groups, totals and the stored blurry size. The callback is removed
 * both on back and on destroy.
 */
package com.fast.clean.modules.photocleaner.blurryphoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.PhotoItem;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.SettingsStore;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.view.PinnedHeaderExpandableListView;
import com.fast.clean.modules.photocleaner.PhotoDeleteDialog;
import com.fast.clean.modules.photocleaner.PhotoScanManager;
import com.fast.clean.modules.photocleaner.recyclephoto.PhotoDateUtils;
import com.fast.clean.modules.photocleaner.recyclephoto.RecyclePhotoActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BlurryPhotoActivity
        extends BaseActivity
        implements View.OnClickListener
{
    /**
     * Kept in a field so the same instance can be passed to removeCallback in onBackPressed and
     * onDestroy.
     */
    private BlurryPhotoScanner.ScanCallback blurryValueListener;
    private Button btnGreenBack;
    private BlurryPhotoAdapter headerAdapter;
    private PinnedHeaderExpandableListView headerListView;
    private LinearLayout llPhotoTrashButton;
    private TextView mPhotoSizeTextView;
    private TextView mPhotoSizeUnitTextView;
    private TextView mScanTextView;
    private Toolbar mToolbar;
    private TextView mTotalTextView;
    private RelativeLayout rlCleanedPhotoSpace;
    private RelativeLayout rlNoPhotos;
    private BlurryPhotoScanner scanBlurryPhotoUtil;
    /**
     * Sum of the sizes of found photos: it grows in initData and with each analyzed photo, and
     * shrinks by the freed size after each delete.
     */
    private long totalPhotoFileSize;
    private int totalPhotoNum;
    private TextView tvDeleteButton;
    private TextView tvPhotoSpace;
    private List<PhotoItem> blurryPhotos = new ArrayList();
    /**
     * Set once the end of the scan is seen, either in initData or in onScanFinished. It gates the
     * delete button and keeps the finish handling from running twice.
     */
    private boolean scanDone = false;
    /**
     * Becomes true after the first confirmed delete, so that onBackPressed can report a result.
     */
    private boolean isDeletePhoto = false;
    private List<BlurryPhotoGroup> blurryPhotoHeaderBeans = new ArrayList();

    /**
     * Collects the checked photos and opens a confirmation dialog for them. With nothing checked
     * it shows a short toast instead (duration 0 is Toast.LENGTH_SHORT) and returns.
     */
    private void deletePhoto()
    {
        if (blurryPhotos != null)
        {
            final ArrayList<PhotoItem> sel = new ArrayList();
            Iterator<PhotoItem> iterator = blurryPhotos.iterator();
            while (iterator.hasNext())
            {
                PhotoItem photo = iterator.next();
                if (photo.isChecked()) {
                    sel.add(photo);
                }
            }
            if (sel.size() < 1)
            {
                Toast.makeText(this, getString(R.string.na), 0).show();
                return;
            }
            //Create delete dialog
            final PhotoDeleteDialog deleteDialog = new PhotoDeleteDialog(this, R.style.fl, sel);
            deleteDialog.setDeleteListener(new PhotoDeleteDialog.DeleteListener()
            {
                // deletedSize is taken off both the stored "blurry_photo_size" value and the
                // running total, and the screen is then rebuilt from the scanner's remaining
                // photos.
                public void onDeleted(long deletedSize, boolean hideResult)
                {
                    long savedSize = SettingsStore.getLong("blurry_photo_size", 0L);
                    // The stored value is only reduced when it is at least deletedSize, so it
                    // never goes negative; for example, stored 500 and deleted 800 leaves 500
                    // unchanged.
                    if (savedSize >= deletedSize) {
                        SettingsStore.putLong("blurry_photo_size", savedSize - deletedSize);
                    }
                    EventTracker.logEvent("ensure_delete_blurry_photo");
                    // The list is replaced before regrouping and recounting, so doGroupPhoto and
                    // updateDeleteButtonUI see only the photos that remain.
                    blurryPhotos = scanBlurryPhotoUtil.removeDeletedPhotos();
                    PhotoScanManager.getInstance().getPhotoCleaner().deletePhotos(sel);
                    totalPhotoFileSize -= deletedSize;
                    // With a null photo and true, the count is read back from the scanner and the
                    // reduced total is shown.
                    updateTopUI(null, true);
                    doGroupPhoto();
                    updateDeleteButtonUI();
                    isDeletePhoto = true;
                    if ((blurryPhotos == null) || (blurryPhotos.size() == 0))
                    {
                        EventTracker.logEvent("no_photos_found_blurry_photo");
                        rlNoPhotos.setVisibility(View.VISIBLE);
                        rlCleanedPhotoSpace.setVisibility(View.GONE);
                        // When hideResult is false, the cleaned-space banner shows the freed size
                        // and is hidden again by a Runnable posted 3000 ms later.
                        if (!hideResult)
                        {
                            rlCleanedPhotoSpace.setVisibility(View.VISIBLE);
                            tvPhotoSpace.setText(Html.fromHtml(getString(R.string.n1, SizeFormatter.format(deletedSize))));
                            new Handler().postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    rlCleanedPhotoSpace.setVisibility(View.GONE);
                                }
                            }, 3000L);
                        }
                    }
                }

                public void onCancelled()
                {
                    EventTracker.logEvent("cancel_delete_blurry_photo");
                }
            });
            deleteDialog.show();
            return;
        }
    }

    /**
     * Rebuilds the group list from scratch on every call and always passes it to the adapter, even
     * when empty, so the adapter drops stale groups.
     */
    private void doGroupPhoto()
    {
        if (blurryPhotoHeaderBeans == null) {
            blurryPhotoHeaderBeans = new ArrayList();
        } else {
            blurryPhotoHeaderBeans.clear();
        }
        if ((blurryPhotos != null) && (blurryPhotos.size() > 0))
        {
            // Newest photos first
            Collections.sort(blurryPhotos, new Comparator<PhotoItem>()
            {
                public int compare(PhotoItem img1, PhotoItem img2)
                {
                    // Comparing img2 to img1 sorts in descending modified time; times 100 and 200
                    // put the photo at 200 first.
                    return Long.valueOf(img2.getModifiedTime()).compareTo(Long.valueOf(img1.getModifiedTime()));
                }
            });

            // Consecutive photos with the same date label form one group
            int k = blurryPhotos.size();
            // Each pass starts a group at photo i, and the inner loop absorbs following photos
            // with the same label while advancing i. For labels A, A, B: i=0 starts A, j=1 joins
            // and i becomes 1, j=2 differs so i stays 1, and the outer i++ starts B at index 2.
            for (int i = 0; i < k; i++)
            {
                PhotoItem first = blurryPhotos.get(i);
                List<PhotoItem> groupPhotos = new ArrayList();
                String str = PhotoDateUtils.formatYearMonth(first.getModifiedTime());
                // Every photo gets its date label set here, whether it opens a group or joins one.
                first.setDateLabel(str);
                groupPhotos.add(first);
                for (int j = i + 1; j < k; j++)
                {
                    PhotoItem next = blurryPhotos.get(j);
                    String s = PhotoDateUtils.formatYearMonth(next.getModifiedTime());
                    next.setDateLabel(s);
                    // A null label never matches, so a photo whose label is null forms a group of
                    // its own.
                    if ((str == null) || (!str.equals(s)))
                    {
                        // Setting i to j-1 lets the outer i++ resume at the first photo with the
                        // new label.
                        i = j - 1;
                        break;
                    }
                    groupPhotos.add(next);
                    i++;
                }
                // Groups are created checked, in line with resetBlurryPhotoCheckStatus checking
                // every photo before grouping.
                BlurryPhotoGroup group = new BlurryPhotoGroup(str, true, groupPhotos);
                blurryPhotoHeaderBeans.add(group);
            }
        }
        headerAdapter.setGroups(blurryPhotoHeaderBeans);
    }

    private void initActionbar()
    {
        this.mToolbar = ((Toolbar)findViewById(R.id.ka));
        // -1 is 0xFFFFFFFF, opaque white.
        this.mToolbar.setTitleTextColor(-1);
        this.mToolbar.setTitle(getString(R.string.ms));
        setSupportActionBar(this.mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Must run after initUI, because it uses headerListView and the counter views. It creates
     * headerAdapter before any doGroupPhoto call, since doGroupPhoto passes its groups to that
     * adapter.
     */
    private void initData()
    {
        this.blurryPhotos = this.scanBlurryPhotoUtil.getBlurryPhotos();
        this.headerListView.setHeaderView(getLayoutInflater().inflate(R.layout.cq, this.headerListView, false));
        this.headerAdapter = new BlurryPhotoAdapter(this, this.headerListView);
        this.headerListView.setAdapter(this.headerAdapter);
        this.headerListView.setEnabled(true);
        this.headerAdapter.setOnChangeListener(new BlurryPhotoAdapter.ChangeListener()
        {
            public void onChange()
            {
                updateDeleteButtonUI();
            }
        });
        this.headerAdapter.setOnSelectListener(new BlurryPhotoAdapter.SelectListener()
        {
            public void onSelect(PhotoItem photo)
            {
                if (photo.isChecked()) {
                    EventTracker.logEvent("choose_photo_blurry_photo");
                } else {
                    EventTracker.logEvent("cancel_choice_blurry_photo");
                }
                updateDeleteButtonUI();
            }
        });
        // Photos already found start checked and have their sizes counted here; photos analyzed
        // later add their sizes in onPhotoAnalyzed.
        if ((this.blurryPhotos != null) && (this.blurryPhotos.size() > 0))
        {
            resetBlurryPhotoCheckStatus();
            Iterator<PhotoItem> iterator = this.blurryPhotos.iterator();
            while (iterator.hasNext()) {
                this.totalPhotoFileSize += iterator.next().getSize();
            }
        }
        // If the scan finished before this page opened, results are shown now; otherwise the
        // header shows the running total and onScanFinished does the rest.
        if (this.scanBlurryPhotoUtil.isFinished())
        {
            this.scanDone = true;
            if (this.scanBlurryPhotoUtil.getBlurryCount() == 0)
            {
                this.rlNoPhotos.setVisibility(View.VISIBLE);
            }
            else
            {
                updateTopUI(null, true);
                doGroupPhoto();
                updateDeleteButtonUI();
            }
        }
        else
        {
            updateTopUI(null, false);
        }
        // The delete button, hidden in initUI, becomes visible only once the scan is done.
        if (this.scanDone) {
            this.tvDeleteButton.setVisibility(View.VISIBLE);
        }
        this.btnGreenBack.setOnClickListener(this);
    }

    private void initUI()
    {
        this.mPhotoSizeTextView = ((TextView)findViewById(R.id.u4));
        this.mPhotoSizeUnitTextView = ((TextView)findViewById(R.id.u5));
        this.mScanTextView = ((TextView)findViewById(R.id.wg));
        this.mTotalTextView = ((TextView)findViewById(R.id.j4));
        this.llPhotoTrashButton = ((LinearLayout)findViewById(R.id.p4));
        this.rlNoPhotos = ((RelativeLayout)findViewById(R.id.vi));
        this.tvPhotoSpace = ((TextView)findViewById(R.id.a48));
        this.rlCleanedPhotoSpace = ((RelativeLayout)findViewById(R.id.vp));
        this.btnGreenBack = ((Button)findViewById(R.id.e3));
        this.tvDeleteButton = ((TextView)findViewById(R.id.a2r));
        this.headerListView = ((PinnedHeaderExpandableListView)findViewById(R.id.jr));
        this.mPhotoSizeTextView.setTypeface(FontUtil.getTypeface());
        this.mScanTextView.setTypeface(FontUtil.getTextTypeface());
        this.mPhotoSizeUnitTextView.setTypeface(FontUtil.getTextTypeface());
        this.tvDeleteButton.setVisibility(View.GONE);
        this.llPhotoTrashButton.setOnClickListener(this);
        this.tvDeleteButton.setOnClickListener(this);
    }

    /**
     * Marks every photo checked: this is the default selection when results appear, and
     * onBackPressed calls it so the selection returns to all checked.
     */
    private void resetBlurryPhotoCheckStatus()
    {
        if (this.blurryPhotos != null)
        {
            Iterator<PhotoItem> iterator = this.blurryPhotos.iterator();
            while (iterator.hasNext()) {
                iterator.next().setChecked(true);
            }
        }
    }

    /**
     * The callback drives the page while the scan runs: each analyzed photo updates the header,
     * and the finish event shows either the empty panel or the grouped results.
     */
    private void scanBlurryPhoto()
    {
        this.blurryValueListener = new BlurryPhotoScanner.ScanCallback()
        {
            public void onScanFinished()
            {
                // Skipped when initData already saw a finished scan, so results are not grouped
                // and shown twice.
                if (!scanDone)
                {
                    resetBlurryPhotoCheckStatus();
                    scanDone = true;
                    if (scanBlurryPhotoUtil.getBlurryCount() == 0)
                    {
                        rlNoPhotos.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tvDeleteButton.setVisibility(View.VISIBLE);
                        updateTopUI(null, true);
                        doGroupPhoto();
                        updateDeleteButtonUI();
                    }
                }
            }

            public void onPhotoAnalyzed(PhotoItem photo)
            {
                // The list can be null when the scanner returned none in initData.
                if (blurryPhotos == null) {
                    blurryPhotos = new ArrayList();
                }
                totalPhotoFileSize += photo.getSize();
                // A photo already in the list is not added or shown again.
                if (!blurryPhotos.contains(photo))
                {
                    blurryPhotos.add(photo);
                    updateTopUI(photo, false);
                }
            }

            public void onPhotoUpdated(PhotoItem photo)
            {
                updateTopUI(photo, false);
            }
        };
        this.scanBlurryPhotoUtil.addCallback(this.blurryValueListener);
    }

    /**
     * Sums the sizes of checked photos for the button label; for example, checked photos of 2 MB
     * and 3 MB show 5 MB, and with none checked the formatted zero size is shown.
     */
    private void updateDeleteButtonUI()
    {
        long l = 0L;
        if (this.blurryPhotos != null)
        {
            Iterator<PhotoItem> iterator = this.blurryPhotos.iterator();
            while (iterator.hasNext())
            {
                PhotoItem photo = iterator.next();
                if (photo.isChecked()) {
                    l = photo.getSize() + l;
                }
            }
        }
        this.tvDeleteButton.setText(Html.fromHtml(getString(R.string.mw, new Object[] { SizeFormatter.format(l) })));
    }

    /**
     * Has two modes. A null photo with scanFinished true shows the final count from the scanner;
     * any other call shows the running size and, when a photo is given, its name.
     */
    private void updateTopUI(PhotoItem photo, boolean scanFinished)
    {
        if ((scanFinished) && (photo == null))
        {
            this.totalPhotoNum = scanBlurryPhotoUtil.getBlurryCount();
            this.mScanTextView.setText(getString(R.string.nb, new Object[] {Integer.valueOf(this.totalPhotoNum)}));
            // formatParts splits the total into a number and a unit, shown in separate views as
            // sizeParts[0] and sizeParts[1].
            String[] sizeParts = SizeFormatter.formatParts(this.totalPhotoFileSize);
            this.mPhotoSizeTextView.setText(sizeParts[0]);
            this.mPhotoSizeUnitTextView.setText(sizeParts[1]);
            this.mTotalTextView.setText(R.string.nc);
            return;
        }
        String[] sizeParts = SizeFormatter.formatParts(this.totalPhotoFileSize);
        if (photo != null) {
            this.mScanTextView.setText(App.get().getString(R.string.oi, new Object[] {photo.getName()}));
        }
        this.mPhotoSizeTextView.setText(sizeParts[0]);
        this.mPhotoSizeUnitTextView.setText(sizeParts[1]);
        this.mTotalTextView.setText(R.string.nc);
    }

    public void onBackPressed()
    {
        if (this.isDeletePhoto) {
            // The result code is set only when at least one delete was confirmed on this page.
            setResult(10002);
        }
        resetBlurryPhotoCheckStatus();
        // Unregistered so the shared scanner stops calling into this activity.
        this.scanBlurryPhotoUtil.removeCallback(this.blurryValueListener);
        super.onBackPressed();
        EventTracker.logEvent("back_result_page_from_blurry_photo");
    }

    public void onClick(View view)
    {
        // e3 is the back button, p4 opens the photo trash page, and a2r starts a delete only once
        // the scan is done.
        switch (view.getId())
        {
            default:
                break;
            case R.id.e3:
                onBackPressed();
                break;
            case R.id.p4:
                startActivitySafely(this, new Intent(this, RecyclePhotoActivity.class));
                EventTracker.logEvent("click_button_photo_trash");
                break;
            case R.id.a2r:
                if (this.scanDone)
                {
                    deletePhoto();
                    EventTracker.logEvent("click_delete_blurry_photo");
                    break;
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        this.scanBlurryPhotoUtil = PhotoScanManager.getInstance().getBlurryPhotoScanner();
        initActionbar();
        initUI();
        initData();
        scanBlurryPhoto();
        EventTracker.logEvent("show_resultpage_blurry_photo");
    }

    protected void onDestroy()
    {
        this.scanBlurryPhotoUtil.removeCallback(this.blurryValueListener);
        super.onDestroy();
    }

    /**
     * The home id falls out of the switch into onBackPressed, so the up arrow behaves like the
     * back key.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
        }
        onBackPressed();
        return true;
    }

    /**
     * Logs the call and then starts the activity; a null intent is ignored.
     */
    public static void startActivitySafely(BlurryPhotoActivity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/photocleaner/blurryphoto/BlurryPhotoActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

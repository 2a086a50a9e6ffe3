/*
 * Shows the result screen for groups of similar photos and lets the user pick photos from them to
 * delete. It takes the groups the shared scan utility has already found and registers a listener
 * for groups that are still being scanned. In each group the photo marked best starts unchecked
 * and every other photo starts checked, and the two keep-best checkboxes reapply or clear that
 * rule across all groups. When the scan finishes, the header and delete button switch from a
 * running progress state to a final summary, and the delete button is enabled. The selected photos
 * go as a copy to a PhotoDeleteDialog, whose callback refreshes the groups, the totals and the
 * stored duplicate size.
 */
package com.fast.clean.modules.photocleaner.similarphoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import be.cr.adloader.Logger2;
import be.cr.adloader.PhotoGroup;
import be.cr.adloader.PhotoItem;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.PhotoDeleteDialog;
import com.fast.clean.modules.photocleaner.PhotoScanManager;
import com.fast.clean.modules.photocleaner.recyclephoto.RecyclePhotoActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private TextView mPhotoSizeTextView;
    private TextView mPhotoSizeUnitTextView;
    private TextView mScanTextView;
    private TextView mTotalTextView;
    private ListView lvSimilarPhoto;
    private CheckBox headerCheckBox;
    private Toolbar mToolbar;
    private LinearLayout llPhotoTrashButton;
    private RelativeLayout rlNoPhotos;
    private RelativeLayout rlCleanedPhotoSpace;
    private Button btnGreenBack;
    private View headerListView;
    private TextView tvSpaceRoom;

    private RelativeLayout rlBestPhoto;
    private CheckBox normalCheckBox;
    private TextView tvDeleteButton;
    private SimilarPhotoAdapter listViewAdapter;
    /**
     * Groups behind the list. They start as the scan utility's groups and are replaced by
     * refreshGroups() after a delete.
     */
    private List<PhotoGroup> similarPhotoBeans = new ArrayList<>();
    /**
     * Photos currently checked for deletion. updateDeleteButtonUI rebuilds this list together with
     * selectedPhotoSize.
     */
    private List<PhotoItem> selectedPhotos = new ArrayList<>();
    private ScanSimilarPhotoUtil.SimilarPhotoScanListener callback;
    private ScanSimilarPhotoUtil scanSimilarPhotoUtil;
    /**
     * Running byte total shown in the header. updateTopUI clears it once the finished summary has
     * been shown.
     */
    private long totalPhotoFileSize;
    /**
     * Measured header height and keep-best bar height. Both stay 0 until their first layout pass.
     */
    private int topHeight;
    private int bestHeight;
    private long selectedPhotoSize;
    private int totalPhotoNum;
    private boolean isDeletePhoto = false;
    private boolean scanDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);

        // The scan utility comes from a shared manager, so the scan may still be running or may
        // already be done when this screen opens.
        scanSimilarPhotoUtil = PhotoScanManager.getInstance().getSimilarPhotoScanUtil();
        initActionbar();
        // The order matters. initUI finds the views that initData fills, and initData creates
        // listViewAdapter, which setEvents needs. Already-found groups are loaded before the
        // listener is registered, so later groups arrive through the callback.
        initUI();
        initData();
        findDuplicatePhotos();
        setEvents();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionbar() {
        mToolbar = (Toolbar) findViewById(R.id.ka);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle(getString(R.string.mz));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // The header view is added to the list below. Its size and scan text fields are looked up
        // inside it, not in the activity layout.
        headerListView = LayoutInflater.from(this).inflate(R.layout.eg, lvSimilarPhoto, false);
        mPhotoSizeTextView = (TextView) headerListView.findViewById(R.id.u4);
        mPhotoSizeUnitTextView = (TextView) headerListView.findViewById(R.id.u5);
        mScanTextView = (TextView) headerListView.findViewById(R.id.wg);
        mTotalTextView = (TextView) headerListView.findViewById(R.id.j4);
        headerCheckBox = ((CheckBox) headerListView.findViewById(R.id.ev));
        llPhotoTrashButton = ((LinearLayout) findViewById(R.id.p4));
        rlNoPhotos = (RelativeLayout) findViewById(R.id.vi);
        rlCleanedPhotoSpace = (RelativeLayout) findViewById(R.id.vp);
        ViewCompat.setElevation(rlCleanedPhotoSpace, 16);
        tvSpaceRoom = (TextView) findViewById(R.id.a48);
        btnGreenBack = (Button) findViewById(R.id.e3);
        lvSimilarPhoto = (ListView) findViewById(R.id.pe);
        rlBestPhoto = (RelativeLayout) findViewById(R.id.v2);
        normalCheckBox = ((CheckBox) findViewById(R.id.ev));
        tvDeleteButton = ((TextView) findViewById(R.id.a2r));
        mPhotoSizeTextView.setTypeface(FontUtil.getTypeface());
        mScanTextView.setTypeface(FontUtil.getTextTypeface());
        mPhotoSizeUnitTextView.setTypeface(FontUtil.getTextTypeface());
        lvSimilarPhoto.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Both keep-best checkboxes stay hidden until updateTopUI runs in its finished mode.
        headerCheckBox.setVisibility(View.GONE);
        normalCheckBox.setVisibility(View.GONE);

        // Each global layout listener removes itself after the first layout and records one
        // height. onScroll uses these heights to decide when the floating keep-best bar appears.
        headerListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                topHeight = headerListView.getHeight();
            }
        });

        rlBestPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlBestPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bestHeight = rlBestPhoto.getHeight();
            }
        });

        llPhotoTrashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimilarPhotoActivity.this, RecyclePhotoActivity.class));
                EventTracker.reportEvent("click_button_photo_trash");
            }
        });
        lvSimilarPhoto.addHeaderView(headerListView);
        lvSimilarPhoto.setOnScrollListener(this);
        // Stays disabled until updateDeleteButtonUI is called with finished set to true.
        tvDeleteButton.setEnabled(false);
        EventTracker.reportEvent("show_resultpage_duplicate_photo");
    }

    private void initData() {
        listViewAdapter = new SimilarPhotoAdapter(SimilarPhotoActivity.this);
        similarPhotoBeans = scanSimilarPhotoUtil.getGroups();
        listViewAdapter.setGroups(similarPhotoBeans);
        lvSimilarPhoto.setAdapter(listViewAdapter);

        // Sums the sizes of the groups found before this screen opened. Groups that arrive later
        // are added in updateGroupPhoto.
        for (PhotoGroup group : similarPhotoBeans) {
            totalPhotoFileSize += group.getTotalSize();
        }
        // Applies the default marks (best photo unchecked, the rest checked) before any selection
        // total is computed.
        resetPhotoChecked();
        // If the scan is already done, the screen shows either the empty view or the final
        // summary. Otherwise the header shows the running size and the delete button stays
        // disabled.
        if (scanSimilarPhotoUtil.isScanDone()) {
            scanDone = true;
            if (scanSimilarPhotoUtil.getPhotoCount() == 0) {
                rlNoPhotos.setVisibility(View.VISIBLE);
            } else {
                updateTopUI(null, true);
                updateDeleteButtonUI(null, true);
            }
        } else {
            updateTopUI(null, false);
            updateDeleteButtonUI(null, false);
        }
    }

    /**
     * The two keep-best checkboxes mirror each other. Each listener returns when the other box
     * already has the new state, so one change runs once.
     */
    private void setEvents() {
        tvDeleteButton.setOnClickListener(this);
        btnGreenBack.setOnClickListener(this);

        headerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (normalCheckBox.isChecked() == isChecked) {
                    return;
                }
                // The photo marks are changed before the other box is set. Setting the other box
                // fires its listener, which returns at once because this box already holds the new
                // state.
                changeRemainBestStatus(isChecked);
                normalCheckBox.setChecked(isChecked);
                if (isChecked) {
                    EventTracker.reportEvent("click_keep_best");
                } else {
                    EventTracker.reportEvent("close_keep_best");
                }
            }
        });

        normalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (headerCheckBox.isChecked() == isChecked) {
                    return;
                }
                changeRemainBestStatus(isChecked);
                headerCheckBox.setChecked(isChecked);
                if (isChecked) {
                    EventTracker.reportEvent("click_keep_best");
                } else {
                    EventTracker.reportEvent("close_keep_best");
                }
            }
        });

        listViewAdapter.setOnPhotoCheckedListener(new SimilarPhotoAdapter.OnPhotoCheckedListener() {
            @Override
            public void onPhotoChecked(PhotoItem photo) {
                // The adapter has already toggled the photo, so isChecked() gives its new state.
                if (selectedPhotos.contains(photo)) {
                    if (!photo.isChecked()) {
                        selectedPhotos.remove(photo);
                    }
                } else {
                    if (photo.isChecked()) {
                        selectedPhotos.add(photo);
                    }
                }
                // With a null group, updateDeleteButtonUI rebuilds the selection and its size from
                // the scan utility's groups.
                updateDeleteButtonUI(null, scanDone);
                if (photo.isChecked()) {
                    EventTracker.reportEvent("choose_photo_duplicate_photo");
                } else {
                    EventTracker.reportEvent("cancel_choice_duplicate_photo");
                }
            }
        });
    }

    private void findDuplicatePhotos() {
        callback = new ScanSimilarPhotoUtil.SimilarPhotoScanListener() {
            @Override
            public void onPhotoScanned(PhotoItem photo) {
                // Once the scan is done, per-photo progress is ignored so it can't overwrite the
                // final summary in the header.
                if (!scanDone) {
                    updateTopUI(photo, false);
                }
            }

            @Override
            public void onGroupScanned(PhotoGroup group) {
                Logger2.log("onUpdateSimilarGroup===");
                updateGroupPhoto(group);
            }

            // Runs the same empty-or-summary choice as initData for a scan that finishes while
            // this screen is open.
            @Override
            public void onScanFinished() {
                scanDone = true;
                if (scanSimilarPhotoUtil.getPhotoCount() == 0) {
                    rlNoPhotos.setVisibility(View.VISIBLE);
                } else {
                    updateTopUI(null, true);
                    updateDeleteButtonUI(null, true);
                }
            }
        };
        scanSimilarPhotoUtil.addListener(callback);
    }

    /**
     * Adds the group's size to the running total and shows each photo as progress. It then applies
     * the default marks before the incremental selection update, so that update counts the right
     * photos. Last, it appends the group to the list.
     */
    private void updateGroupPhoto(PhotoGroup group) {
        if (group != null) {
            totalPhotoFileSize += group.getTotalSize();
            for (PhotoItem photo : group.getPhotos()) {
                updateTopUI(photo, false);
                if (photo.isBest()) {
                    photo.setChecked(false);
                } else {
                    photo.setChecked(true);
                }
            }
            updateDeleteButtonUI(group, false);
            listViewAdapter.addGroup(group);
        }
    }

    /**
     * In finished mode, with a null photo and isFinished true, it reveals the checkboxes and
     * delete button and shows the final photo count and total size. In any other call it shows the
     * running total and, when a photo is given, that photo's name as progress.
     */
    private void updateTopUI(PhotoItem photo, boolean isFinished) {
        if (isFinished && photo == null) {
            headerCheckBox.setVisibility(View.VISIBLE);
            normalCheckBox.setVisibility(View.VISIBLE);
            tvDeleteButton.setVisibility(View.VISIBLE);
            totalPhotoNum = scanSimilarPhotoUtil.getPhotoCount();
            mScanTextView.setText(getString(R.string.nb, totalPhotoNum));
            // formatParts returns the number in [0] and the unit in [1].
            String[] result = SizeFormatter.formatParts(totalPhotoFileSize);
            mPhotoSizeTextView.setText(result[0]);
            mPhotoSizeUnitTextView.setText(result[1]);
            mTotalTextView.setText(getString(R.string.nc));
            // Cleared after it is shown, so the next total, built in updateGroupPhoto or
            // deletePhoto, starts from zero.
            totalPhotoFileSize = 0;
        } else {
            String[] result = SizeFormatter.formatParts(totalPhotoFileSize);
            if (photo != null) {
                mScanTextView.setText(App.get().getString(R.string.oi, photo.getName()));
            }
            mPhotoSizeTextView.setText(result[0]);
            mPhotoSizeUnitTextView.setText(result[1]);
            mTotalTextView.setText(getString(R.string.nc));
        }
    }

    /**
     * The button is enabled only when finished is true. A non-null group during the scan only adds
     * that group's checked photos. For example, with photos of 2 MB, 3 MB (best) and 1 MB, 3 MB is
     * added. Any other call clears the selection and rebuilds it from every group the scan utility
     * holds.
     */
    private void updateDeleteButtonUI(PhotoGroup groups, boolean finished) {
        tvDeleteButton.setEnabled(finished);
        if (groups != null && !finished) {
            for (PhotoItem photo : groups.getPhotos()) {
                if (photo.isChecked()) {
                    selectedPhotoSize += photo.getSize();
                    selectedPhotos.add(photo);
                }
            }
        } else {
            selectedPhotoSize = 0;
            selectedPhotos.clear();
            List<PhotoGroup> photoScanGroupList = scanSimilarPhotoUtil.getGroups();
            if (photoScanGroupList != null) {
                for (PhotoGroup group : photoScanGroupList) {
                    for (PhotoItem photo : group.getPhotos()) {
                        if (photo.isChecked()) {
                            selectedPhotoSize += photo.getSize();
                            selectedPhotos.add(photo);
                        }
                    }
                }
            }
        }
        String selectedSize = SizeFormatter.format(selectedPhotoSize);
        tvDeleteButton.setText(getString(R.string.mw, selectedSize));
    }

    /**
     * Estimates how far the list has scrolled: the negative top of the first visible child, plus
     * the first visible position times that child's height, plus the list height once the first
     * visible position is past the header. For example, position 0 with top -120 gives 120.
     * Position 2, top -30, child height 400 and list height 1500 give 30 + 800 + 1500 = 2330.
     */
    public int getScrollY() {
        int height = 0;
        View listFirstView = lvSimilarPhoto.getChildAt(0);
        if (listFirstView == null)
            return 0;
        int itemCount = lvSimilarPhoto.getFirstVisiblePosition();
        int firstTop = listFirstView.getTop();
        if (itemCount >= 1) {
            height = lvSimilarPhoto.getHeight();
        }
        return -firstTop + itemCount * listFirstView.getHeight() + height;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bar appears once the scroll reaches the header height minus the bar height. For
        // example, 600 - 150 gives a threshold of 450. Before both heights are measured, the
        // threshold is 0, so the bar shows.
        if (getScrollY() >= topHeight - bestHeight) {
            if (rlBestPhoto.getVisibility() == View.INVISIBLE) {
                rlBestPhoto.setVisibility(View.VISIBLE);
            }
        } else if (getScrollY() < topHeight - bestHeight) {
            if (rlBestPhoto.getVisibility() == View.VISIBLE) {
                rlBestPhoto.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When checked, every photo in every group takes the default mark. When unchecked, every photo
     * is unchecked. The selection is then rebuilt with finished set to true, which also enables
     * the delete button, and the list redraws its check icons.
     */
    private void changeRemainBestStatus(boolean isChecked) {
        if (similarPhotoBeans != null) {
            for (PhotoGroup group : similarPhotoBeans) {
                for (PhotoItem photo : group.getPhotos()) {
                    if (isChecked) {
                        if (photo.isBest()) {
                            photo.setChecked(false);
                        } else {
                            photo.setChecked(true);
                        }
                    } else {
                        photo.setChecked(false);
                    }
                }
            }
        }
        updateDeleteButtonUI(null, true);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the default marks on every photo in similarPhotoBeans. It runs on first load and
     * again when leaving the screen.
     */
    private void resetPhotoChecked() {
        if (similarPhotoBeans != null) {
            for (PhotoGroup group : similarPhotoBeans) {
                for (PhotoItem photo : group.getPhotos()) {
                    if (photo.isBest()) {
                        photo.setChecked(false);
                    } else {
                        photo.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.e3:
                onBackPressed();
                break;
            case R.id.a2r:
                deletePhoto();
                EventTracker.reportEvent("click_delete_duplicate_photo");
                break;
            default:
                break;
        }
    }

    private void deletePhoto() {
        // With nothing selected, a toast is shown instead of the dialog.
        if (selectedPhotos != null && selectedPhotos.size() >= 1) {
            // The dialog gets a copy of the selection, so later rebuilds of selectedPhotos don't
            // change the list it is deleting.
            PhotoDeleteDialog deleteDialog = new PhotoDeleteDialog(SimilarPhotoActivity.this, R.style.fl, new ArrayList<>(selectedPhotos));
            deleteDialog.setDeleteListener(new PhotoDeleteDialog.DeleteListener() {
                @Override
                public void onDeleted(long deletedSize, boolean remaining) {
                    // Reads the stored duplicate total with a default of 0 and lowers it by the
                    // deleted bytes. For example, stored 50 MB minus 20 MB deleted gives 30 MB,
                    // while stored 10 MB with 20 MB deleted gives 0.
                    long sizeTotal = PrefUtil.getLong("duplicate_photo_size", 0);
                    // The stored total is lowered, but never below zero.
                    if (sizeTotal >= deletedSize) {
                        PrefUtil.putLong("duplicate_photo_size", sizeTotal - deletedSize);
                    } else {
                        PrefUtil.putLong("duplicate_photo_size", 0L);
                    }
                    EventTracker.reportEvent("ensure_delete_duplicate_photo");
                    //更新界面
                    similarPhotoBeans = scanSimilarPhotoUtil.refreshGroups();
                    PhotoScanManager.getInstance().getPhotoCleaner().deletePhotos(selectedPhotos);
                    // The header total is recomputed from the refreshed groups. A result of 0
                    // means no bytes remain in any group.
                    totalPhotoFileSize = 0;
                    if (similarPhotoBeans != null) {
                        for (PhotoGroup group : similarPhotoBeans) {
                            totalPhotoFileSize += group.getTotalSize();
                        }
                    }

                    if (totalPhotoFileSize == 0) {
                        EventTracker.reportEvent("no_photos_found_duplicate_photo");
                        rlNoPhotos.setVisibility(View.VISIBLE);
                        // The cleaned-space banner shows only when the dialog reports nothing
                        // remaining. It shows the deleted size and is hidden again after 3000 ms.
                        if (!remaining) {
                            rlCleanedPhotoSpace.setVisibility(View.VISIBLE);
                            tvSpaceRoom.setText(Html.fromHtml(SimilarPhotoActivity.this.getString(R.string.n1, SizeFormatter.format(deletedSize))));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rlCleanedPhotoSpace.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    }

                    // Marks that a delete happened, so onBackPressed returns result code 10001.
                    isDeletePhoto = true;
                    // Shows the recomputed summary, rebuilds the selection from the refreshed
                    // groups, and gives the adapter a new copy of the group list.
                    updateTopUI(null, true);
                    updateDeleteButtonUI(null, true);
                    listViewAdapter.setGroups(similarPhotoBeans);
                }

                @Override
                public void onCancelled() {
                    EventTracker.reportEvent("cancel_delete_duplicate_photo");
                }
            });
            deleteDialog.show();
        } else {
            Toast.makeText(SimilarPhotoActivity.this, getString(R.string.na), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // The result code is set only when at least one delete completed while this screen was
        // open.
        if (isDeletePhoto) {
            setResult(10001);
        }
        // Resets the marks before leaving and detaches the callback registered in
        // findDuplicatePhotos, so scan events no longer update this screen's views.
        resetPhotoChecked();
        scanSimilarPhotoUtil.removeListener(callback);
        super.onBackPressed();
        EventTracker.reportEvent("back_result_page_from_duplicate_photo");
    }

    @Override
    protected void onDestroy() {
        scanSimilarPhotoUtil.removeListener(callback);
        super.onDestroy();
    }
}

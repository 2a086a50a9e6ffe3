/*
 * Lists the photos from JunkPhotoManager in a grid and lets the user check them one by one or all
 * at once, then delete or restore them after a confirmation dialog. The recyclerPhotos list is the
 * same object the adapter holds, so checked flags set here or in the grid are seen by both. On
 * confirm, checked items go to the manager, are removed from the list, and the grid is redrawn.
 * When nothing remains, the empty layout replaces the grid.
 */
package com.fast.clean.modules.photocleaner.recyclephoto;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.PhotoItem;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.JunkPhotoManager;
import com.fast.clean.util.EventTracker;
import com.fast.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo Recycle Page
 */
public class RecyclePhotoActivity extends BaseActivity implements View.OnClickListener {

    private JunkPhotoManager junkPhotoManager;
    private Toolbar mToolbar;
    private Button btnGreenBack;
    private Button btnDelete;
    private Button btnRestore;
    private ImageView ivDeletePhoto;
    private GridView recyclerPhotoGridView;
    private PhotoGridAdapter recyclerPhotoAdapter;
    private RelativeLayout rlContent, rlNoPhotos;

    /**
     * Counts the photos still listed: set from the adapter in initData, decreased once for each
     * handled item in doDealPhotos, and at zero the empty layout is shown.
     */
    private int photoCount = 0;
    private List<PhotoItem> recyclerPhotos;
    /**
     * True when the header icon is in its select-all state; the icon click flips it, and the grid
     * listener sets it only when all items or no items are checked.
     */
    private boolean isSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        // Order matters: initData needs the views found in initUI, and setEvents needs the adapter
        // that initData creates, so calling setEvents earlier would dereference a null adapter.
        initActionbar();
        initUI();
        initData();
        setEvents();
        // do report here
        EventTracker.reportEvent("show_photo_trash");
    }

    /**
     * Init the action bar.
     */
    private void initActionbar() {
        mToolbar = (Toolbar) findViewById(R.id.ka);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle(getString(R.string.nd));

        this.setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * init UI.
     */
    private void initUI() {
        rlContent = (RelativeLayout) findViewById(R.id.v6);
        rlNoPhotos = (RelativeLayout) findViewById(R.id.vi);

        btnGreenBack = (Button) findViewById(R.id.e3);
        ivDeletePhoto = (ImageView) findViewById(R.id.m0);
        recyclerPhotoGridView = (GridView) findViewById(R.id.ub);
        btnDelete = (Button) findViewById(R.id.e7);
        btnRestore = (Button) findViewById(R.id.eb);

        ivDeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies to every item, so a mixed selection becomes all checked or all
                // unchecked.
                isSelected = !isSelected;
                changePhotoCheckStatus(isSelected);
                if (isSelected) {
                    ivDeletePhoto.setImageResource(R.drawable.kj);
                    EventTracker.reportEvent("choose_time_photo_trash");
                } else {
                    ivDeletePhoto.setImageResource(R.drawable.n1);
                    EventTracker.reportEvent("cancel_choose_time_photo_trash");
                }
            }
        });
    }


    /**
     * Init Data.
     */
    private void initData() {
        junkPhotoManager = JunkPhotoManager.getInstance(this);
        recyclerPhotos = junkPhotoManager.getPhotos();
        // The adapter gets the same list reference, which later removals and check changes rely
        // on.
        recyclerPhotoAdapter = new PhotoGridAdapter(this, recyclerPhotos);
        recyclerPhotoGridView.setAdapter(recyclerPhotoAdapter);

        photoCount = recyclerPhotoAdapter.getCount();
        // With no photos, only the empty layout is shown and the grid stays hidden.
        if (photoCount == 0){
            rlNoPhotos.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
        }
    }

    /**
     * Init Listener
     */
    private void setEvents() {
        btnGreenBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnRestore.setOnClickListener(this);
        recyclerPhotoAdapter.setSelectListener(new PhotoGridAdapter.OnPhotoSelectListener() {

            @Override
            public void onPhotoSelected(PhotoItem item) {
                if (item.isChecked()) {
                    EventTracker.reportEvent("choose_photo_photo_trash");
                } else {
                    EventTracker.reportEvent("cancel_choice_photo_trash");
                }

                // A partial selection changes neither the icon nor isSelected. Example: with 3
                // photos all checked from the header, unchecking one leaves isSelected true, so
                // the next header tap sets it to false and unchecks all.
                if (checkAllSelected()) {
                    ivDeletePhoto.setImageResource(R.drawable.kj);
                    isSelected = true;
                } else if (checkAllCancel()) {
                    ivDeletePhoto.setImageResource(R.drawable.n1);
                    isSelected = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e3:
                finish();
                break;
            case R.id.e7:
                // Delete and restore both need at least one checked photo; otherwise a toast is
                // shown and no dialog opens.
                if (!checkIfSelected()){
                    Toast.makeText(this, getString(R.string.na), Toast.LENGTH_SHORT).show();
                } else {
                    createDialog(true);
                    // do report here
                    EventTracker.reportEvent("click_delete_photo_trash");
                }
                break;

            case R.id.eb:
                if (!checkIfSelected()){
                    Toast.makeText(this, getString(R.string.na), Toast.LENGTH_SHORT).show();
                } else {
                    createDialog(false);
                    // do report here
                    EventTracker.reportEvent("click_recover_photo_trash");
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Multiple choice.
     *
     * @param flag true to check all photos, false to uncheck all
     */
    private void changePhotoCheckStatus(boolean flag) {
        for (PhotoItem item : recyclerPhotos) {
            item.setChecked(flag);
        }
        // One redraw after the loop refreshes every check icon at once.
        recyclerPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Delete Photo Dialog.
     *
     * @param flag true to delete, false to restore
     */
    public void createDialog(final boolean flag) {
        // Dialog Custome Theme
        final Dialog dialog = new Dialog(this, R.style.fl);
        dialog.setContentView(R.layout.c6);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.a2e);
        final Button btnCancel = (Button) dialog.findViewById(R.id.e4);
        final Button btnConfirm = (Button) dialog.findViewById(R.id.e6);
        long photoSize = 0;
        // This local count shadows the field and counts only checked items. Example: two checked
        // photos of 1000 and 3000 bytes give a count of 2 and a size of 4000, which SizeFormatter
        // turns into text.
        int photoCount = 0;
        for (PhotoItem item : recyclerPhotos) {
            if (item.isChecked()) {
                photoCount++;
                photoSize += item.getSize();
            }
        }
        String photoSizeString = SizeFormatter.format(photoSize);
        tvMessage.setText(getString(R.string.n2, photoCount, photoSizeString));
        // Set style of positive Button
        if (flag) {
            btnConfirm.setBackgroundResource(R.drawable.fc);
            btnConfirm.setText(getString(R.string.hq));
        } else {
            btnConfirm.setBackgroundResource(R.drawable.fb);
            btnConfirm.setText(getString(R.string.n9));
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (flag) {
                    EventTracker.reportEvent("cancel_delete_photo_trash");
                } else {
                    EventTracker.reportEvent("cancel_recover_photo_trash");
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the photos are handled, then the grid is updated.
                dialog.dismiss();
                doDealPhotos(flag, tvMessage);
                if (flag) {
                    EventTracker.reportEvent("ensure_delete_photo_trash");
                } else {
                    EventTracker.reportEvent("ensure_recover_photo_trash");
                }
            }
        });

        dialog.show();
    }

    /**
     * Check photo whether is selected.
     *
     * @return judgement
     */
    private boolean checkIfSelected() {
        for (PhotoItem item : recyclerPhotos) {
            if (item.isChecked()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if all photo is select.
     *
     * @return true/false
     */
    private boolean checkAllSelected() {
        for (PhotoItem item : recyclerPhotos) {
            if (!item.isChecked()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check if all photo canceled.
     *
     * @return true/false
     */
    private boolean checkAllCancel() {
        for (PhotoItem item : recyclerPhotos) {
            if (item.isChecked()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Delete Photo in Photo list
     *
     * @param flag delete or restore.
     */
    private void doDealPhotos(boolean flag, TextView tvMessage) {
        // Handled items are first collected and removed after the loop, because removing from the
        // list inside its for-each would throw ConcurrentModificationException.
        List<PhotoItem> dealItems = new ArrayList<PhotoItem>();
        for (PhotoItem item : recyclerPhotos) {
            if (item.isChecked()) {
                photoCount--;
                dealItems.add(item);
                // Deletion is requested per path inside the loop, while restoring is done once
                // after it with the whole batch.
                if (flag) {
                    junkPhotoManager.deletePhoto(item.getPath());
                }
            }
        }
        if (!flag) {
            junkPhotoManager.restorePhotos(dealItems);
        }
        // removeAll drops every collected item from the list that the adapter shares.
        recyclerPhotos.removeAll(dealItems);
        recyclerPhotoAdapter.setPhotos(recyclerPhotos);
        // Example: with 5 photos and 2 handled, photoCount becomes 3 and the grid stays; handling
        // all 5 brings it to 0 and shows the empty layout.
        if (photoCount == 0) {
            rlContent.setVisibility(View.GONE);
            rlNoPhotos.setVisibility(View.VISIBLE);
            // do report here
            EventTracker.reportEvent("no_photos_found_photo_trash");
        }
    }

    @Override
    public void onBackPressed() {
        // The event is reported after super.onBackPressed, which normally finishes the activity.
        super.onBackPressed();
        // do report here
        EventTracker.reportEvent("back_from_photo_trash");
    }
}

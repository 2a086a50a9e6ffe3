/*
 * Screen that lists the files kept in the IgnoreManager store. onCreate finds the views, sets up
 * the toolbar, wraps the store's files in a single HeaderInfo section, and hands that section to
 * BigFileIgnoreAdapter. It then registers on the default EventBus until onDestroy. The empty-state
 * view is chosen from the initial file list and is shown again when an IgnoreEmptyEvent reports
 * that the list became empty.
 */
package com.fast.cleaner.bigfilemanager.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.FileInfo;
import be.cr.adloader.IgnoreManager;

import com.fast.cleaner.bigfilemanager.R;
import com.fast.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigFileIgnoreListActivity extends BaseActivity {

  private Toolbar mToolbar;
  private RecyclerView mIgnoreRecyclerView;
  private LinearLayout mIgnoreEmpty;

  private BigFileIgnoreAdapter mIgnoreAdapter;

  private List<HeaderInfo> mHeaderInfos = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a);

    initUI();
    initToolBar();
    initData();

    // Registration comes after the adapter is built, so events posted by the adapter's removals
    // find this subscriber.
    EventBus.getDefault().register(this);
  }

  private void initUI() {
    mToolbar = (Toolbar) findViewById(R.id.h);
    mIgnoreRecyclerView = (RecyclerView) findViewById(R.id.c);
    mIgnoreEmpty = (LinearLayout) findViewById(R.id.p);
    mIgnoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  private void initToolBar() {
    mToolbar.setTitle(R.string.p);
    mToolbar.setTitleTextColor(Color.WHITE);
    mToolbar.setNavigationIcon(R.drawable.l);
    setSupportActionBar(mToolbar);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private void initData() {
    // HeaderInfo holds the list returned by getFiles and removes from that same list object.
    List<FileInfo> files = IgnoreManager.getInstance().getStore().getFiles();
    if (files.isEmpty()) {
      mIgnoreEmpty.setVisibility(View.VISIBLE);
      mIgnoreRecyclerView.setVisibility(View.GONE);
    } else {
      mIgnoreEmpty.setVisibility(View.GONE);
      mIgnoreRecyclerView.setVisibility(View.VISIBLE);
    }

    // The screen always has exactly one section, titled with R.string.e, even when the file list
    // is empty.
    HeaderInfo holder = new HeaderInfo(getString(R.string.e), files);
    mHeaderInfos.add(holder);

    mIgnoreAdapter = new BigFileIgnoreAdapter(this, mHeaderInfos);
    mIgnoreRecyclerView.setAdapter(mIgnoreAdapter);
  }

  /**
   * Reacts only to events whose flag is true; nothing here switches back to showing the list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventIgnoreEmpty(IgnoreEmptyEvent event) {
    if (event != null && event.isEmpty()) {
      mIgnoreEmpty.setVisibility(View.VISIBLE);
      mIgnoreRecyclerView.setVisibility(View.GONE);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Model for one section: a title and the files under it.
   */
  public static class HeaderInfo {

    private String title;
    private int count;
    private List<FileInfo> items;

    public HeaderInfo(String title, List<FileInfo> items) {
      this.title = title;
      this.items = items;
    }

    /**
     * Recounted on every call. For example, after one removal from 3 items, this returns 2.
     */
    public int getCount() {
      this.count = getItems().size();
      return count;
    }

    public String getTitle() {
      return title;
    }

    public List<FileInfo> getItems() {
      // A null item list is treated as an empty list, so callers never see null.
      return items == null ? Collections.<FileInfo>emptyList() : this.items;
    }

    /**
     * Posts a RemoveFileEvent on the default bus and returns true only when the file was present.
     * Otherwise it returns false and posts nothing.
     */
    public boolean removeFile(FileInfo file) {
      if (items != null && items.contains(file)) {
        items.remove(file);
        EventBus.getDefault().post(new IgnoreEmptyEvent.RemoveFileEvent(file));
        return true;
      }
      return false;
    }
  }
}

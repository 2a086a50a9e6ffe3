/*
 * Lists ignored files in a sectioned list with sticky headers, where each HeaderInfo is one
 * section and its header shows the title and item count. The HeaderInfo list is the one passed in
 * by BigFileIgnoreListActivity, so removals through HeaderInfo.removeFile change the activity's
 * data too. Each item's button drops the file from the IgnoreManager store and from its section,
 * then refreshes all sections and shows a toast. Once every section is empty, the button also
 * posts IgnoreEmptyEvent(true).
 */
package com.fast.cleaner.bigfilemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import be.cr.adloader.FileInfo;
import be.cr.adloader.FileUtils2;
import be.cr.adloader.IgnoreManager;
import be.cr.adloader.SizeFormatter;

import com.fast.cleaner.bigfilemanager.R;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class BigFileIgnoreAdapter extends SectioningAdapter {

  private Context mContext;
  /**
   * The initial list is replaced in the constructor by the caller's list, which is kept by
   * reference, not copied.
   */
  private List<BigFileIgnoreListActivity.HeaderInfo> mHeaderInfos = new ArrayList<>();
  private LayoutInflater inflater;

  public BigFileIgnoreAdapter(Context context, List<BigFileIgnoreListActivity.HeaderInfo> headerInfos) {
    this.mContext = context;
    this.mHeaderInfos = headerInfos;
    this.inflater = LayoutInflater.from(mContext);
  }

  @Override public int getNumberOfSections() {
    return mHeaderInfos.size();
  }

  @Override public int getNumberOfItemsInSection(int sectionIndex) {
    return mHeaderInfos.get(sectionIndex).getItems().size();
  }

  @Override public boolean doesSectionHaveHeader(int sectionIndex) {
    // Every section has a header, including one whose items are all gone.
    return true;
  }

  @Override public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
    View view = inflater.inflate(R.layout.c, parent, false);
    return new IgnoreItemViewHolder(view);
  }

  @Override public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
    View view = inflater.inflate(R.layout.d, parent, false);
    return new IgnoreHeaderViewHolder(view);
  }

  @Override
  public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex,
      final int itemIndex, int itemUserType) {
    super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType);
    IgnoreItemViewHolder holder = (IgnoreItemViewHolder) viewHolder;
    final BigFileIgnoreListActivity.HeaderInfo header = mHeaderInfos.get(sectionIndex);
    // itemIndex is relative to the section, so the file comes from that section's own item list.
    final FileInfo fileInfo = header.getItems().get(itemIndex);

    holder.fileName.setText(fileInfo.getName());
    holder.fileSize.setText(
        mContext.getResources().getString(R.string.c, SizeFormatter.format(fileInfo.getSize())));
    holder.filePath.setText(
        mContext.getResources().getString(R.string.b, FileUtils2.getSourceName(fileInfo.getPath())));
    int[] imgId = FileUtils2.getIconResources(fileInfo.getPath());
    holder.icon.setImageResource(imgId[0]);
    // The store removal always runs, even when the section does not hold the file. The refresh,
    // toast and empty check run only when removeFile returns true, and removeFile also posts a
    // RemoveFileEvent.
    holder.btnOpenFile.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        IgnoreManager.getInstance().getStore().remove(fileInfo);
        if (header.removeFile(fileInfo)) {
          // A full refresh also rebinds the headers, so each header's count reflects the removal.
          notifyAllSectionsDataSetChanged();
          Toast.makeText(mContext, R.string.a, Toast.LENGTH_SHORT).show();
          if (ignoreListIsEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new IgnoreEmptyEvent(true));
          }
        }
      }
    });
  }

  @Override
  public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex,
      int headerUserType) {
    super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerUserType);
    IgnoreHeaderViewHolder holder = (IgnoreHeaderViewHolder) viewHolder;
    BigFileIgnoreListActivity.HeaderInfo headerInfo = mHeaderInfos.get(sectionIndex);
    holder.title.setText(headerInfo.getTitle());
    // getCount recounts the items on each call, so the number shown matches the list at bind time.
    holder.count.setText(String.valueOf(headerInfo.getCount()));
  }

  /**
   * Returns true also when there are no sections at all.
   */
  private boolean ignoreListIsEmpty() {
    for (BigFileIgnoreListActivity.HeaderInfo headerInfo : mHeaderInfos) {
      if (!headerInfo.getItems().isEmpty()) {
        return false;
      }
    }
    return true;
  }

  private class IgnoreItemViewHolder extends ItemViewHolder {

    private ImageView icon;
    private TextView fileName;
    private TextView fileSize;
    private TextView fileFrom;
    private TextView filePath;
    private Button btnOpenFile;

    public IgnoreItemViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.i);
      fileName = (TextView) itemView.findViewById(R.id.y);
      fileSize = (TextView) itemView.findViewById(R.id.A);
      fileFrom = (TextView) itemView.findViewById(R.id.x);
      filePath = (TextView) itemView.findViewById(R.id.z);
      btnOpenFile = (Button) itemView.findViewById(R.id.f);
    }
  }

  private class IgnoreHeaderViewHolder extends HeaderViewHolder {

    private ImageView icon;
    private TextView title;
    private TextView count;

    public IgnoreHeaderViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.k);
      title = (TextView) itemView.findViewById(R.id.E);
      count = (TextView) itemView.findViewById(R.id.D);
    }
  }
}

/*
 * Feeds a RecyclerView with rows for large files mixed with banner-ad rows. Rows are appended one
 * at a time through addAppItem. Tapping a file row shows or hides its detail panel, its button
 * opens the file, and its check image adds or removes the FileInfo from selectedList. Callers read
 * that list for a count and a summed size, then pass the deleted files to removeItem and clear the
 * selection. Each ad row asks for one banner when its holder is built, unless the user is VIP, and
 * a weakly held listener attaches the banner when it is shown.
 */
package com.fast.cleaner.bigfilemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.FileInfo;
import be.cr.adloader.FileOpener;
import be.cr.adloader.FileUtils2;
import be.cr.adloader.Logger2;
import be.cr.adloader.SizeFormatter;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.cleaner.bigfilemanager.R;
import com.fast.common.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the big-file list. Each row is a file row or an ad row, decided by FileInfo.isEmpty().
 * A file row keeps two separate states: expanded, stored on the FileInfo's selected flag, and
 * checked, which is membership in selectedList.
 */
public class BigFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any other value
   * gets a null holder.
   */
  private static final int FILE_ITEM = 0;
  private static final int FILE_AD = 1;

  /**
   * 存放文件列表
   */
  private List<FileInfo> infos = new ArrayList<>();
  /**
   * 存放选中的文件列表
   */
  private List<FileInfo> selectedList = new ArrayList<>();

  private Context mContext;

  public BigFileAdapter(Context context) {
    this.mContext = context;
  }

  /**
   * Appends one row and announces it at the new last index, e.g. with 3 rows present the new row
   * is inserted at index 3; a null list is recreated first.
   */
  public void addAppItem(FileInfo file) {
    if (infos == null) {
      infos = new ArrayList<>();
    }
    infos.add(file);
    notifyItemInserted(getItemCount() - 1);
  }

  /**
   * Returns the live backing list, so edits made through it bypass the adapter's notify calls.
   */
  public List<FileInfo> getInfos() {
    return infos;
  }

  @Override public int getItemViewType(int position) {
    if (infos.get(position).isEmpty()) {
      return FILE_AD;
    }
    return FILE_ITEM;
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == FILE_ITEM) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.f, parent, false);
      return new Holder(view);
    }
    // The banner request runs inside the AdViewHolder2 constructor, so it happens once per created
    // holder, not on each bind; ad rows get no bind work.
    if (viewType == FILE_AD) {
      return new AdViewHolder2(
          LayoutInflater.from(mContext).inflate(R.layout.e, parent, false));
    }
    return null;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if ((infos == null || infos.size() == 0)) {
      return;
    }
    // The click listeners below capture this fileInfo and are replaced on every bind, so a
    // recycled holder always acts on the row it was bound to last.
    FileInfo fileInfo = infos.get(position);
    int viewType = getItemViewType(position);
    if (viewType == FILE_ITEM) {
      final Holder itemHolder = (Holder) holder;
      // Expanded look must be reapplied on every bind because a recycled holder keeps whatever
      // visibility and colour the previous row left.
      if (fileInfo.isSelected()) {
        itemHolder.extraContent.setVisibility(View.VISIBLE);
        itemHolder.mainContent.setBackgroundColor(
            ContextCompat.getColor(mContext, R.color.a));
        itemHolder.filePath.setText(
            mContext.getResources().getString(R.string.b,
                FileUtils2.getSourceName(fileInfo.getPath())));
      } else {
        itemHolder.extraContent.setVisibility(View.GONE);
        itemHolder.mainContent.setBackgroundColor(
            ContextCompat.getColor(mContext, R.color.b));
      }

      itemHolder.fileName.setText(fileInfo.getName());
      itemHolder.fileSize.setText(SizeFormatter.format(fileInfo.getSize()));
      itemHolder.fileType.setText(
          mContext.getResources().getString(R.string.d, fileInfo.getType()));
      // Only the first entry of the returned icon array is used.
      int[] imgId = FileUtils2.getIconResources(fileInfo.getPath());
      itemHolder.fileIcon.setImageResource(imgId[0]);

      // Flips the expanded flag and redraws the holder in place with the same steps as bind,
      // without a notify call.
      itemHolder.mainContent.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          fileInfo.setSelected(!fileInfo.isSelected());
          if (fileInfo.isSelected()) {
            itemHolder.extraContent.setVisibility(View.VISIBLE);
            itemHolder.mainContent.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.a));
            itemHolder.filePath.setText(
                mContext.getResources()
                    .getString(R.string.b, FileUtils2.getSourceName(fileInfo.getPath())));
          } else {
            itemHolder.extraContent.setVisibility(View.GONE);
            itemHolder.mainContent.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.b));
          }
        }
      });
      itemHolder.btnOpenFile.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          FileOpener.open(mContext, fileInfo.getPath());
        }
      });
      // Check image is also reset on every bind for the recycling reason; contains relies on
      // FileInfo equality.
      if (selectedList.contains(fileInfo)) {
        itemHolder.fileSelected.setImageResource(R.drawable.b);
      } else {
        itemHolder.fileSelected.setImageResource(R.drawable.a);
      }
      // Toggling changes selectedList only, with no notify or callback, so callers must query
      // getSelectedCount or getSelectedFileSize to refresh any totals they show.
      itemHolder.fileSelected.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (selectedList.contains(fileInfo)) {
            selectedList.remove(fileInfo);
            itemHolder.fileSelected.setImageResource(R.drawable.a);
          } else {
            selectedList.add(fileInfo);
            itemHolder.fileSelected.setImageResource(R.drawable.b);
          }
        }
      });
    }
  }

  @Override public int getItemCount() {
    return infos == null ? 0 : infos.size();
  }

  public List<FileInfo> getSelectedList() {
    return selectedList;
  }

  public int getSelectedCount() {
    return selectedList.size();
  }

  /**
   * 从列表中移除文件
   */
  public void removeItem(List<FileInfo> deletedFiles) {
    // The index is looked up before removal so the notification names the position the row had; it
    // is looked up again for each file because every removal shifts later rows up. Files absent
    // from the list are skipped.
    for (FileInfo file : deletedFiles) {
      if (infos.contains(file)) {
        Logger2.log("BigFileAdapter", infos.indexOf(file) + "");
        notifyItemRemoved(infos.indexOf(file));
        infos.remove(file);
      }
    }
  }

  /**
   * 清除选中的文件
   */
  public void clearSelectedList() {
    // Clears only the checked state; expanded flags stored on each FileInfo stay as they were.
    if (selectedList != null) {
      selectedList.clear();
    }
  }

  /**
   * 获取已选择的文件大小
   */
  public long getSelectedFileSize() {
    // Sums sizes of the checked files as long, e.g. files of 150 and 250 bytes give 400.
    long totalSize = 0;
    for (FileInfo file : selectedList) {
      totalSize += file.getSize();
    }
    return totalSize;
  }

  /**
   * Empties the rows without any notify call, so the RecyclerView stays unaware until the caller
   * notifies it.
   */
  public void clearData() {
    if (infos != null && infos.size() > 0) {
      infos.clear();
    }
  }

  /**
   * Static and holding the holder weakly, so a pending ad load does not keep a discarded holder
   * and its views alive.
   */
  private static class AdLoadListener extends AdListener2 {

    private WeakReference<AdViewHolder2> holderRef;
    private Ad2 adView;

    AdLoadListener(AdViewHolder2 holder) {
      holderRef = new WeakReference<>(holder);
    }

    /**
     * The success flag is not checked; the ad is attached whenever the holder is still alive and
     * its container is empty.
     */
    @Override public void onAdShown(Ad2 ad, boolean success) {
      AdViewHolder2 holder = holderRef.get();
      if (holder == null) return;

      // An ad is only attached once per container
      if (holder.container.getChildCount() > 0) return;

      holder.container.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
      View adView = ad.getAdView();
      this.adView = ad;
      // The view is detached from any earlier parent first, since ViewGroup.addView throws
      // IllegalStateException for a child that already has a parent.
      if (adView.getParent() != null) {
        ((ViewGroup) adView.getParent()).removeView(adView);
      }
      adView.setLayoutParams(layoutParams);
      holder.container.addView(adView);
    }

    /**
     * Drops the ad reference once the ad has made its impression (AdListener2's routing).
     */
    @Override public void onAdClosed(AdConfig.AdUnit adUnit) {
      // This adView field holds the Ad2 saved in onAdShown, not a View; nothing happens if
      // onAdShown never ran.
      if (adView != null) {
        adView.invalidate();
        adView = null;
      }
    }
  }

  private class AdViewHolder2 extends RecyclerView.ViewHolder {

    private RelativeLayout container;

    AdViewHolder2(View view) {
      super(view);
      container = (RelativeLayout) view.findViewById(R.id.a);
      // Blocks focus from reaching the ad's child views, keeping focus handling with the list.
      container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      if (container.getChildCount() > 0) return;

      // VIP users get no request, so the container stays as inflated with no ad in it.
      if (App.isVIP()) {
        return;
      }
      AdManager.getInstance().loadAd(com.fast.cleaner.bigfilemanager.AdIds.getBannerId(),
          AdSize2.adaptiveBanner, new AdLoadListener(AdViewHolder2.this));
    }
  }

  /**
   * Holds the views of a file row, looked up once so binding does no searches.
   */
  public static class Holder extends RecyclerView.ViewHolder {

    private ImageView fileIcon;
    private TextView fileName;
    private TextView fileSize;
    private TextView fileType;
    private TextView fileFrom;
    private TextView filePath;
    private ImageView fileSelected;

    private RelativeLayout mainContent;
    private LinearLayout extraContent;
    private Button btnOpenFile;

    public Holder(View itemView) {
      super(itemView);
      fileIcon = (ImageView) itemView.findViewById(R.id.i);
      fileName = (TextView) itemView.findViewById(R.id.y);
      fileType = (TextView) itemView.findViewById(R.id.B);
      fileSize = (TextView) itemView.findViewById(R.id.A);
      fileFrom = (TextView) itemView.findViewById(R.id.x);
      filePath = (TextView) itemView.findViewById(R.id.z);
      fileSelected = (ImageView) itemView.findViewById(R.id.j);
        mainContent = itemView.findViewById(R.id.s);
        extraContent = itemView.findViewById(R.id.o);
        btnOpenFile = itemView.findViewById(R.id.g);
    }
  }

}

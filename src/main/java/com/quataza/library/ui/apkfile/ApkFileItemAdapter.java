/*
 * Shows APK files in a sticky-header list grouped into sections, where each ApkFileHeaderInfo is
 * one section holding its own ApkItem list. setApkFileHeaderInfos swaps in the data and refreshes
 * everything. The SectioningAdapter base class then asks for section counts, item counts and item
 * types, creates view holders and calls the two bind methods. Clicks flip the selection and
 * expansion flags stored on the data objects, so a recycled row gets its state back when it is
 * bound again. Each selection change is reported through OnChangeItemListener, and the install
 * button sends a view intent for the APK file to the hosting Activity.
 */
package com.quataza.library.ui.apkfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.cr.adloader.ApkItem;
import be.cr.adloader.TimeFormatter;
import be.cr.adloader.SizeFormatter;

import com.quataza.library.R;
import com.quataza.library.AppEnvironment;
import com.fast.common.App;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ApkFileItemAdapter extends SectioningAdapter {



    /**
     * Item type codes returned by getSectionItemUserType and switched on in
     * onCreateItemViewHolder, so each must be distinct.
     */
    private static final int APP_ITEM = 0;
    private static final int APP_AD = 1;//广告
    private ApkFileItemAdapter.OnChangeItemListener onChangeItemListener;
    /**
     * Starts empty so all counts are zero before data arrives; the setter keeps the caller's list
     * by reference.
     */
    private List<ApkFileHeaderInfo> apkFileHeaderInfos = new ArrayList<>();
    private static final String TAG = "ApkFileItemAdapter";


    public ApkFileItemAdapter(Context mContext) {
    }

    /**
     * The list must not be null, since getNumberOfSections calls size() on it; the notify makes
     * the base class re-query every section and item.
     */
    public void setApkFileHeaderInfos(List<ApkFileHeaderInfo> apkFileHeaderInfos) {
        this.apkFileHeaderInfos = apkFileHeaderInfos;
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        // A null section or null item list falls through to APP_ITEM, but
        // getNumberOfItemsInSection reports 0 items for those, so no item type is requested there.
        if (apkFileHeaderInfos.get(sectionIndex) != null &&
                apkFileHeaderInfos.get(sectionIndex).getItems() != null &&
                apkFileHeaderInfos.get(sectionIndex).getItems().get(itemIndex).isAd()) {
            return APP_AD;

        } else {
            return APP_ITEM;
        }
    }

    @Override
    public void onBindItemViewHolder(final ItemViewHolder vh, final int sectionIndex, int itemIndex, int itemType) {
        com.quataza.library.ui.apkfile.ApkFileHeaderInfo headerInfo = apkFileHeaderInfos.get(sectionIndex);
        // Ad rows get nothing bound here; AdViewHolder2 sets up its view once in its constructor.
        if (itemType == APP_ITEM) {
            final ItemAppViewHolder itemHolder = (ItemAppViewHolder) vh;
            final ApkItem apkItem = headerInfo.getItems().get(itemIndex);

            itemHolder.appName.setText(apkItem.getAppName());
            itemHolder.appIcon.setImageBitmap(apkItem.getIcon());
            // An empty or null version name is shown as "1.0" through the format string, e.g. ""
            // becomes "1.0".
            String version = vh.itemView.getContext().getString(R.string.i,
                    TextUtils.isEmpty(apkItem.getVersionName()) ? "1.0" : apkItem.getVersionName());
            itemHolder.appVersion.setText(version);
            itemHolder.appPath.setText(apkItem.getPath());
            itemHolder.appTime.setText(TimeFormatter.format(apkItem.getTime()));
            itemHolder.tvAppSize.setText(SizeFormatter.format(apkItem.getSize()));

            // A null bitmap falls back to the platform default app icon.
            if (apkItem.getIcon() != null) {
                itemHolder.appIcon.setImageBitmap(apkItem.getIcon());
            } else {
                itemHolder.appIcon.setImageResource(android.R.drawable.sym_def_app_icon);
            }

            if (apkItem.isSelected()) {
                itemHolder.selectView.setImageResource(R.drawable.e);
            } else {
                itemHolder.selectView.setImageResource(R.drawable.d);
            }
            // Listeners are replaced on every bind and capture this bind's final apkItem, so a
            // recycled holder always acts on the item it currently shows.
            itemHolder.appInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEnvironment.logEvent("Install_APPManager_APKFlies_APP");

                    String filePath = apkItem.getPath();
                    File file = new File(filePath);
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Request code 1008 is what the host Activity sees in onActivityResult; the
                    // cast fails with ClassCastException if the row's context is not an Activity.
                    safeStartActivityForResult((Activity) itemHolder.itemView.getContext(), intent, 1008);
                }
            });
            itemHolder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this row's icon is redrawn here, not the whole adapter; the listener
                    // lets the owner react to the changed selection.
                    apkItem.setSelected(!apkItem.isSelected());
                    if (apkItem.isSelected()) {
                        itemHolder.selectView.setImageResource(R.drawable.e);
                    } else {
                        itemHolder.selectView.setImageResource(R.drawable.d);
                    }
                    if (onChangeItemListener != null) {
                        onChangeItemListener.onSelectionChanged();
                    }
                }
            });
            itemHolder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expansion is stored on the item rather than the holder, so the block after
                    // these listeners can restore it when the row is bound again.
                    apkItem.setExpanded(!apkItem.isExpanded());
                    if (apkItem.isExpanded()) {
                        itemHolder.llExtraInfo.setVisibility(View.VISIBLE);
                        if (apkItem.isInstalled()) {
                            // The install button appears only for items that are not installed.
                            itemHolder.appInstall.setVisibility(View.GONE);
                        } else {
                            itemHolder.appInstall.setVisibility(View.VISIBLE);
                        }
                    } else {
                        itemHolder.llExtraInfo.setVisibility(View.GONE);
                    }

                }
            });
            // Mirrors the click handler above; both must stay in step or recycled rows would show
            // a stale expanded state.
            if (apkItem.isExpanded()) {
                itemHolder.llExtraInfo.setVisibility(View.VISIBLE);
                if (apkItem.isInstalled()) {
                    itemHolder.appInstall.setVisibility(View.GONE);
                } else {
                    itemHolder.appInstall.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.llExtraInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs a fixed message and then returns without starting anything when the intent is null;
     * activity itself must be non-null.
     */
    private static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBindHeaderViewHolder(final HeaderViewHolder vh, final int sectionIndex, int type) {
        final ApkFileHeaderInfo headerInfo = apkFileHeaderInfos.get(sectionIndex);
        final HeaderAppViewHolder holder = (HeaderAppViewHolder) vh;
        holder.headerName.setText(headerInfo.getTitle());
        // The item count is put into the string resource and the result is parsed as HTML, so
        // markup in that resource is rendered.
        holder.totalNum.setText(Html.fromHtml(holder.itemView.getContext().
                getString(R.string.g, headerInfo.getItemCount())));

        // The indexing below needs formatParts to return at least two elements.
        String[] sizes = SizeFormatter.formatParts(headerInfo.getTotalSize());
        // Only the first part returned by SizeFormatter.formatParts is colored; the rest follows in the
        // default color.
        SpannableString ss = new SpannableString(sizes[0] + sizes[1]);
        ss.setSpan(new ForegroundColorSpan(holder.itemView.getContext().getResources().
                getColor(R.color.d)), 0, sizes[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.totalAppSize.setText(ss);
        if (headerInfo.isAllSelected()) {
            holder.ivSelected.setImageResource(R.drawable.e);
        } else {
            holder.ivSelected.setImageResource(R.drawable.d);
        }
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Negating isAllSelected makes the click toggle, e.g. 2 of 3 selected gives
                // selectAll(true) and all 3 become selected; the section notify rebinds its rows
                // so item icons follow.
                headerInfo.selectAll(!headerInfo.isAllSelected());
                notifySectionDataSetChanged(sectionIndex);
                if (onChangeItemListener != null) {
                    onChangeItemListener.onSelectionChanged();
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Each type gets its own layout; APP_AD rows use AdViewHolder2.
        switch (itemType) {
            case APP_ITEM:
                return new ItemAppViewHolder(LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.g, parent, false));

            case APP_AD:
                // Each ad position gets its own holder, as a view can be shown in one row only.
                return new AdViewHolder2(LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.h, parent, false));
            default:
                // Reached only if getSectionItemUserType returned a code not listed above.
                throw new IllegalArgumentException("Unrecognized itemType: " + itemType);
        }
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        // There is one header layout, so headerUserType is ignored.
        return new HeaderAppViewHolder(LayoutInflater.
                from(parent.getContext()).inflate(R.layout.f, parent, false));
    }

    @Override
    public int getNumberOfSections() {
        return apkFileHeaderInfos.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // A null section or item list counts as an empty section instead of throwing.
        if (apkFileHeaderInfos.get(sectionIndex) != null &&
                apkFileHeaderInfos.get(sectionIndex).getItems() != null) {
            return apkFileHeaderInfos.get(sectionIndex).getItems().size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header, including empty ones, so onBindHeaderViewHolder runs for
        // each section.
        return true;
    }


    /**
     * Static because it needs nothing from the adapter; views are looked up once here so binding
     * does no findViewById.
     */
    public static class HeaderAppViewHolder extends HeaderViewHolder {
        public TextView headerName;
        public TextView totalNum;
        public TextView totalAppSize;
        public ImageView ivSelected;

        public HeaderAppViewHolder(View itemView) {
            super(itemView);
            headerName = (TextView) itemView.findViewById(R.id.H);
            totalNum = (TextView) itemView.findViewById(R.id.G);
            totalAppSize = (TextView) itemView.findViewById(R.id.y);
            ivSelected = (ImageView) itemView.findViewById(R.id.w);
        }
    }


    /**
     * Non-static, so each holder keeps a reference to the enclosing adapter; view lookups happen
     * once per holder.
     */
    public class ItemAppViewHolder extends ItemViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public TextView appVersion;
        public TextView appTime;
        public TextView appPath;
        public TextView appInstall;
        public ImageView selectView;
        public TextView tvAppSize;
        public LinearLayout llExtraInfo;
        public LinearLayout llContent;


        public ItemAppViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.c);
            appName = (TextView) itemView.findViewById(R.id.e);
            appVersion = (TextView) itemView.findViewById(R.id.h);
            appTime = (TextView) itemView.findViewById(R.id.B);
            appPath = (TextView) itemView.findViewById(R.id.z);
            appInstall = (TextView) itemView.findViewById(R.id.I);
            selectView = (ImageView) itemView.findViewById(R.id.f);
            tvAppSize = (TextView) itemView.findViewById(R.id.g);
            llExtraInfo = (LinearLayout) itemView.findViewById(R.id.q);
            llContent = (LinearLayout) itemView.findViewById(R.id.r);

        }
    }

    /**
     * May be null; every callback site checks before calling.
     */
    public void setOnChangeItemListener(ApkFileItemAdapter.OnChangeItemListener onChangeItemListener) {
        this.onChangeItemListener = onChangeItemListener;
    }

    public interface OnChangeItemListener {
        void onSelectionChanged();
    }

    /**
     * Holder for ad rows; it binds nothing per position.
     */
    private class AdViewHolder2 extends ItemViewHolder {
        AdViewHolder2(View v) {
            super(v);
            // Blocking descendant focus keeps the ad container's children from taking focus inside
            // the list.
            adRoot = (RelativeLayout) v.findViewById(R.id.a);
            //广告内容部分禁止获取焦点
            adRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // A container that already has children is left as it is.
            if (adRoot.getChildCount() > 0) {
                return;
            }

            if (App.isVIP()) {
                return;
            }


        }

        private RelativeLayout adRoot;
        /**
         * Keeps the enclosing adapter, the same reference any inner-class instance already holds.
         */
        private ApkFileItemAdapter adapter = ApkFileItemAdapter.this;

    }


}

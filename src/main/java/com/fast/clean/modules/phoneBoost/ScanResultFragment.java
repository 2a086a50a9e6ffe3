/*
 * Shows the result of a memory scan: a header with either the freeable size or the free-memory
 * percentage, a used/total RAM line, a banner ad, a list of scanned apps that fills in one entry
 * at a time, and a boost button. The host passes the app list through setMemoryCaches, and
 * initView reads it once for the count and header text. After the first layout the header shrinks
 * to a fixed height, and when that animation ends each entry is handed to the adapter 100 ms
 * apart. Toggling a row's check mark flips the selection flag on the shared InstalledAppJunk
 * object and recomputes the header. Pressing boost slides the visible rows away, grows the header
 * over the whole fragment, and notifies the listener 800 ms later.
 */
package com.fast.clean.modules.phoneBoost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AdManager;
import be.cr.adloader.InstalledAppJunk;
import be.cr.adloader.SizeFormatter;

import com.fast.adlibrary.AdSize2;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.FontUtil;
import com.fast.clean.util.MemoryInfo;
import com.fast.clean.view.ProportionTextView;
import com.fast.common.App;
import com.fast.common.base.BaseFragment;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class ScanResultFragment extends BaseFragment {

    private RelativeLayout mTopLayout;
    private TextView mRamSizeTextView;
    private TextView mRamSizeUnitTextView;
    private TextView mFreeableTextView;
    private ProportionTextView mUsableSize;
    private TextView mRunningAppsTextView;
    private RecyclerView mAppListView;
    private TextView mBoostButton;

    /**
     * Called by the boost click handler once the exit animations have played, so it must be set
     * before the button can be pressed.
     */
    private PhoneOptimizeActivity.OnStateChangeListener mListener;
    /**
     * Starts empty so the size loop and the count still work if setMemoryCaches is never called;
     * setMemoryCaches swaps in the caller's list by reference.
     */
    private List<InstalledAppJunk> mMemoryCaches = new ArrayList<>();
    /**
     * Holds only the entries added so far by the staggered inserts, growing from empty to the full
     * mMemoryCaches list.
     */
    private AppListAdapter mAdapter;


    private void findViews(View view) {
        mTopLayout = view.findViewById(R.id.a0r);
        mRamSizeTextView = view.findViewById(R.id.u4);
        mRamSizeUnitTextView = view.findViewById(R.id.u5);
        mFreeableTextView = view.findViewById(R.id.j4);
        mUsableSize = view.findViewById(R.id.a53);
        mRunningAppsTextView = view.findViewById(R.id.w2);
        mAppListView = view.findViewById(R.id.cf);
        mBoostButton = view.findViewById(R.id.di);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; lookups and setup wait for onViewCreated, where getView() already
        // returns this view, which initView relies on.
        View view = inflater.inflate(R.layout.ch, container, false);

        return view;
    }

    private void loadBanner(View view) {

        // Falls back to the literal "main_banner" when the configured placement is null or empty,
        // since TextUtils.isEmpty covers both.
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().main_banner.placement;
        AdManager.getInstance().showAd(((ViewGroup) view.findViewById(R.id.bj)), AdSize2.adaptiveBanner,
                TextUtils.isEmpty(placement) ? "main_banner" : placement, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findViews must run before initView, which dereferences every view field it fills.
        findViews(view);
        initView();
        loadBanner(view);
    }

    public void setOnStateChangeListener(PhoneOptimizeActivity.OnStateChangeListener listener) {
        mListener = listener;
    }


    private void initView() {

        if (getView() == null) {
            return;
        }

        mRamSizeTextView.setTypeface(FontUtil.getTypeface());
        mFreeableTextView.setTypeface(FontUtil.getTextTypeface());
        mRunningAppsTextView.setTypeface(FontUtil.getTextTypeface());

        setBoostButtonText();

        // Counts all scanned apps, not only the selected ones.
        mRunningAppsTextView.setText(String.valueOf(mMemoryCaches.size()));
        mBoostButton.setOnClickListener((view) -> {

            // Disabling the button keeps a second tap from starting another set of animations and
            // a second listener call.
            mBoostButton.setEnabled(false);

            LinearLayoutManager layoutManager = ((LinearLayoutManager) mAppListView.getLayoutManager());
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Only rows on screen have views to animate. If rows 2 to 6 are visible they start 0,
            // 100, 200, 300 and 400 ms after the click, each sliding left by four times its width
            // while fading out over 900 ms.
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {

                View itemView = layoutManager.findViewByPosition(i);
                if (itemView != null) {
                    ViewCompat.animate(itemView).translationX(-itemView.getWidth() * 4)
                            .alpha(0).setDuration(900).setStartDelay((i - firstVisibleItem) * 100)
                            .start();
                }
            }

            // Grows the header from its current height to the full fragment height between 400 ms
            // and 800 ms after the click.
            ValueAnimator anim = ValueAnimator.ofInt(mTopLayout.getHeight(), getView().getHeight());
            anim.addUpdateListener((ValueAnimator valueAnimator) -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mTopLayout.getLayoutParams();
                layoutParams.height = val;
                mTopLayout.setLayoutParams(layoutParams);
                mTopLayout.invalidate();
            });
            anim.setDuration(400);
            anim.setStartDelay(400);
            anim.start();

            // 800 ms equals the header animation's 400 ms delay plus its 400 ms duration, so the
            // listener fires as the header finishes covering the screen.
            mTopLayout.postDelayed(() -> {

                mListener.onStateChanged();

            }, 800);


        });


        long totalSize = MemoryInfo.getTotalMemory();
        // Used memory is total minus available; both are formatted separately and joined with a
        // slash.
        long usedSize = totalSize - MemoryInfo.getAvailableMemory(App.get());
        String usedString = SizeFormatter.format(usedSize);
        String totalString = SizeFormatter.format(totalSize);

        String prop = usedString + "/" + totalString;
        mUsableSize.setText(prop);

        mAppListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAppListView.setHasFixedSize(true);
        // The item animator makes each notifyItemInserted from addItem slide its row in from the
        // right.
        mAppListView.setItemAnimator(new SlideInRightAnimator());

        mAdapter = new AppListAdapter();
        mAppListView.setAdapter(mAdapter);

        // Before the first layout mTopLayout.getHeight() is zero, so the collapse animation waits
        // until the view has been measured.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The fragment's view can already be gone by the time this layout pass arrives.
                if (getView() == null) {
                    return;
                }

                // Removed at once so it runs a single time; each later layout, including those
                // caused by the item inserts, would otherwise restart the collapse.
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // collapsed height of the top area, from a dimension resource
                int finalHeight = getResources().getDimensionPixelSize(2131165346);
                ValueAnimator anim = ValueAnimator.ofInt(mTopLayout.getHeight(), finalHeight);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Each frame writes the new height into the layout params and sets them
                        // back, which requests a new layout of the header.
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = mTopLayout.getLayoutParams();
                        layoutParams.height = val;
                        mTopLayout.setLayoutParams(layoutParams);
                        mTopLayout.invalidate();
                    }
                });
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        // Rows are queued only after the header has collapsed. Entry i is added i
                        // × 100 ms later, so five apps appear at 0, 100, 200, 300 and 400 ms. Each
                        // Runnable captures its own final cache, so it adds the right entry.
                        for (int i = 0; i < mMemoryCaches.size(); i++) {

                            final InstalledAppJunk cache = mMemoryCaches.get(i);


                            mAppListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.addItem(cache);
                                }
                            }, i * 100);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                anim.setDuration(600);
                anim.start();
            }
        });

    }


    /**
     * Stores the given list itself; calling it before the view exists lets the count and header
     * text reflect it.
     */
    public void setMemoryCaches(List<InstalledAppJunk> caches) {
        mMemoryCaches = caches;
    }

    private void setBoostButtonText() {

        // Sums the sizes of the selected entries only.
        long selectedSize = 0;
        for (int i = 0; i < mMemoryCaches.size(); i++) {
            if (mMemoryCaches.get(i).isSelected()) {
                selectedSize += mMemoryCaches.get(i).getSize();
            }
        }

        // Index 0 holds the number and index 1 the unit, which the two branches below display
        // separately.
        String[] sizeParts = SizeFormatter.formatParts(selectedSize);

        // A zero number (nothing selected, or too little to show) switches the header to the
        // free-memory percentage. For example, 1.5 GB available of 4 GB gives 1.5 × 100 / 4 =
        // 37.5, cut to "37%" by the int cast, and the unit text is cleared.
        if (sizeParts[0].equals("0")) {

            long availableSize = MemoryInfo.getAvailableMemory(App.get());
            long totalSize = MemoryInfo.getTotalMemory();
            String percentNumber = (int) ((float) availableSize * 100 / totalSize) + "%";

            mRamSizeTextView.setText(percentNumber);
            mRamSizeUnitTextView.setText("");
            mFreeableTextView.setText(R.string.qo);
            mBoostButton.setText(getString(R.string.de));
        } else {

            // The button reads its label followed by the number and unit with no space between
            // them, and the header shows the same number and unit in its two views.
            mBoostButton.setText(getString(R.string.de) + " " + (sizeParts[0] + sizeParts[1]));
            mRamSizeTextView.setText(sizeParts[0]);
            mRamSizeUnitTextView.setText(sizeParts[1]);
            mFreeableTextView.setText(R.string.i_);
        }
    }


    /**
     * Returns the same list instance, so selection changes made through the rows are visible to
     * the caller.
     */
    public List<InstalledAppJunk> getMemoryCaches() {
        return mMemoryCaches;
    }


    /**
     * Adapter
     */

    private class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

        /**
         * Kept separate from mMemoryCaches so the list can be revealed gradually through addItem.
         */
        private List<InstalledAppJunk> items = new ArrayList<>();

        @Override
        @NonNull
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bh, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final AppViewHolder holder, int position) {
            // The bound object is the same instance held in mMemoryCaches, so toggling it here
            // changes what setBoostButtonText sums.
            final InstalledAppJunk memoryCache = items.get(position);

            holder.iconView.setImageBitmap(memoryCache.getIcon());
            holder.nameTextView.setText(memoryCache.getName());
            holder.tagTextView.setVisibility(View.GONE);
            holder.sizeTextView.setText(SizeFormatter.format(memoryCache.getSize()));

            // The check icon is chosen from the selection flag on every bind.
            holder.checkView.setImageResource(memoryCache.isSelected() ? R.drawable.iu : R.drawable.iv);
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memoryCache.setSelected(!memoryCache.isSelected());
                    // Rebinds every row so the icon reflects the new flag, then recomputes the
                    // header and button text from the updated selection.
                    notifyDataSetChanged();

                    setBoostButtonText();
                }
            });

        }

        public void addItem(InstalledAppJunk item) {
            // The size taken before adding is the new item's index, and notifyItemInserted for
            // that position plays the slide-in animation instead of refreshing the whole list.
            int pos = items.size();
            items.add(item);
            notifyItemInserted(pos);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView iconView;
        private ImageView checkView;
        private TextView sizeTextView;
        private LinearLayout container;
        private TextView nameTextView;
        private TextView tagTextView;

        private void findViews2(View view2) {
            itemLayout = view2.findViewById(R.id.ok);
            iconView = view2.findViewById(R.id.nq);
            checkView = view2.findViewById(R.id.xh);
            sizeTextView = view2.findViewById(R.id.ik);
            container = view2.findViewById(R.id.eg);
            nameTextView = view2.findViewById(R.id.eh);
            tagTextView = view2.findViewById(R.id.bz);
        }

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            // Child views are looked up once per inflated row and reused on every bind.
            findViews2(itemView);
        }
    }


}

/*
 * Builds a drawer-style menu out of three RecyclerView sections, filled from a MainMenuItems
 * loader, and turns a tap on an entry into the screen or action for its type. onCreate creates the
 * loader before onCreateView reads its three item lists, so the lifecycle order matters. Each
 * section has its own NavigationAdapter. The adapter binds an icon, a title and a badge that
 * depends on the item type. On a tap it posts an event on the default EventBus and, 500 ms later,
 * opens the feature and logs an analytics event. Some taps also clear a saved flag and the
 * matching badge field on the tapped item.
 */
package com.fast.clean.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.DensityUtil;
import be.cr.adloader.LikeHelper;
import be.cr.adloader.Purchase;
import be.cr.adloader.ResultHolders;
import be.cr.adloader.SettingsStore;
import be.cr.adloader.UpdateManager;
import be.cr.adloader.VipManager;

import com.quataza.library.ui.main.AppManagerActivity;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingActivity;
import com.fast.clean.modules.feedback.FeedbackActivity;
import com.fast.clean.modules.iab.VIPActivity;
import com.fast.clean.modules.iab.VIPResultActivity;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.photocleaner.PhotoManagerActivity;
import com.fast.clean.modules.powerBoost.SuperBoostActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.modules.setting.SettingActivity;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.EventTracker;
import com.fast.cleaner.bigfilemanager.ui.BigFileActivity;
import com.fast.common.base.BaseFragment;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Left-side navigation menu listing the app's features.
 */
public class NavigationFragment extends BaseFragment {

    private static final String TAG = "NavigationFragment";

    /**
     * Created in onCreate and read only in onCreateView, where each of its three getters fills one
     * section.
     */
    private MainMenuItems navigationDataLoader;

    /**
     * One RecyclerView and adapter pair per section. This one takes getToolItems, the next
     * getLeftItems and the last getBottomItems.
     */
    private RecyclerView rlManageSpace;
    private NavigationAdapter manageSpaceAdapter;

    private RecyclerView rlBoostPhone;
    private NavigationAdapter boostPhoneAdapter;

    private RecyclerView rlMore;
    private NavigationAdapter moreAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so it already exists when onCreateView asks for its lists. A new loader is
        // made each time the fragment is created.
        navigationDataLoader = new MainMenuItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.ce, container, false);
        rlManageSpace = v.findViewById(R.id.uu);
        rlBoostPhone = v.findViewById(R.id.ut);
        rlMore = v.findViewById(R.id.uv);

        // A span count of 1 turns the grid into a single-column list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        rlManageSpace.setLayoutManager(manager);
        manageSpaceAdapter = new NavigationAdapter(getActivity(), navigationDataLoader.getToolItems());
        rlManageSpace.setAdapter(manageSpaceAdapter);

        // A span count of 2 puts two entries on each row. For example, five items fill three rows,
        // and the last row has one cell.
        GridLayoutManager manager2 = new GridLayoutManager(getActivity(), 2);
        rlBoostPhone.setLayoutManager(manager2);
        boostPhoneAdapter = new NavigationAdapter(getActivity(), navigationDataLoader.getLeftItems());
        rlBoostPhone.setAdapter(boostPhoneAdapter);

        GridLayoutManager manager3 = new GridLayoutManager(getActivity(), 1);
        rlMore.setLayoutManager(manager3);
        moreAdapter = new NavigationAdapter(getActivity(), navigationDataLoader.getBottomItems());
        rlMore.setAdapter(moreAdapter);

        // Runs after the lists are wired up and before the view is returned, so the margin is in
        // place for the first layout pass.
        setTopMargin(v);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Pushes the content of view a0t below the status bar by using the status bar height as its
     * top margin. The cast only works while a0t sits inside a LinearLayout; a different parent
     * would throw a ClassCastException.
     */
    private void setTopMargin(View v) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                v.findViewById(R.id.a0t).getLayoutParams();
        params.topMargin = DensityUtil.getStatusBarHeight(getContext());
        // The changed params are set back on the view so it is laid out again with the new margin.
        v.findViewById(R.id.a0t).setLayoutParams(params);
    }

    /**
     * Uses the raw Adapter type, so binding has to cast the holder. The cast holds because
     * createItemViewHolder only ever returns a NavigationViewHolder. The constructor keeps the
     * list it is given without copying it, so changes to an item's fields show on the next bind.
     */
    private class NavigationAdapter extends RecyclerView.Adapter {
        private List<MenuItem2> items = new ArrayList<>();
        private Context context;

        NavigationAdapter(Context context, List<MenuItem2> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((NavigationViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The row count is simply the size of the list given at construction.
            return items.size();
        }

        public NavigationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the context passed to the constructor, which is the fragment's
            // activity.
            View view = LayoutInflater.from(this.context).inflate(R.layout.e8, parent, false);
            return new NavigationViewHolder(view);
        }

        public void bindItemView(NavigationViewHolder holder, int position) {
            // An empty list leaves the holder unbound.
            if (items.size() <= 0) return;

            final MenuItem2 menuItem = items.get(position);

            // Icon and title are set on every bind because recycled holders still carry the
            // previous row's content.
            holder.icon.setImageResource(menuItem.iconRes);
            holder.title.setText(menuItem.titleRes);

            // The badge depends on the item type. BIG_FILE shows it when showRedDot is set. VIP
            // and PHOTO_CLEANER share one branch that reads showBadge and shows string ln.
            // SCHEDULED_BOOST only ever makes the badge visible, using a different background and
            // text, when highlighted is set.
            switch (menuItem.type) {
                case BIG_FILE:
                    if (menuItem.showRedDot) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setBackgroundResource(R.drawable.f3);
                        holder.badge.setText(R.string.lm);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                    break;
                case VIP:
                case PHOTO_CLEANER:
                    if (menuItem.showBadge) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setBackgroundResource(R.drawable.f3);
                        holder.badge.setText(R.string.ln);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                    break;
                case SCHEDULED_BOOST:
                    if (menuItem.highlighted) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setBackgroundResource(R.drawable.ga);
                        holder.badge.setText(R.string.qt);
                    }
                    break;
                case FEEDBACK:
                    // For VIP users this replaces the title set above with "VIP " followed by the
                    // resolved title string. It reads the resources through the fragment's own
                    // context.
                    if (VipManager.getInstance().isVip()) {
                        holder.title.setText("VIP " + getContext().getResources().getString(menuItem.titleRes));
                    }
                    break;
                default:
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted at once on every tap, before the delayed action below, so subscribers
                    // hear about the tap about 500 ms before the target screen opens.
                    EventBus.getDefault().post(new ResultHolders.EmptyHolder());

                    // new Handler() uses the looper of the current thread, which is the UI thread
                    // inside a click listener. A fragment that left its activity in the meantime
                    // opens nothing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                handleItemClick(menuItem);
                            }
                        }
                    }, 500);
                }

                // Turns the item type into an action. The launches for JUNK_CLEANER, APP_MANAGER,
                // POWER_BOOST, PHOTO_CLEANER, PHONE_BOOST, CPU_COOLER, BATTERY_SAVER and BIG_FILE
                // carry the extra "source" = "Leftside". FEEDBACK, VIP and SETTING start their
                // screens without it. LIKE and UPDATE hand the activity to helper classes, and
                // unknown types do nothing.
                private void handleItemClick(MenuItem2 menuItem) {
                    switch (menuItem.type) {
                        case JUNK_CLEANER:
                            startActivityLogged(NavigationFragment.this, new Intent()
                                    .setClass(getActivity(), JunkScanActivity.class)
                                    .putExtra("source", "Leftside"));

                            EventTracker.logEvent("Click_CleanRubbish_Leftside");
                            break;
                        case APP_MANAGER:
                            startActivityLogged(NavigationFragment.this, new Intent()
                                    .setClass(getActivity(), AppManagerActivity.class)
                                    .putExtra("source", "Leftside"));

                            EventTracker.logEvent("Click_AppManager_Leftside");

                            // Saves the current time in epoch milliseconds under am_last_use_time
                            // once the App Manager launch has been issued.
                            SettingsStore.putLong("am_last_use_time", System.currentTimeMillis());
                            break;

                        case POWER_BOOST:
                            startActivityLogged(NavigationFragment.this, new Intent()
                                    .setClass(getActivity(), SuperBoostActivity.class)
                                    .putExtra("source", "Leftside"));
                            EventTracker.logEvent("Click_PowerBoost_Leftside");
                            break;
                        case PHOTO_CLEANER:
                            startActivityLogged(NavigationFragment.this, new Intent(getActivity(), PhotoManagerActivity.class)
                                    .putExtra("source", "Leftside"));
                            EventTracker.logEvent("Click_PhotoManager_Leftside");
                            break;

                        case PHONE_BOOST:
                            startActivityLogged(NavigationFragment.this, new Intent()
                                    .setClass(getActivity(), PhoneOptimizeActivity.class)
                                    .putExtra("source", "Leftside"));
                            EventTracker.logEvent("Click_PhoneBoost_Leftside");

                            break;
                        case CPU_COOLER:
                            startActivityLogged(NavigationFragment.this, new Intent()
                                    .setClass(getActivity(), CpuCoolingActivity.class)
                                    .putExtra("source", "Leftside"));
                            EventTracker.logEvent("Click_CPUCooler_Leftside");
                            break;
                        case BATTERY_SAVER:
                            startActivityLogged(NavigationFragment.this, new Intent()
                                    .setClass(getActivity(), PowerOptimizeActivity.class)
                                    .putExtra("source", "Leftside"));

                            EventTracker.logEvent("Click_BatterySaver_Leftside");
                            break;
                        case BIG_FILE:
                            startActivityLogged(NavigationFragment.this, new Intent().setClass(getActivity(), BigFileActivity.class)
                                    .putExtra("source", "Leftside"));
                            EventTracker.logEvent("Click_Leftside_BigFileClean");
                            // Clears both the saved flag and the item's showRedDot. No notify call
                            // follows, so the red dot already on screen stays until this row is
                            // bound again.
                            SettingsStore.putBoolean("is_trigger_big_file_red", false);
                            menuItem.showRedDot = false;
                            break;
                        case LIKE:
                            LikeHelper.openLikePage(getActivity());
                            EventTracker.logEvent("Click_FaceBook_Like_Leftside");
                            break;
                        case FEEDBACK:
                            // The event name follows VIP status at click time, in the same way the
                            // bound title follows it at bind time.
                            if (VipManager.getInstance().isVip()) {
                                EventTracker.logEvent("Click_VIP_Feedback_Leftside");
                            } else {
                                EventTracker.logEvent("Click_Feedback_Leftside");
                            }

                            startActivityLogged(NavigationFragment.this, new Intent().setClass(getActivity(), FeedbackActivity.class));
                            break;
                        case UPDATE:
                            UpdateManager.getInstance().openUpdate(getActivity());
                            EventTracker.logEvent("Click_Update_Leftside");
                            break;
                        case VIP:
                            // A non-null, active purchase leads to the result screen. A missing or
                            // inactive purchase leads to the purchase screen.
                            Purchase iabItem = VipManager.getInstance().getPurchase();

                            if (iabItem != null && iabItem.isActive()) {
                                startActivityLogged(NavigationFragment.this, new Intent().setClass(getActivity(), VIPResultActivity.class));
                            } else {
                                startActivityLogged(NavigationFragment.this, new Intent().setClass(getActivity(), VIPActivity.class));
                            }

                            EventTracker.logEvent("Click_VIP_Leftside");
                            // Like BIG_FILE, this clears the saved flag and the in-memory
                            // showBadge, and the visible badge only goes away on the next bind.
                            SettingsStore.putBoolean("is_vip_show", false);
                            menuItem.showBadge = false;
                            break;
                        case SETTING:
                            EventTracker.logEvent("Click_Settings_Leftside");
                            startActivityLogged(NavigationFragment.this, new Intent().setClass(getActivity(), SettingActivity.class));
                            break;
                        default:
                            break;
                    }
                }

                // Writes a fixed log line and then starts the activity through the given fragment.
                // A null intent returns without starting anything. Every caller here passes a
                // freshly built Intent, so that branch is never taken from this class.
                private void startActivityLogged(NavigationFragment fragment, Intent intent) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/main/NavigationFragment;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) {
                        return;
                    }
                    fragment.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the icon, title and badge views once per inflated row, so binding does not search
     * the row's view tree each time.
     */
    private class NavigationViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView badge;

        NavigationViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.mg);
            title = itemView.findViewById(R.id.a4e);
            badge = itemView.findViewById(R.id.a2y);
        }
    }
}

/*
 * Builds the home screen content. onCreateView inflates the layout, finds the flippable items and
 * function cards, gives each item its CardType, and sets up an inner pager with one
 * StatusFragment. Swiping on that pager stays off until onFragmentPrepared reports success. It
 * also sizes the pager's container to the screen, inserts an ad card among the function cards for
 * non-VIP users, preloads result ads and schedules a prompt dialog. Each onStart reloads the main
 * banner and asks AutoStartChecker to check, which may call back into onShowAutoStartDialog.
 */
package com.fast.clean.modules.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.cr.adloader.AdManager;
import be.cr.adloader.CardType;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.PromptDialog;
import be.cr.adloader.PromptGate;
import be.cr.adloader.VipManager;

import com.fast.adlibrary.AdSize2;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.main.view.FlippableView;
import com.fast.clean.modules.main.view.NoScrollViewPager;
import com.fast.clean.modules.powerBoost.AccessibilityDialogActivity;
import com.fast.clean.modules.result.view.FunctionCardView;
import com.fast.clean.util.EventTracker;
import com.fast.common.base.BaseFragment;
import com.fast.common.config.ConfigFacade;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives the inner pager's page callbacks (all empty), the readiness callback onFragmentPrepared
 * and the auto-start dialog request.
 */
public class MainFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, RecommendFragment.PreparedListener, AutoStartChecker.AutoStartListener {
    private DrawerLayout mDrawerLayout;
    private NoScrollViewPager mViewPager;
    private TextView mSecurityState;
    private FlippableView mItem1, mItem2, mItem3, mItem4;
    private FunctionCardView mCard1, mCard2, mCard3, mCard4, mCard5;
    private Toolbar mToolbar;
    private LinearLayout cardArea;
    private boolean mDialogShowing = false;
    private View ivGoTop;
    /**
     * Built in onCreateView with this fragment as its listener; checkAutoStart runs on each
     * onStart, and markChecked runs after the OK button.
     */
    private AutoStartChecker mViewModel;
    /**
     * Inflated against cardArea only to get matching layout params; it stays detached until
     * buildAdCardViewAndLoadAd inserts it.
     */
    private CardView adCardView;

    @Override
    public void onShowAutoStartDialog(final String className) {
        // getActivity is null once the fragment is detached, and the dialog needs an activity
        // context.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.a2)
                .setTitle(R.string.jn)
                .setMessage(R.string.c2)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // className is used as an intent action. If it cannot be started, for
                            // example because no activity matches, the error is ignored and the
                            // check is still marked done. Cancel leaves it unmarked.
                            Intent intent = new Intent(className);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        mViewModel.markChecked();
                        EventTracker.track("Click_AutoStart_Dialog");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.create().show();
    }

    public void onShowUsageAccessDialog() {
        if (getActivity() == null) {
            return;
        }
        EventTracker.track("Show_User_Access");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.a2)
                .setTitle(R.string.jn)
                .setMessage(R.string.jd)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.track("Click_User_Access_Allow");
                        // The launch waits one second on the pager's message queue and then checks
                        // getActivity again, since the fragment may detach during the delay.
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    startActivity(new Intent(getActivity(), AccessibilityDialogActivity.class));
                                }

                            }
                        }, 1000);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.track("Click_User_Access_Cancel");
                    }
                });

        builder.create().show();
    }




    /**
     * Logs the Base64 form of the SHA-1 digest of each signing certificate: 20 bytes give 28
     * characters, and Base64.DEFAULT adds a line break. Lookup errors are swallowed, so nothing is
     * logged when one occurs.
     */
    private void getFacebookKeyHash() {

        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(getActivity().getPackageName(),
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", "---KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai, container, false);
        // Created here because onStart, which comes after onCreateView, calls checkAutoStart on
        // it.
        mViewModel = new AutoStartChecker(false, this);
        EventBus.getDefault().register(this);
        // initViews must run first: initUI and buildAdCardViewAndLoadAd read the fields it sets,
        // including the detached adCardView.
        initViews(view);
        initUI(view);

        // After 1.5 s the prompt shows only if the fragment is still attached and PromptGate
        // allows it; markShown then records the showing with the gate.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (PromptGate.getInstance().shouldShow()) {
                    new PromptDialog(getActivity()).show();
                    PromptGate.getInstance().markShown();
                }
            }
        }, 1500);

        buildAdCardViewAndLoadAd();
        preloadIntAd();

        EventTracker.track("enter_app");
        // The login event is logged every time the view is created, not once per process.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.logEvent("login", null);
        return view;
    }

    /**
     * True when this fragment has no activity, which is not the same as Activity.isFinishing.
     */
    private boolean isFinishing() {
        if (getActivity() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each placement comes from remote config and falls back to a fixed name when empty. The
     * native placement loads through be.cr.adloader.AdManager with AdSize2.fluidBanner, while
     * preloadResultIntAd uses com.fast.adlibrary.AdManager with no size.
     */
    private void preloadIntAd() {
        preloadResultIntAd();
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_native.placement;
        if (TextUtils.isEmpty(placement)) {
            placement = "result_native";
        }
        AdManager.getInstance().loadAd(placement, AdSize2.fluidBanner);
    }

    /**
     * Runs on every onStart, so each return to the screen requests an adaptive banner again; it
     * does nothing while detached.
     */
    private void loadMainBanner() {
        if (isFinishing()) {
            return;
        }
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().main_banner.placement;
        if (TextUtils.isEmpty(placement)) {
            placement = "main_banner";
        }
        AdManager.getInstance().loadAd(placement, AdSize2.adaptiveBanner);
    }

    private void preloadResultIntAd() {
        //预加载全屏插屏广告
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_int.placement;
        if (TextUtils.isEmpty(placement)) {
            placement = "result_int";
        }
        com.fast.adlibrary.AdManager.getInstance().loadAd(placement, null);
    }

    private void startArrowAnim() {
        ivGoTop.setVisibility(View.VISIBLE);
        // The four keyframes sit at fractions 0, 1/3, 2/3 and 1: slide down from one view height
        // above, stay opaque, fade out, stay transparent. AccelerateInterpolator squares the time
        // fraction, so in each 1500 ms run the slide ends near 866 ms and the fade near 1225 ms.
        // If the height is still 0 before layout, the view does not slide.
        PropertyValuesHolder y1 = PropertyValuesHolder.ofFloat("translationY", -ivGoTop.getHeight(), 0f, 0f, 0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f, 0f, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(ivGoTop, y1, alpha);
        objectAnimator.setDuration(1500);
        // Two repeats make three runs, 4500 ms in total, before onAnimationEnd hides the arrow.
        objectAnimator.setRepeatCount(2);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ivGoTop.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    private void initViews(View view) {
        mItem1 = view.findViewById(R.id.kw);
        mItem2 = view.findViewById(R.id.kx);
        mItem3 = view.findViewById(R.id.ky);
        mItem4 = view.findViewById(R.id.kz);
        mCard1 = view.findViewById(R.id.el);
        mCard2 = view.findViewById(R.id.em);
        mCard3 = view.findViewById(R.id.en);
        mCard4 = view.findViewById(R.id.eo);
        mCard5 = view.findViewById(R.id.ep);
        cardArea = view.findViewById(R.id.es);
        ivGoTop = view.findViewById(R.id.ma);
        adCardView = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.d7, cardArea, false);
        mCard4.setFromMainUI(1);

        mViewPager = view.findViewById(R.id.a5a);
        mSecurityState = view.findViewById(R.id.x_);
        mDrawerLayout = view.findViewById(R.id.hj);
    }

    private void initActionbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.ka);
        mToolbar.setTitleTextColor(Color.WHITE);
        // VIP users get a different title color and title text, applied over the white default.
        if (VipManager.getInstance().isVip()) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.id));
            mToolbar.setTitle(R.string.q0);
        }
        // Treats the toolbar's first child as the title TextView, so a title view must already
        // exist there; otherwise the cast throws.
        TextView textView = (TextView) mToolbar.getChildAt(0);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    private void initUI(View view) {
        mItem1.setType(CardType.JUNK);
        mItem2.setType(CardType.PHONE_BOOST);
        mItem3.setType(CardType.BATTERY);
        mItem4.setType(CardType.CPU);

        // getCount is 1, so only position 0 is requested, and getItem builds a new StatusFragment
        // each time it is asked.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new StatusFragment();
                }
                return null;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });

        mViewPager.addOnPageChangeListener(this);
        // Swiping stays off until onFragmentPrepared turns it on.
        setViewPagerScrollable(false);

        Point point = new Point();
        DensityUtil.getScreenSize(getActivity(), point);
        FrameLayout frameLayout = view.findViewById(R.id.wu);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The container height is the screen height minus the status bar, two fixed dimens and the
        // navigation bar; for example 2340 − 72 − 168 − 150 − 132 = 1818 px.
        layoutParams.height = point.y - DensityUtil.getStatusBarHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.bu) - getResources().getDimensionPixelSize(R.dimen.m0) -
                DensityUtil.getNavigationBarHeight(getContext());
        frameLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadMainBanner();
        mViewModel.checkAutoStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so a recreated view registers again without a
        // double registration, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private void setViewPagerScrollable(boolean pager) {
        mViewPager.setScrollable(pager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Puts the ad card right after the second visible child of cardArea. With children visible,
     * gone, visible, visible, the index is 3, between the third and fourth. With fewer than two
     * visible children, the index stays at the child count and the card goes last. VIP users get
     * no card.
     */
    private void buildAdCardViewAndLoadAd() {
        if (VipManager.getInstance().isVip()) {
            return;
        }
        int visibleCardCount = 2;
        int index = cardArea.getChildCount();
        for (int i = 0; i < cardArea.getChildCount(); i++) {
            if (cardArea.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleCardCount--;
            }
            if (visibleCardCount == 0) {
                index = i + 1;
                break;
            }
        }
        cardArea.addView(adCardView, index);
    }

    /*
        准备好后回调
     */
    @Override
    public void onFragmentPrepared(boolean success) {
        // Success turns swiping on and moves to item 1 with smooth scrolling; failure turns
        // swiping off and jumps to item 0 without animation.
        setViewPagerScrollable(success);
        mViewPager.setCurrentItem(success ? 1 : 0, success);
    }

    public interface CloseCallback {

    }

    public void onClose(CloseCallback closeCallback) {

    }

    public void onCloseOnly() {

    }

    @Subscribe
    public void onEventMainThread(ConfigFacade.UpdateEvent event) {
        // Only logs the update type under the tag MainTabActivity.
        Logger2.logTagged("MainTabActivity", "ConfigEvent", event.type);
    }
}

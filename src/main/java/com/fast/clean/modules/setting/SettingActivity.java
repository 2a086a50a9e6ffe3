/*
 * Builds the settings screen from eighteen SettingItemView rows and reacts to their toggles.
 * onCreate fetches the UpdateManager singleton and the language display names, then initUI finds
 * each row and pairs it by index with an icon and title. It attaches an id-based dispatcher to
 * every row and calls initStatus to paint the rows from stored preferences and config. Most toggle
 * handlers flip a preference, repaint their row the way initStatus would, and may post an EventBus
 * event, track an analytics event or start a service. A separate layout counts taps to switch a
 * debug-mode preference.
 */
package com.fast.clean.modules.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.FlagCount;
import be.cr.adloader.ResultHolders;
import be.cr.adloader.FloatingBallManager;
import be.cr.adloader.UpdateManager;
import be.cr.adloader.UpdateDialogs;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.Prefs;

import com.fast.analytics.AnalyticsFacade;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.deviceinfo.DeviceInfoActivity;
import com.fast.clean.modules.setting.view.SettingItemView;
import com.fast.clean.modules.whitelist.IgnoreListActivity;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;
import com.fast.adlibrary.AdManager;
import com.fast.clean.util.EventTracker;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener only for the debug tap layout; the rows use SettingItemView
 * toggle listeners instead.
 */
public class SettingActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private SettingItemView itemNotification;
	private SettingItemView itemLaunchBoosting;
	private SettingItemView itemBoosterReminder;
	private SettingItemView itemShortCut;
	private SettingItemView itemMediationDebugger;
	private SettingItemView itemTerms;
	private SettingItemView itemDeviceInfo;
	private SettingItemView itemIgnoreList;
	private SettingItemView itemAutoClean;
	private SettingItemView itemTemp;
	private SettingItemView itemUpdate;
	private SettingItemView itemProtection;
	private SettingItemView itemSuperLock;
	private SettingItemView itemRamMonitor;
	private SettingItemView itemSecurityIgnoreList;
	private SettingItemView itemSmartLock;
	private SettingItemView itemLanguage;
	private SettingItemView itemFloatingBall;
	private Toolbar mToolbar;
	/**
	 * Display names indexed by the position of the saved key in R.array.a, so both arrays must
	 * keep the same order and length.
	 */
	private String[] mLanguageStrings;
	private String deviceModel;

	private RelativeLayout mDebugSwitchLayout;
	/**
	 * Taps since the last debug toggle; held only in memory, so a recreated activity starts again
	 * at zero.
	 */
	private int mDebugSwitchClickCount = 0;
	private TextView mDebugSwitchView;
	private TextView mDebugVersion;

	private final int TOGGLE_DEBUG_COUNT = 5;
	/**
	 * Must equal the lengths of textRes and imageRes, since initUI indexes all three with the same
	 * i; a shorter resource array would throw ArrayIndexOutOfBoundsException.
	 */
	private static final int ITEM_COUNT = 18;
	/**
	 * Rows in the order initUI fills them; later code reaches some rows by index (5, 6, 9, 10,
	 * 11), so reordering changes which row those calls touch.
	 */
	private SettingItemView[] settingItemViews = new SettingItemView[ITEM_COUNT];

	private UpdateManager updateManager;

	private static int[] textRes = { R.string.p3, R.string.oz, R.string.p9,
			R.string.kg, R.string.k_, R.string.p8, R.string.k9, R.string.p0,
			R.string.p1, R.string.du, R.string.k8, R.string.jc, R.string.o6,
			R.string.ka, R.string.hw, R.string.nq, R.string.kd, R.string.k6 };

	private static int[] imageRes = { R.drawable.mw, R.drawable.mp,
			R.drawable.mx, R.drawable.mo, R.drawable.ml, R.drawable.my,
			R.drawable.mu, R.drawable.mi, R.drawable.mr, R.drawable.mv,
			R.drawable.mh, R.drawable.mq, R.drawable.mt, R.drawable.mv,
			R.drawable.mn, R.drawable.nm, R.drawable.mo, R.drawable.nl };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at);
		// Fetched before initUI because initStatus calls hasNewVersion on this field.
		updateManager = UpdateManager.getInstance();
		// Loaded before initUI because initStatus reads it to label the language row.
		mLanguageStrings = getResources().getStringArray(R.array.b);
		initActionBar();
		initUI();
	}

	private void initUI() {
		// Each line fills an array slot and a named field with the same view, so the index loop
		// below and the named handlers act on one object.
		settingItemViews[0] = itemTemp = (SettingItemView) findViewById(R.id.lg);
		settingItemViews[1] = itemLanguage = (SettingItemView) findViewById(R.id.l7);
		settingItemViews[2] = itemTerms = (SettingItemView) findViewById(R.id.lh);
		settingItemViews[3] = itemIgnoreList = (SettingItemView) findViewById(R.id.l6);
		settingItemViews[4] = itemDeviceInfo = (SettingItemView) findViewById(R.id.l2);
		settingItemViews[5] = itemUpdate = (SettingItemView) findViewById(R.id.lj);
		settingItemViews[6] = itemShortCut = (SettingItemView) findViewById(R.id.ld);
		settingItemViews[7] = itemBoosterReminder = (SettingItemView) findViewById(R.id.l1);
		settingItemViews[8] = itemNotification = (SettingItemView) findViewById(R.id.l_);
		settingItemViews[9] = itemSmartLock = (SettingItemView) findViewById(R.id.le);
		settingItemViews[10] = itemAutoClean = (SettingItemView) findViewById(R.id.l0);
		settingItemViews[11] = itemLaunchBoosting = (SettingItemView) findViewById(R.id.l8);
		settingItemViews[12] = itemProtection = (SettingItemView) findViewById(R.id.la);
		settingItemViews[13] = itemSuperLock = (SettingItemView) findViewById(R.id.lf);
		settingItemViews[14] = itemFloatingBall = (SettingItemView) findViewById(R.id.l4);
		settingItemViews[15] = itemRamMonitor = (SettingItemView) findViewById(R.id.lb);
		settingItemViews[16] = itemSecurityIgnoreList = (SettingItemView) findViewById(R.id.lc);
		settingItemViews[17] = itemMediationDebugger = (SettingItemView) findViewById(R.id.l9);

		for (int i = 0; i < settingItemViews.length; i++) {
			settingItemViews[i].setLeftIcon(imageRes[i]);
			settingItemViews[i].setMainTitle(textRes[i]);

			// Row 0 starts with one toggle image and rows 7 to 15 with another; the other rows get
			// none here, and initStatus later repaints some from preferences.
			if (i == 0) {
				settingItemViews[0].setToggleImage(R.drawable.mj);
			} else if (i > 6 && i < 16) {
				settingItemViews[i].setToggleImage(R.drawable.ms);
			}
			// Each row gets its own listener instance, but every one dispatches on the id of the
			// view it receives, so the case labels must match the ids passed to findViewById
			// above.
			settingItemViews[i].setOnToggleChangeListener(new SettingItemView.OnToggleChangeListener() {
				@Override
				public void onToggle(View view) {
					switch (view.getId()) {
					case R.id.l0:
						toggleAutoClean();
						break;
					case R.id.lg:
						toggleTemp();
						break;
					case R.id.l1:
						toggleBoost();
						break;
					case R.id.l_:
						toggleNoti();
						break;
					case R.id.le:
						toggleSmartLock();
						break;
					case R.id.la:
						toggleProtect();
						break;
					case R.id.lb:
						toggleRamMonitor();
						break;
					case R.id.lf:
						toggleSuperLock();
						break;
					case R.id.l9:
						toggleExitClean();
						break;
					case R.id.lj:
						checkNewVersion();
						break;
					case R.id.l7:
						openLanguage();
						break;
					case R.id.lh:
						openTerms();
						break;
					case R.id.l6:
						openIgnoreList();
						break;
					case R.id.lc:
						openSecurityIgnoreList();
						break;
					case R.id.l2:
						openDeviceInfo();
						break;
					case R.id.l4:
						toggleFloatBall();
						break;
					case R.id.ld:
						createLocalShortCut(true);
						break;
					case R.id.l8:
						toggleCover();
						break;
					}
				};
			});
		}

		// Row 9 is always hidden; from API level 26 the shortcut row at index 6 is hidden too.
		settingItemViews[9].setItemVisible(false);
		if (Build.VERSION.SDK_INT >= 26) {
			settingItemViews[6].setItemVisible(false);
		}

		// Puts the installed versionName on the update row; if the lookup fails the trace is
		// printed and the row gets no version text.
		try {
			settingItemViews[5].setContent(App.get().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must run after every slot is filled, because it uses the named row fields directly.
		initStatus();
		mDebugSwitchLayout = (RelativeLayout) findViewById(R.id.va);
		mDebugSwitchLayout.setOnClickListener(this);

		mDebugSwitchView = (TextView) findViewById(R.id.gh);
		mDebugVersion = (TextView) findViewById(R.id.gi);

		// The user id is shown only when debug mode was already on at startup; onClick later sets
		// the label without it.
		boolean enabled = Prefs.getBoolean("debug_mode_enabled", false);
		mDebugSwitchView.setText(enabled ? (getString(R.string.fc) + " id:" + AnalyticsFacade.getUserId(this))
				: "");
		mDebugVersion.setVisibility(View.GONE);
	}

	private void initStatus() {
		itemTerms.setContent(R.string.p4);
		itemDeviceInfo.setContent(R.string.oy);
		itemShortCut.setContent(R.string.p2);
		// Values 0 and 1 each map to an image and label; any other stored value keeps the image
		// from initUI and sets no label.
		if (Prefs.getInt("temperature_unit", 0) == 0) {
			itemTemp.setToggleImage(R.drawable.mj);
			itemTemp.setContent(R.string.ow);
		} else if (Prefs.getInt("temperature_unit", 0) == 1) {
			itemTemp.setToggleImage(R.drawable.mm);
			itemTemp.setContent(R.string.ox);
		}

		String[] languages = getResources().getStringArray(R.array.a);
		String defValue = languages[0];
		String language = Prefs.getString("language", defValue);
		// Empty or "default" gets its own label; otherwise a key at index 2 of R.array.a shows
		// mLanguageStrings[2]. An unknown key gives -1, the access throws, and the caught
		// exception leaves the row's content unchanged.
		if (TextUtils.isEmpty(language) || "default".equals(language)) {
			itemLanguage.setContent(getResources().getString(R.string.jb));
		} else {
			try {
				itemLanguage.setContent(mLanguageStrings[Arrays.asList(
						languages).indexOf(language)]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Value 0 uses the image and text the notification row shows when its flag is true, and 1
		// the other pair; toggleBoost keeps this mapping.
		if (Prefs
				.getInt("isNoticeOpen", 0) == 0) {
			itemBoosterReminder.setToggleImage(R.drawable.ms);
			itemBoosterReminder.setContent(R.string.p6);
		} else if (Prefs
				.getInt("isNoticeOpen", 0) == 1) {
			itemBoosterReminder.setToggleImage(R.drawable.mk);
			itemBoosterReminder.setContent(R.string.p5);
		}

		if (updateManager.hasNewVersion()) {
			itemUpdate.setIndicatorVisible(true);
		} else {
			itemUpdate.setIndicatorVisible(false);
		}

		// Without a stored value the app config constant decides; toggleNoti reads with the same
		// default, so the row and the handler agree.
		if (PrefUtil.getBoolean("SHOW_NOTIFICATION_BAR",
				ConfigFacade.getInstance().getAppConfig().getConsts()
						.isShowNotificationBar())) {
			itemNotification.setToggleImage(R.drawable.ms);
			itemNotification.setContent(R.string.p6);
		} else {
			itemNotification.setToggleImage(R.drawable.mk);
			itemNotification.setContent(R.string.p5);
		}

		// These visibilities ignore the stored toggle values; the debugger row stays only while
		// App.APP_DEBUG is true.
		itemNotification.setItemVisible(true);
		itemSmartLock.setVisibility(View.GONE);
		itemProtection.setItemVisible(false);
		itemSecurityIgnoreList.setItemVisible(false);
		itemAutoClean.setVisibility(View.GONE);
		itemSuperLock.setVisibility(View.GONE);
		itemLaunchBoosting.setVisibility(View.GONE);
		itemRamMonitor.setVisibility(View.GONE);
		if(!App.APP_DEBUG){
			itemMediationDebugger.setVisibility(View.GONE);
		}
		itemFloatingBall.setItemVisible(false);
		// Replaces the content set on this row at the top of the method with manufacturer and
		// model joined by a space.
		deviceModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
		itemDeviceInfo.setContent(deviceModel);
	}

	private void initActionBar() {
		mToolbar = (Toolbar) findViewById(R.id.ka);
		mToolbar.setTitle(getString(R.string.ov));
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initSDKSwitch() {
		boolean cleanEnabled = ConfigFacade.getInstance().getAppConfig()
				.getConsts().isShowClean();
		settingItemViews[9].setItemVisible(false);
		settingItemViews[10].setItemVisible(cleanEnabled);
		settingItemViews[11].setItemVisible(false);
	}

	/**
	 * Flips temperature_unit between 0 and 1 and repaints with the pair initStatus uses; any other
	 * value changes nothing.
	 */
	private void toggleTemp() {
		int temperatureUnit = Prefs.getInt("temperature_unit", 0);
		if (temperatureUnit == 0) {
			itemTemp.setToggleImage(R.drawable.mm);
			itemTemp.setContent(R.string.ox);
			Prefs.putInt("temperature_unit", 1);
		} else if (temperatureUnit == 1) {
			itemTemp.setToggleImage(R.drawable.mj);
			itemTemp.setContent(R.string.ow);
			Prefs.putInt("temperature_unit", 0);
		}
	}

	private void toggleSmartLock() {
	}

	private void toggleSuperLock() {
	}

	private void toggleCover() {
	}

	private void openLanguage() {
		startActivitySafely(this, new Intent().setClass(this, ChooseLanguageActivity.class));
	}

	/**
	 * Appends the default locale's language and country plus a fixed channel to the configured
	 * privacy URL, e.g. for en_US the query starts "?language=en&country=US". The "url" and
	 * "title" keys are the extras SettingWebViewActivity reads.
	 */
	private void openTerms() {
		Locale locale = Locale.getDefault();
		Intent intent = new Intent();
		intent.setClass(this, SettingWebViewActivity.class);
		String privacyUrl = ConfigFacade.getInstance().getAppConfig()
				.getProtocolUrl().getPrivacy() + "?language="+locale.getLanguage()+"&country="+locale.getCountry()+"&channel=supocleaner";
		intent.putExtra("url", privacyUrl);
		Logger2.log("privacy",privacyUrl);
		intent.putExtra("title", getString(R.string.p9));
		startActivitySafely(this, intent);
	}

	private void openIgnoreList() {
		startActivitySafely(this, new Intent().setClass(this, IgnoreListActivity.class));
		EventTracker.trackEvent("Click_WhitePage");
	}

	private void openSecurityIgnoreList() {
	}

	private void openDeviceInfo() {
		startActivitySafely(this, new Intent().setClass(this, DeviceInfoActivity.class));
		EventTracker.trackEvent("Click_EquipmentInformation");
	}

	/**
	 * Queries UpdateManager at tap time, so the result may differ from the indicator painted
	 * earlier.
	 */
	private void checkNewVersion() {
		if (UpdateManager.getInstance().hasNewVersion()) {
			UpdateDialogs.show(this);
		} else {
			Toast.makeText(this, R.string.ql,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Flips isNoticeOpen, repaints, and posts FlagCount with true when returning to 0 and false
	 * when moving to 1, always with 1 as the second argument; other stored values do nothing.
	 */
	private void toggleBoost() {
		int isOpen = Prefs.getInt("isNoticeOpen", 0);
		if (isOpen == 0) {
			itemBoosterReminder.setToggleImage(R.drawable.mk);
			itemBoosterReminder.setContent(R.string.p5);
			Prefs.putInt("isNoticeOpen", 1);
			FlagCount flagCount = new FlagCount(false, 1);
			EventBus.getDefault().post(flagCount);
		} else if (isOpen == 1) {
			itemBoosterReminder.setToggleImage(R.drawable.ms);
			itemBoosterReminder.setContent(R.string.p6);
			Prefs.putInt("isNoticeOpen", 0);
			FlagCount flagCount = new FlagCount(true, 1);
			EventBus.getDefault().post(flagCount);
		}
	}

	/**
	 * Turning off hides the ball through FloatingBallManager directly, while turning on only
	 * starts JunkCleanService with ACTION_OPEN_FLOATING_BALL. The tracked value is "0" for off and
	 * "1" for on.
	 */
	private void toggleFloatBall() {
		Logger2.log("gxd","toggleFloatBall");
		if (PrefUtil.getBoolean("floating_ball_enabled", false)) {
			EventTracker.trackEvent("Open_State_Floating Widget", "0");
			itemFloatingBall.setToggleImage(R.drawable.mk);
			itemFloatingBall.setContent(R.string.p5);
			PrefUtil.putBoolean("floating_ball_enabled", false);
			FloatingBallManager.getInstance().hideBall();
		} else {
			EventTracker.trackEvent("Open_State_Floating Widget", "1");
			itemFloatingBall.setToggleImage(R.drawable.ms);
			itemFloatingBall.setContent(R.string.p6);
			PrefUtil.putBoolean("floating_ball_enabled", true);
			Intent intent = new Intent(SettingActivity.this, JunkCleanService.class);
			intent.setAction("ACTION_OPEN_FLOATING_BALL");
			startService(intent);
		}
	}

	/**
	 * Inverts the stored flag using the same config default as initStatus, then posts FlagCount
	 * with the new state and second argument 2, where toggleBoost uses 1.
	 */
	private void toggleNoti() {
		if (PrefUtil.getBoolean("SHOW_NOTIFICATION_BAR",
				ConfigFacade.getInstance().getAppConfig().getConsts()
								.isShowNotificationBar())) {
			itemNotification.setToggleImage(R.drawable.mk);
			itemNotification.setContent(R.string.p5);
			PrefUtil.putBoolean("SHOW_NOTIFICATION_BAR", false);
			FlagCount flagCount = new FlagCount(false, 2);
			EventBus.getDefault().post(flagCount);
			EventTracker.trackEvent("Close_Resident_Notice");
		} else {
			itemNotification.setToggleImage(R.drawable.ms);
			itemNotification.setContent(R.string.p6);
			PrefUtil.putBoolean("SHOW_NOTIFICATION_BAR", true);
			FlagCount flagCount = new FlagCount(true,
					2);
			EventBus.getDefault().post(flagCount);
			EventTracker.trackEvent("Open_Resident_Notice");
		}
	}

	private void toggleRamMonitor() {
	}

	private void toggleAutoClean() {
	}

	private void toggleProtect() {
	}

	/**
	 * Reached from the row with id l9; it changes no preference and only calls AdManager's
	 * showMediationDebugger2.
	 */
	private void toggleExitClean() {
		AdManager.getInstance().showMediationDebugger2();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.va:
			// Taps 1 to 4 only count; the fifth inverts debug_mode_enabled, resets the counter,
			// posts a BoolHolder with the new value and updates the label. The toast text is
			// chosen from the old value, so enabling shows the same string as the label.
			if (++mDebugSwitchClickCount >= TOGGLE_DEBUG_COUNT) {
				boolean enabled = Prefs.getBoolean("debug_mode_enabled", false);
				Prefs.putBoolean("debug_mode_enabled", !enabled);
				mDebugSwitchClickCount = 0;
				ResultHolders.BoolHolder boolHolder = new ResultHolders.BoolHolder(!enabled);
				EventBus.getDefault().post(boolHolder);
				mDebugSwitchView.setText(!enabled ? getString(R.string.fc) : "");
				Toast.makeText(this, enabled ? R.string.fb
						: R.string.fc, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	public void createLocalShortCut(boolean tip) {
		Toast.makeText(App.get(),
				R.string.f7, Toast.LENGTH_SHORT).show();
	}

	// Logs the call before starting the activity; a null intent is ignored.
	public static void startActivitySafely(SettingActivity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/setting/SettingActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}

/*
 * Shows a summary card of the app's cleaning totals, reached from the notification bar. onCreate
 * binds the views and fills them from SettingsStore counters, the days since JunkCleanService's
 * first run and the summed per-app junk sizes in JunkDatabase. It then logs a click event when the
 * launching intent carries the protect marker, and onNewIntent repeats only that logging. The home
 * icon opens SplashActivity and the share button sends the junk total as text through a chooser;
 * both then close the dialog.
 */
package com.fast.clean.modules.notificationBar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import be.cr.adloader.AppJunkSize;
import be.cr.adloader.JunkDatabase;
import be.cr.adloader.SettingsStore;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.SplashActivity;
import com.fast.clean.util.EventTracker;
import com.fast.common.base.BaseActivity;
import com.safedk.android.utils.Logger;

import java.util.List;

public class SummaryDialogActivity extends BaseActivity implements View.OnClickListener {
  private ImageView mHomeView;
  private TextView mProtectTitleView;
  private TextView mBoostTotalView;
  private TextView mSavedTotalView;
  private TextView mRiskyTotalView;
  private Button mShareButton;
  private long mTotalJunkSize;
  private TextView mPermissionTotalView;
  private CardView mCardView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ar);
    findViews();
    initViews();
    processIntent(getIntent());
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A reused instance only logs the event again; the displayed totals are not refreshed.
    processIntent(intent);
  }

  private void processIntent(Intent intent) {
    if (intent == null) return;
    String from = intent.getStringExtra("NotificationBar");
    if ("protect".equals(from)) {
      EventTracker.logEvent("Click_Protect");
    }
  }

  private void initViews() {
    mHomeView.setOnClickListener(this);
    mShareButton.setOnClickListener(this);

    // mTotalJunkSize starts at zero and this runs once per onCreate, so it ends as the sum of
    // every stored row, such as the totals BoostFragment writes after killing apps; an empty table
    // leaves it at 0.
    List<AppJunkSize> junkSizes = JunkDatabase.getInstance().getAppJunkSizeDao().getAll();
    for (AppJunkSize appJunkSize : junkSizes) {
      mTotalJunkSize += appJunkSize.getJunkSize();
    }

    long time = System.currentTimeMillis() - JunkCleanService.getFirstRunTime();
    // Rounds elapsed time up to whole days: 36 hours gives 1.5, shown as 2, so any part of a day
    // counts; exactly zero elapsed time gives 0.
    int days = (int) Math.ceil(time * 1.0f / (24 * 60 * 60 * 1000));
    mProtectTitleView.setText(Html.fromHtml(getString(R.string.c_, days)));

    long boostedTotal = SettingsStore.getLong("Bar_BOOST_TOTAL", 0);
    mBoostTotalView.setText(Html.fromHtml(getString(R.string.c5, SizeFormatter.format(boostedTotal))));

    long savedTotal = SettingsStore.getLong("Bar_SAVED_TOTAL", 0);
    mSavedTotalView.setText(Html.fromHtml(getString(R.string.cb, SizeFormatter.format(savedTotal))));

    long privateTotal = SettingsStore.getLong("Bar_PRIVATE_TOTAL", 0);
    // Unlike the two byte totals above, these counts go into the string unformatted.
    mPermissionTotalView.setText(Html.fromHtml(getString(R.string.c9, privateTotal)));

    long riskyTotal = SettingsStore.getLong("Bar_RISKY_TOTAL", 0);
    mRiskyTotalView.setText(Html.fromHtml(getString(R.string.ca, riskyTotal)));
  }

  @Override public void finish() {
    super.finish();
    // Zero resource ids turn off the exit animation on every finish, including the ones called
    // from onClick.
    overridePendingTransition(0, 0);
  }

  private void findViews() {
    mCardView = findViewById(R.id.er);
    mHomeView = findViewById(R.id.jx);
    mProtectTitleView = findViewById(R.id.tm);
    mBoostTotalView = findViewById(R.id.e8);
    mSavedTotalView = findViewById(R.id.w_);
    mPermissionTotalView = findViewById(R.id.t7);
    mRiskyTotalView = findViewById(R.id.ur);
    mShareButton = findViewById(R.id.xj);
  }

  @Override public void onClick(View view) {
    if (view == mHomeView) {
      startActivitySafely(this, new Intent(this, SplashActivity.class));
      finish();
      return;
    }

    if (view == mShareButton) {
      Intent share2Intent = new Intent();
      share2Intent.setAction(Intent.ACTION_SEND);
      share2Intent.putExtra(Intent.EXTRA_TEXT,
          getString(R.string.qg, SizeFormatter.format(mTotalJunkSize), "http://m.onelink.me/YOUR_ONELINK_ID"));
      share2Intent.setType("text/plain");
      startActivitySafely(this, Intent.createChooser(share2Intent, getString(R.string.nx)));
      EventTracker.logEvent("Click_Share");
      finish();
    }
  }

  // 记录调用后启动Activity,intent为null时忽略
  public static void startActivitySafely(SummaryDialogActivity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/notificationBar/SummaryDialogActivity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    activity.startActivity(intent);
  }
}

/*
 * Shows the page named by the "url" extra in a WebView with JavaScript and zoom turned off, and
 * titles the toolbar from the "title" extra when it is non-empty. A progress bar follows loading
 * until 100 percent. Every navigation inside the page is intercepted and routed by scheme: web
 * links load in the same view, tel: opens the dialer and mailto: opens an email chooser.
 */
package com.fast.clean.modules.setting;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.base.BaseActivity;
import com.safedk.android.utils.Logger;

public class SettingWebViewActivity extends BaseActivity {
	private WebView wv_common;
	private String url;
	private String title;
	private ProgressBar pb_loading;

	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.af);
		// Extras are read first because initActionBar uses title, and initViews must run before
		// loadUrl, which uses both views.
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		initActionBar();
		initViews();
		loadUrl();
	}

	private void loadUrl() {
		wv_common.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar becomes invisible but keeps its layout space; any lower value
				// shows it with that progress.
				if (newProgress == 100) {
					pb_loading.setVisibility(View.INVISIBLE);
				} else {
					pb_loading.setVisibility(View.VISIBLE);
					pb_loading.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		wv_common.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(view, url);
				return true;
			}
		});
		wv_common.loadUrl(url);
	}

	private void initViews() {
		wv_common = (WebView) findViewById(R.id.a60);
		pb_loading = (ProgressBar) findViewById(R.id.t1);

		wv_common.getSettings().setJavaScriptEnabled(false);

		wv_common.getSettings().setSupportZoom(false);
		wv_common.getSettings().setBuiltInZoomControls(false);
	}

	private void initActionBar() {
		mToolbar = (Toolbar) findViewById(R.id.ka);
		if (!TextUtils.isEmpty(title)) {
			mToolbar.setTitle(title);
		}
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private boolean loadUrl(WebView view, String url) {
		// http, https and tel are matched case-sensitively, while mailto is matched after
		// lowercasing. Any other scheme falls through to return true without loading or starting
		// anything.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
			return false;
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(
					Intent.ACTION_DIAL, Uri.parse(url));
			startActivitySafely(this, intent);
			return true;
		} else if (url.toLowerCase().startsWith("mailto:")) {
			// The parsed recipient, subject and body go into an ACTION_SEND intent typed
			// message/rfc822, which is wrapped in a chooser.
			MailTo mt = MailTo.parse(url);
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
			i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
			i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
			i.setType("message/rfc822");
			startActivitySafely(this, Intent.createChooser(i,
					"Choose an Email client :"));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back; every item, home or not, returns true and counts as handled.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	// Logs the call before starting the activity; a null intent is ignored.
	public static void startActivitySafely(SettingWebViewActivity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/setting/SettingWebViewActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}

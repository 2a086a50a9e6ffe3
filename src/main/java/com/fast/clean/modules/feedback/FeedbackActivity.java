/*
 * Collects a feedback report through a form whose category rows open FeedbackItemActivity for a
 * result, then posts the assembled text to the feedback API. A first-level choice returned in
 * onActivityResult decides which of the second-level row, third-level row and app-name field are
 * shown. It also stores the index in secondClassifyPosition, which onClick and submitIssue read
 * later to pick the sub-list and the required fields. A red point on a row marks a choice not yet
 * made and is cleared when that row's result arrives. submitIssue validates the form and builds
 * one semicolon-separated string, and submitRequest sends it.
 */
package com.fast.clean.modules.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import be.cr.adloader.ApiManager;
import be.cr.adloader.Logger2;

import com.fast.analytics.AnalyticsFacade;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.feedback.jsonbean.FeedBackInfo;
import com.fast.clean.net.jsonbean.ApiResult;
import com.fast.clean.util.EventTracker;
import com.fast.clean.view.FeedBackItemView;
import com.fast.clean.view.LoadingDialog;
import com.fast.common.base.BaseActivity;
import com.safedk.android.utils.Logger;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Button mSubmit;
    private EditText mDesc;
    private EditText mContact;
    //一级分类
    private FeedBackItemView fbiMain;
    //问题分类(二级分类)
    private FeedBackItemView fbiSecondClassify;
    /**
     * Index returned for the first-level choice, -1 until one is made. Indexes 0 and 2 to 6 have a
     * second-level list, and 0 also needs the third-level row and the app-name field. Any other
     * value sends only the first-level title.
     */
    private int secondClassifyPosition = -1;
    //问题类型(三级分类)
    private FeedBackItemView fbiThirdClassify;
    private EditText etDeleteWhichApp;
    //联系方式
    private FeedBackItemView fbiContact;
    private LoadingDialog loadingDialog;
    /**
     * Subscription for the pending submit. It is disposed before a new submit and in onDestroy, so
     * a late response never reaches a finished screen.
     */
    private Disposable submitDisposable;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which row
     * a returned choice belongs to.
     */
    public static final int requestCodeMain = 17;
    public static final int requestCodeSecond = 18;
    public static final int requestCodeThird = 19;
    public static final int requestCodeContact = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        initViews();
        // Hides the second- and third-level rows and the app-name field until a first-level choice
        // reveals them.
        clearViewStatus();
        EventTracker.trackEvent("Enter_Feedback_Page");
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.ka);
        toolbar.setTitle(getString(R.string.kb));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("FeedbackActivity", "back");
                EventTracker.trackEvent("Back_Feedback_Page");
                finish();
            }
        });
        mDesc = (EditText) findViewById(R.id.ih);
        // Hints get a trailing red asterisk to mark required input.
        SpannableString spannableString = getRedPointString(getResources().getString(R.string.jf));
        mDesc.setHint(spannableString);
        mContact = (EditText) findViewById(R.id.ig);
        mSubmit = (Button) findViewById(R.id.ij);
        mSubmit.setOnClickListener(this);
        fbiMain = (FeedBackItemView) findViewById(R.id.id);
        fbiMain.setTitle(R.string.gb);
        fbiSecondClassify = (FeedBackItemView) findViewById(R.id.ie);
        fbiThirdClassify = (FeedBackItemView) findViewById(R.id.g6);
        fbiThirdClassify.setTitle(R.string.hl);
        etDeleteWhichApp = (EditText) findViewById(R.id.i1);
        spannableString = getRedPointString(getResources().getString(R.string.gj));
        etDeleteWhichApp.setHint(spannableString);
        fbiContact = (FeedBackItemView) findViewById(R.id.ic);
        // The contact row starts without a red point. Its title is the chosen contact kind and
        // becomes the prefix of the submitted text.
        fbiContact.setRedPointVisible(false);
        fbiContact.setTitle(R.string.g8);
        fbiContact.setOnClickListener(this);
        fbiContact.setTitleSize(12);
        mContact.setHint(getRedPointString(getResources().getString(R.string.g9)));

        // The first-level row has no red point and is never checked on submit, so its default
        // title can be sent unchanged. The second and third rows start marked as not yet chosen.
        fbiMain.setOnClickListener(this);
        fbiMain.setRedPointVisible(false);
        fbiSecondClassify.setOnClickListener(this);
        fbiSecondClassify.setRedPointVisible(true);
        fbiThirdClassify.setOnClickListener(this);
        fbiThirdClassify.setRedPointVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the home button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        switch (id) {
            case R.id.id:
                intent = new Intent(this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", FeedbackItemActivity.FIRST_CLASSIFY);
                safedkStartActivityForResult(this, intent, requestCodeMain);
                break;
            case R.id.ie:
                intent = new Intent(this, FeedbackItemActivity.class);
                // Maps the stored first-level index to the matching second-level list type; for
                // example, index 2 sends SECOND_CLASSIFY_2 (18). Other indexes add no extra, but
                // this row is only made visible for 0 and 2 to 6.
                switch (secondClassifyPosition) {
                    case 0:
                        intent.putExtra("classify_type", FeedbackItemActivity.SECOND_CLASSIFY_0);
                        break;
                    case 2:
                        intent.putExtra("classify_type", FeedbackItemActivity.SECOND_CLASSIFY_2);
                        break;
                    case 3:
                        intent.putExtra("classify_type", FeedbackItemActivity.SECOND_CLASSIFY_3);
                        break;
                    case 4:
                        intent.putExtra("classify_type", FeedbackItemActivity.SECOND_CLASSIFY_4);
                        break;
                    case 5:
                        intent.putExtra("classify_type", FeedbackItemActivity.SECOND_CLASSIFY_5);
                        break;
                    case 6:
                        intent.putExtra("classify_type", FeedbackItemActivity.SECOND_CLASSIFY_6);
                        break;
                }
                safedkStartActivityForResult(this, intent, requestCodeSecond);
                break;
            case R.id.g6:
                intent = new Intent(this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", FeedbackItemActivity.THIRD_CLASSIFY);
                safedkStartActivityForResult(this, intent, requestCodeThird);
                break;
            case R.id.ic:
                intent = new Intent(this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", FeedbackItemActivity.CONTACT_CLASSIFY);
                safedkStartActivityForResult(this, intent, requestCodeContact);
                break;
            case R.id.ij://提交
                submitIssue();
                EventTracker.trackEvent("Click_Submit");
                break;
        }
    }

    private void submitIssue() {
        // Description and contact are both required. If either is empty, a toast is shown and
        // nothing is sent.
        String desc = mDesc.getText().toString();
        String contact = mContact.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            Toast.makeText(this, R.string.jh, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, R.string.gc, Toast.LENGTH_SHORT).show();
            return;
        }

        String strTitleMain = fbiMain.getTile();

        switch (secondClassifyPosition) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (fbiSecondClassify.isRedPointVisible()) {
                    Toast.makeText(this, R.string.gc, Toast.LENGTH_SHORT).show();
                } else {
                    String strTitleSecond = fbiSecondClassify.getTile();
                    if (secondClassifyPosition == 0) {
                        // Index 0 additionally needs the third-level choice and a typed app name,
                        // and it appends both as two more fields.
                        if (fbiSecondClassify.isRedPointVisible() || fbiThirdClassify.isRedPointVisible() || TextUtils.isEmpty(etDeleteWhichApp.getText().toString())) {
                            Toast.makeText(this, R.string.gc, Toast.LENGTH_SHORT).show();
                        } else {
                            String strTitleThird = fbiThirdClassify.getTile();
                            String strDeleteApp = etDeleteWhichApp.getText().toString();
                            submitRequest(fbiContact.getTile() + ":" + contact + ";" + desc + ";" + strTitleMain + ";" + strTitleSecond + ";" + strTitleThird + ";" + strDeleteApp, contact);
                        }
                    } else {
                        submitRequest(fbiContact.getTile() + ":" + contact + ";" + desc + ";" + strTitleMain + ";" + strTitleSecond, contact);
                    }
                }
                break;
            default:
                // Any other index, including -1 when no first-level choice came back, sends only
                // the contact, the description and the first-level row title.
                submitRequest(fbiContact.getTile() + ":" + contact + ";" + desc + ";" + strTitleMain, contact);
                break;
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the back event after the default handling has finished this screen.
        EventTracker.trackEvent("Back_Feedback_Page");
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending submit callback from showing toasts or finishing the
        // activity after destruction.
        if (submitDisposable != null) {
            submitDisposable.dispose();
            submitDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch handles only a RESULT_OK result that carries data. Cancelled pickers leave
        // the form as it was.
        if (resultCode == RESULT_OK && requestCode == requestCodeMain && data != null) {
            // A new first-level choice hides the dependent rows first, so rows shown for the
            // previous choice disappear. The matching case then re-shows its rows with a fresh
            // title and a red point, which discards earlier second- and third-level picks. Index 1
            // and unknown indexes show no dependent rows.
            clearViewStatus();
            // The title is a string resource id, or -1 if the extra is absent.
            int title = data.getIntExtra("title", -1);
            secondClassifyPosition = data.getIntExtra("second_classify_position", -1);
            switch (secondClassifyPosition) {
                case 0:
                    fbiSecondClassify.setTitle(R.string.h_);
                    fbiSecondClassify.setVisibility(View.VISIBLE);
                    fbiSecondClassify.setRedPointVisible(true);

                    fbiThirdClassify.setTitle(R.string.hl);
                    fbiThirdClassify.setVisibility(View.VISIBLE);
                    fbiThirdClassify.setRedPointVisible(true);

                    etDeleteWhichApp.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    fbiSecondClassify.setTitle(R.string.ha);
                    fbiSecondClassify.setVisibility(View.VISIBLE);
                    fbiSecondClassify.setRedPointVisible(true);
                    break;
                case 3:
                    fbiSecondClassify.setTitle(R.string.hb);
                    fbiSecondClassify.setVisibility(View.VISIBLE);
                    fbiSecondClassify.setRedPointVisible(true);
                    break;
                case 4:
                    fbiSecondClassify.setTitle(R.string.hc);
                    fbiSecondClassify.setVisibility(View.VISIBLE);
                    fbiSecondClassify.setRedPointVisible(true);
                    break;
                case 5:
                    fbiSecondClassify.setTitle(R.string.hd);
                    fbiSecondClassify.setVisibility(View.VISIBLE);
                    fbiSecondClassify.setRedPointVisible(true);
                    break;
                case 6:
                    fbiSecondClassify.setTitle(R.string.he);
                    fbiSecondClassify.setVisibility(View.VISIBLE);
                    fbiSecondClassify.setRedPointVisible(true);
                    break;
            }
            fbiMain.setTitle(title);
        }
        // Second- and third-level results set the chosen title and clear the red point, which
        // submitIssue reads as the choice being made.
        if (resultCode == RESULT_OK && requestCode == requestCodeSecond && data != null) {
            int title = data.getIntExtra("title", -1);
            fbiSecondClassify.setTitle(title);
            fbiSecondClassify.setRedPointVisible(false);
        }
        if (resultCode == RESULT_OK && requestCode == requestCodeThird && data != null) {
            int title = data.getIntExtra("title", -1);
            fbiThirdClassify.setTitle(title);
            fbiThirdClassify.setRedPointVisible(false);
        }
        if (resultCode == RESULT_OK && requestCode == requestCodeContact && data != null) {
            int title = data.getIntExtra("title", -1);
            // The contact kind index follows the order of contactArray in FeedbackItemActivity.
            // Each kind clears the typed contact text and swaps in its own required hint.
            int contactClassifyPosition = data.getIntExtra("contact_classify_position", -1);
            switch (contactClassifyPosition) {
                case 0:
                    mContact.setText(null);
                    mContact.setHint(getRedPointString(getResources().getString(R.string.g9)));
                    break;
                case 1:
                    mContact.setText(null);
                    mContact.setHint(getRedPointString(getResources().getString(R.string.g5)));
                    break;
                case 2:
                    mContact.setText(null);
                    mContact.setHint(getRedPointString(getResources().getString(R.string.g7)));
                    break;
                case 3:
                    mContact.setText(null);
                    mContact.setHint(getRedPointString(getResources().getString(R.string.je)));
                    break;
            }
            // The contact row's title becomes the chosen kind and is used as the prefix of the
            // submitted content.
            fbiContact.setTitle(title);
        }
    }

    private void clearViewStatus() {
        fbiSecondClassify.setVisibility(View.GONE);
        fbiThirdClassify.setVisibility(View.GONE);
        etDeleteWhichApp.setVisibility(View.GONE);
    }

    private void submitRequest(String content, String email) {
        // A new dialog is created for each submit and is dismissed in the response callback on
        // both the failure and the success path.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        FeedBackInfo.FeedbackContent feedbackContent = new FeedBackInfo.FeedbackContent();
        FeedBackInfo.Feedback feedBack = new FeedBackInfo.Feedback();
        feedbackContent.email = email;
        feedbackContent.content = content;
        feedBack.feedback = feedbackContent;
        // The request body nests the email and content under feedback, alongside the analytics
        // user id.
        feedBack.user_id = AnalyticsFacade.getUserId(this);
        Logger2.log(TAG, "content" + content);
        // Disposing the previous request keeps only the latest submit's callback alive.
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
        // The response is observed on the main thread because the callback shows toasts, dismisses
        // the dialog and finishes the activity. The two-argument consumer receives either the
        // result or the error.
        submitDisposable = ApiManager.getInstance().getFeedbackApi().submitFeedback("feedback", feedBack)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<ApiResult<String>, Throwable>() {
                    @Override
                    public void accept(ApiResult<String> apiResult, Throwable throwable) throws Exception {
                        Logger2.log(TAG, "onResponse" + apiResult);
                        // A transport error, a missing result or any non-zero code counts as
                        // failure. A toast is shown and the form stays open for another try.
                        if (throwable != null || apiResult == null || apiResult.code != 0) {
                            Toast.makeText(FeedbackActivity.this, R.string.jg, Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            return;
                        }
                        Toast.makeText(FeedbackActivity.this, R.string.jj, Toast.LENGTH_SHORT).show();
                        // Success reports RESULT_OK to the caller and then closes the form.
                        FeedbackActivity.this.setResult(RESULT_OK);
                        loadingDialog.dismiss();
                        FeedbackActivity.this.finish();
                    }
                });
    }

    /**
     * Appends " *" and colours the asterisk red. For "Name" the text becomes "Name *", the
     * asterisk sits at index 5, and the span covers 5 up to 6.
     */
    public SpannableString getRedPointString(String str) {
        StringBuilder temp = new StringBuilder();
        temp.append(str).append(" *");
        SpannableString spannableString = new SpannableString(temp.toString());
        int start = temp.toString().indexOf("*");
        if (start == -1) {
            return null;
        }
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void safedkStartActivityForResult(FeedbackActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/feedback/FeedbackActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

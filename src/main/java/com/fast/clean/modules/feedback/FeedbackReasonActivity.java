/*
 * Shows a list of thirteen selectable feedback reasons and submits the choices, together with the
 * text and email passed in the launching Intent, to the feedback endpoint named in the app config.
 * Selection state lives in infos, one ReasonInfo per row: the adapter reads it when binding, and
 * the view holder writes it when a row or its checkbox changes. The finish button builds the
 * request body from infos and shows a loading dialog. On success the activity returns RESULT_OK
 * and closes; on failure it hides the dialog and shows a toast, leaving the screen open for
 * another try.
 */
package com.fast.clean.modules.feedback;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import be.cr.adloader.JunkDatabase;
import be.cr.adloader.DeleteJunkPath;
import be.cr.adloader.ApiManager;
import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.feedback.jsonbean.FeedBackInfo;
import com.fast.clean.net.jsonbean.ApiResult;
import com.fast.clean.view.LoadingDialog;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;

import java.util.ArrayList;
import java.util.List;

public class FeedbackReasonActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int id = button.getId();
    }

    public static final String FEEDBACK_CONTENT = "feedback_content";
    public static final String FEEDBACK_EMAIL_ADDRESS = "feedback_email_address";
    public static final int FEEDBACK_FINISH = 1;

    private Disposable submitDisposable;
    private CheckBox reasonCheckBox0;
    private CheckBox reasonCheckBox1;
    private CheckBox reasonCheckBox2;
    private CheckBox reasonCheckBox3;
    private CheckBox reasonCheckBox4;
    private CheckBox reasonCheckBox5;
    private CheckBox reasonCheckBox6;
    private CheckBox reasonCheckBox7;
    private CheckBox reasonCheckBox8;
    private CheckBox reasonCheckBox9;
    private CheckBox reasonCheckBox10;
    private CheckBox reasonCheckBox11;
    private CheckBox reasonCheckBox12;
    private TextView reasonTextView0;
    private TextView reasonTextView1;
    private TextView reasonTextView2;
    private TextView reasonTextView3;
    private TextView reasonTextView4;
    private TextView reasonTextView5;
    private TextView reasonTextView6;
    private TextView reasonTextView7;
    private TextView reasonTextView8;
    private TextView reasonTextView9;
    private TextView reasonTextView10;
    private TextView reasonTextView11;
    private TextView reasonTextView12;
    private Button btnFinish;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private RecyclerView rlReason;
    private ReasonAdapter adapter;
    private String editContent;
    private String emailAddress;

    /**
     * Reason labels in display order. Position i in this array, in infos and in the list all refer
     * to the same row, and that index is the number sent as a select code.
     */
    private int[] reason = {R.string.gk, R.string.gn, R.string.gd, R.string.gh,
            R.string.gq, R.string.gg, R.string.hn, R.string.gl,
            R.string.gi, R.string.gf, R.string.ho, R.string.gm, R.string.gp};
    /**
     * Per-row selection state, filled in onCreate with one unselected entry for each index from 0
     * to 12. The adapter and view holder index into it by list position.
     */
    private List<ReasonInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        initToolbar();
        initViews();
        // Either extra may be absent and come back null. A null content is then concatenated into
        // the request as the text "null", and a null email is sent as null.
        editContent = getIntent().getStringExtra(FEEDBACK_CONTENT);
        emailAddress = getIntent().getStringExtra(FEEDBACK_EMAIL_ADDRESS);
        // The bound 12 is inclusive, giving 13 entries to match reason.length. Adding a label
        // means raising this bound, or binding and click handling would index past the end of
        // infos.
        for (int i = 0; i <= 12; i++) {
            ReasonInfo info = new ReasonInfo(i, false);
            infos.add(i, info);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.ka);
        toolbar.setTitle(getString(R.string.kb));//设置主标题
        toolbar.setTitleTextColor(Color.WHITE);    //设置标题颜色
        setSupportActionBar(toolbar); // 支持ToolBar，隐藏掉原始标题栏
        getSupportActionBar().setElevation(0);//取消阴影
        // View elevation exists only from API 21, so it is set only on those versions.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
        // The navigation icon closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        rlReason = (RecyclerView) findViewById(R.id.vk);
        btnFinish = (Button) findViewById(R.id.ii);
        // A vertical list with one row per entry in reason, sized by getItemCount.
        adapter = new ReasonAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rlReason.setLayoutManager(manager);
        rlReason.setAdapter(adapter);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ii:
                loadingDialog = new LoadingDialog(FeedbackReasonActivity.this);
                loadingDialog.show();
                FeedBackInfo.FeedbackContent contentInner = new FeedBackInfo.FeedbackContent();
                FeedBackInfo.Feedback content = new FeedBackInfo.Feedback();
                // selectCodeBuilder collects the chosen indices, each followed by a comma.
                // submitDeleteInfo is filled only when the row with index 3 is selected.
                StringBuilder selectCodeBuilder = new StringBuilder();
                StringBuilder submitDeleteInfo = new StringBuilder();
                for (ReasonInfo info : infos) {
                    if (info.getSelected()) {
                        selectCodeBuilder.append(info.getReasonIndex() + ",");
                        if (info.getReasonIndex() == 3) {
                            Logger2.log("feedbackReason", "submitDeleteInfo");
                            // Reads every stored DeleteJunkPath row synchronously on the click
                            // thread and appends "package:path," for each one.
                            for (DeleteJunkPath deleteJunkPath : JunkDatabase.getInstance().getDeleteJunkPathDao().getAll()) {
                                submitDeleteInfo.append(deleteJunkPath.getPackageName() + ":" + deleteJunkPath.getPath() + ",");
                            }
                        }
                    }
                }
                Logger2.log("feedbackReason", submitDeleteInfo.toString());
                contentInner.email = emailAddress;
                // Example: with content "slow", rows 1 and 3 selected and one stored path a:/x,
                // the result is "slow;selectCode:1,3,;a:/x,". With nothing selected it is
                // "slow;selectCode:;".
                contentInner.content = editContent + ";selectCode:" + selectCodeBuilder.toString() + ";" + submitDeleteInfo.toString();
                content.feedback = contentInner;
                // The endpoint URL is read from the app config at click time. The Disposable is
                // kept so that onDestroy can cancel a call still in flight.
                submitDisposable = ApiManager.getInstance().getFeedbackApi().submitFeedback(ConfigFacade.getInstance().getAppConfig().getProtocolUrl().getFeedBack(), content)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BiConsumer<ApiResult<String>, Throwable>() {
                            @Override
                            public void accept(ApiResult<String> result, Throwable error) throws Exception {
                                // A call counts as failed on a transport error, a missing result,
                                // or any result code other than 0. Only a transport error is
                                // logged with its Throwable.
                                if (error != null || result == null || result.code != 0) {
                                    errorProcess();
                                    if (error != null) {
                                        Logger2.error("feedbackReason", error);
                                    }
                                } else {
                                    Logger2.log("feedback", "onResponse" + result);
                                    Toast.makeText(FeedbackReasonActivity.this, R.string.jj, Toast.LENGTH_SHORT).show();
                                    // Tells the caller that feedback was accepted before the
                                    // activity closes.
                                    FeedbackReasonActivity.this.setResult(RESULT_OK);
                                    loadingDialog.dismiss();
                                    FeedbackReasonActivity.this.finish();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Handles a failed submit by hiding the dialog and showing a toast. The activity stays open,
     * so the user can press the button again, which creates a new dialog and a new request.
     */
    private void errorProcess() {
        Logger2.log("feedback", "onError");
        loadingDialog.dismiss();
        Toast.makeText(FeedbackReasonActivity.this, R.string.jg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the callback from running after destruction, when it would otherwise
        // touch the dialog and show a toast for a finished activity.
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Holds one reason row. A click on the row and a change of its checkbox both copy the checked
     * state into infos at this holder's adapter position and recolour the title.
     */
    class ReasonViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView titleView;

        public ReasonViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.et);
            titleView = (TextView) view.findViewById(R.id.a3y);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle also notifies the checkbox listener set below, so that listener
                    // writes the same value into infos as well.
                    checkBox.toggle();
                    // The adapter position is used directly as the index into infos, since rows
                    // and infos entries correspond one to one.
                    final int id = getAdapterPosition();

                    if (checkBox.isChecked()) {
                        titleView.setTextColor(getResources().getColor(R.color.dm));
                        infos.get(id).setSelected(true);
                    } else {
                        titleView.setTextColor(Color.BLACK);
                        infos.get(id).setSelected(false);
                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Sets the box to the state just reported and then mirrors it into infos and
                    // the title colour, using the same mapping as the row click.
                    checkBox.setChecked(isChecked);
                    final int id = getAdapterPosition();
                    if (checkBox.isChecked()) {
                        infos.get(id).setSelected(true);
                        titleView.setTextColor(getResources().getColor(R.color.dm));
                    } else {
                        infos.get(id).setSelected(false);
                        titleView.setTextColor(Color.BLACK);
                    }
                }
            });
        }
    }

    class ReasonAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindReasonViewHolder((ReasonViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createReasonViewHolder(parent, viewType);
        }

        public ReasonViewHolder createReasonViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FeedbackReasonActivity.this).inflate(R.layout.d1, parent, false);
            ReasonViewHolder holder = new ReasonViewHolder(view);
            return holder;
        }

        public void bindReasonViewHolder(ReasonViewHolder holder, int position) {
            // Holders are recycled, so the checkbox and title colour are always reset from infos
            // rather than kept from a previous row.
            holder.titleView.setText(reason[position]);
            if (infos.get(position).getSelected()) {
                holder.checkBox.setChecked(true);
                holder.titleView.setTextColor(getResources().getColor(R.color.dm));
            } else {
                holder.checkBox.setChecked(false);
                holder.titleView.setTextColor(Color.BLACK);
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from the label array; infos must hold at least this many
            // entries.
            return reason.length;
        }
    }

    /**
     * Selection flag for one row. reasonIndex equals the row's position and is the value written
     * into the select codes.
     */
    class ReasonInfo {
        boolean selected;
        int reasonIndex;

        public ReasonInfo(int reasonIndex, boolean selected) {
            this.selected = selected;
            this.reasonIndex = reasonIndex;
        }

        public int getReasonIndex() {
            return reasonIndex;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}

/*
 * Lets the user report either a feed or a comment by ticking reasons and optionally typing an
 * extra reason. The two static starters put the report type and target ids into the intent.
 * onCreate reads the type and subscribes to EventBus, and report sends the request through the
 * ReportHelper singleton. The outcome arrives asynchronously in onReport, which sets the activity
 * result and either finishes or re-enables submission. Checkbox and text changes both lead to
 * updateSubmitState, which decides whether submit is enabled.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.helper.ReportHelper;
import com.iqiyi.acg.biz.cartoon.utils.NetworkUtils2;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.KeyboardPatch;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicReportActivity extends AcgBaseCompatTitleBarActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    int reportType = 0;// 0 wall feeds report ;1 comment report
    TextView submitView;
    EditText otherReasonInput;
    ScrollView scrollContent;
    View progressBar;
    /**
     * Keeps the scroll content usable while the soft keyboard is open; disabled and released in
     * onDestroy.
     */
    KeyboardPatch scrollHelper;
    /**
     * Order matters: indices 0 to 3 are the reason codes passed to ReportHelper, and index 4 is
     * the free-text other-reason box.
     */
    private List<CheckBox> reasonBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();

        // A missing extra yields 0, which selects a feed report.
        reportType = getIntent().getIntExtra("comic report type", 0);
        scrollHelper = new KeyboardPatch(this, scrollContent);
        scrollHelper.enable();
        // Registered so onReport receives ReportHelper results; it is unregistered in onDestroy.
        // The base activity registers it already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        setActionBarVisiable(false);

        progressBar = findViewById(R.id.progressBar);
        submitView = (TextView) findViewById(R.id.submit_report);
        otherReasonInput = (EditText) findViewById(R.id.report_other_reason);
        scrollContent = (ScrollView) findViewById(R.id.report_scroll_content);

        CheckBox reason01 = (CheckBox) findViewById(R.id.report_reason_01);
        CheckBox reason02 = (CheckBox) findViewById(R.id.report_reason_02);
        CheckBox reason03 = (CheckBox) findViewById(R.id.report_reason_03);
        CheckBox reason04 = (CheckBox) findViewById(R.id.report_reason_04);
        CheckBox reason05 = (CheckBox) findViewById(R.id.report_reason_05);

        // All five boxes share one listener, so every toggle re-evaluates the submit button.
        reason01.setOnCheckedChangeListener(this);
        reason02.setOnCheckedChangeListener(this);
        reason03.setOnCheckedChangeListener(this);
        reason04.setOnCheckedChangeListener(this);
        reason05.setOnCheckedChangeListener(this);

        reasonBoxes = new ArrayList<>();
        reasonBoxes.add(reason01);
        reasonBoxes.add(reason02);
        reasonBoxes.add(reason03);
        reasonBoxes.add(reason04);
        reasonBoxes.add(reason05);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report(view);
            }
        });
        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setActionBarVisiable(false);
    }

    public void report(View view) {
        // The free text is read even when the fifth box is unchecked, but unchecking that box
        // clears the input, so the text is then empty.
        String otherReason = otherReasonInput.getText().toString();
        String reasonType = getSelectedReasons();

        // Any type other than 0 falls through default into the comment branch.
        switch (reportType) {
            case 0:
                String reportFeedId = getIntent().getStringExtra("report feed id");
                String disPathcherId = getIntent().getStringExtra("report wall id");
                // Without both ids there is nothing to report, so the screen closes without
                // sending and without setting a result.
                if (TextUtils.isEmpty(reportFeedId) || TextUtils.isEmpty(disPathcherId)) {
                    finish();
                    return;
                }
                ReportHelper.getInstance().reportFeed(reportFeedId, disPathcherId, reasonType, otherReason);
                break;
            default:
            case 1:
                String reportFeedCommentId = getIntent().getStringExtra("report feed comment id");
                if (TextUtils.isEmpty(reportFeedCommentId)) {
                    finish();
                    return;
                }
                ReportHelper.getInstance().reportComment(reportFeedCommentId, reasonType, otherReason);
                break;
        }

        // The progress bar and the unclickable submit button stay until onReport arrives.
        // Clickable is a separate flag from the enabled state that updateSubmitState sets, so
        // ticking boxes in the meantime does not make the button respond again.
        progressBar.setVisibility(View.VISIBLE);
        submitView.setClickable(false);
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scrollHelper.disable();
        scrollHelper.release();
        EventBus.getDefault().unregister(this);
        // Cancels any report still in flight, since this activity has just stopped listening for
        // its result.
        ReportHelper.getInstance().cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReport(ReportHelper.ReportEvent event) {
        setResult(event.success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        if (event.success) {
            ToastUtils2.defaultToast(this, R.string.report_succeed);
            finish();
        } else {
            if (!TextUtils.isEmpty(event.message)) {
                //举报失败 说明已经举报过
                if (event.message.contains(getString(R.string.report_failed_reported))) {
                    if (reportType == 0) {//feed
                        ToastUtils2.defaultToast(this, R.string.report_failed_reason_feed);
                    } else {//comment
                        ToastUtils2.defaultToast(this, R.string.report_failed_reason_comment);
                    }
                } else {
                    ToastUtils2.defaultToast(this, event.message);
                }
            } else {
                // With no message, the network state decides between a network-error toast and a
                // generic failure toast.
                if (!NetworkUtils2.isNetworkAvailable(this)) {
                    ToastUtils2.defaultToast(this, R.string.network_error);
                } else {
                    ToastUtils2.defaultToast(this, R.string.report_failed);
                }
            }
            // Restores the form so the user can retry.
            progressBar.setVisibility(View.GONE);
            submitView.setClickable(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the fifth box needs extra handling; every toggle ends in updateSubmitState.
        switch (compoundButton.getId()) {
            case R.id.report_reason_05:
                // INVISIBLE rather than GONE keeps the input's space in the layout. The text is
                // cleared on every toggle, so an old reason never survives a re-check.
                otherReasonInput.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                otherReasonInput.setText("");
                if (isChecked) {
                    // The watcher is attached only while the box is checked, so typing
                    // re-evaluates submit only when the text counts.
                    otherReasonInput.addTextChangedListener(this);
                    showKeyboard();
                } else {
                    otherReasonInput.removeTextChangedListener(this);
                    hideKeyboard();
                }
                break;
        }
        updateSubmitState();
    }

    private void updateSubmitState() {
        boolean isSubmitEnable = false;
        // Any one of the first four boxes is enough to enable submit.
        for (int i = 0; i < 4; i++) {
            if (reasonBoxes.get(i).isChecked()) {
                isSubmitEnable = true;
                break;
            }
        }
        // The fifth box counts only with non-empty text. For example, box five checked with an
        // empty input and no other box ticked leaves submit disabled.
        if (!isSubmitEnable) {
            if (reasonBoxes.get(4).isChecked()) {
                if (!TextUtils.isEmpty(otherReasonInput.getText().toString())) {
                    isSubmitEnable = true;
                }
            }
        }
        submitView.setEnabled(isSubmitEnable);
    }

    private String getSelectedReasons() {
        StringBuilder builder = new StringBuilder();
        // Builds the comma-separated indices of the checked boxes among the first four. Boxes one
        // and three give "0,2", and no box gives an empty string. The fifth box is never included;
        // its text is passed separately.
        for (int i = 0; i < 4; i++) {
            if (reasonBoxes.get(i).isChecked()) {
                builder.append(i).append(",");
            }
        }
        if (builder.length() > 0) {
            // Drops the trailing comma the loop leaves after the last index.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otherReasonInput.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(otherReasonInput, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSubmitState();
    }


    /**
     * Starts a feed report for a result. The extra keys must match the ones read in onCreate and
     * report.
     */
    public static void startFeedReport(Activity context, String feedId, String wallId) {
        Intent intent = new Intent(context, ComicReportActivity.class);
        intent.putExtra("comic report type", 0);
        intent.putExtra("report feed id", feedId);
        intent.putExtra("report wall id", wallId);

        // The outcome reaches the caller's onActivityResult under this request code, with the
        // result set in onReport.
        context.startActivityForResult(intent, 10086);
    }

    /**
     * Same as startFeedReport but for a comment; type 1 selects the comment branch in report and
     * the comment toast in onReport.
     */
    public static void startCommentReport(Activity context, String commentId) {
        Intent intent = new Intent(context, ComicReportActivity.class);
        intent.putExtra("comic report type", 1);
        intent.putExtra("report feed comment id", commentId);
        context.startActivityForResult(intent, 10086);
    }

}

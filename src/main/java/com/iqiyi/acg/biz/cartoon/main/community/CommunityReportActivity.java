/*
 * Lets the user pick reasons for reporting a feed or a comment, and submits them through
 * ReportHelper. Checking a box or typing in the other-reason field calls updateSubmitState, which
 * turns the submit button on or off. report sends the request and locks the button. The answer
 * arrives later in onReport over EventBus: success finishes with RESULT_OK, and failure shows a
 * toast and unlocks the button. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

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
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.biz.cartoon.helper.ReportHelper;
import com.iqiyi.acg.runtime.baseutils.KeyboardPatch;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * Report screen for a feed or a comment. Four fixed reasons plus a fifth box, 05, whose reason is
 * typed text. The outcome comes back over EventBus as a ReportHelper.ReportEvent, not as a
 * return value.
 */
public class CommunityReportActivity extends AcgBaseCompatActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * Shown while a report is in flight and hidden again when onReport gets a failure.
     */
    View progressBar;
    TextView submitButton;
    EditText otherReasonInput;
    ScrollView scrollContent;

    /**
     * The five reason boxes in screen order. Indices 0 to 3 are the fixed reasons and index 4 is
     * the typed other reason; getSelectedReasons and updateSubmitState both rely on this order.
     */
    private List<CheckBox> reasonCheckBoxes;
    KeyboardPatch scrollHelper;

    /**
     * 0 means a feed report. report and onReport treat any other value as a comment report.
     */
    int reportType = 0;

    /**
     * Opens the screen as a feed report for the given feed and wall ids. The caller learns the
     * outcome in onActivityResult, because onReport calls setResult before finishing.
     */
    public static void start( Activity activity,String feedId,String wallId){
        Intent intent = new Intent(activity,CommunityReportActivity.class);
        intent.putExtra("comic report type",0);
        intent.putExtra("report feed id",feedId);
        intent.putExtra("report wall id",wallId);
        activity.startActivityForResult(intent,10086);
    }
    
    /**
     * initView must run first because KeyboardPatch is built on the scroll view it looks up.
     * Registration lets onReport receive results.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
        reportType = getIntent().getIntExtra("comic report type", 0);
        scrollHelper = new KeyboardPatch( this, scrollContent);
        scrollHelper.enable();
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        submitButton = findViewById(R.id.submit_report);
        otherReasonInput = findViewById(R.id.report_other_reason);
        scrollContent = findViewById(R.id.report_scroll_content);
        CheckBox reason01 = findViewById(R.id.report_reason_01);
        CheckBox reason02 = findViewById(R.id.report_reason_02);
        CheckBox reason03 = findViewById(R.id.report_reason_03);
        CheckBox reason04 = findViewById(R.id.report_reason_04);
        CheckBox reason05 = findViewById(R.id.report_reason_05);
        reason01.setOnCheckedChangeListener(this);
        reason02.setOnCheckedChangeListener(this);
        reason03.setOnCheckedChangeListener(this);
        reason04.setOnCheckedChangeListener(this);
        reason05.setOnCheckedChangeListener(this);

        // The order of adding fixes the index each box gets in the reason string.
        reasonCheckBoxes = new ArrayList<>();
        reasonCheckBoxes.add(reason01);
        reasonCheckBoxes.add(reason02);
        reasonCheckBoxes.add(reason03);
        reasonCheckBoxes.add(reason04);
        reasonCheckBoxes.add(reason05);
        //点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report(view);
            }
        });
        //返回按钮点击事件
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends the selected reason indices and the typed text as they are. If a required id extra is
     * missing, the screen just closes without sending anything.
     */
    public void report( View view) {
        String otherReason = otherReasonInput.getText().toString();
        String checkedReason = getSelectedReasons();
        switch (reportType) {
            case 0:
                String id = getIntent().getStringExtra("report feed id");
                String wallId = getIntent().getStringExtra("report wall id");
                // A feed report needs both the feed id and the wall id.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(wallId)) {
                    finish();
                    return;
                }
                ReportHelper.getInstance().reportFeed(id, wallId, checkedReason, otherReason);
                break;
            default:
                // Comment reports read their id from a different extra than the ones start fills.
                id = getIntent().getStringExtra("report feed comment id");
                if (TextUtils.isEmpty(id)) {
                    finish();
                    return;
                }
                ReportHelper.getInstance().reportComment(id, checkedReason, otherReason);
                break;
        }
        // The button stays unclickable until onReport gets a failure; on success the screen
        // finishes instead.
        progressBar.setVisibility( View.VISIBLE);
        submitButton.setClickable(false);
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard helper is turned off before it is released. Cancelling ReportHelper drops
        // the pending report along with the screen.
        scrollHelper.disable();
        scrollHelper.release();
        EventBus.getDefault().unregister(this);
        ReportHelper.getInstance().cancel();
    }

    /**
     * Runs on the main thread so it can touch views. On failure it picks a toast. A message
     * containing the already-reported text gets a feed- or comment-specific toast. Any other
     * message is shown as it is. An empty message becomes a network error or a generic error,
     * depending on connectivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReport(ReportHelper.ReportEvent result) {
        setResult( result.success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        if (result.success) {
            ToastUtils.defaultToast( this, R.string.report_succeed);
            finish();
        } else {
            if (!TextUtils.isEmpty(result.message)) {
                if (result.message.contains(getString(R.string.report_failed_reported))) {
                    if (reportType == 0) {
                        ToastUtils.defaultToast( this, R.string.report_failed_reason_feed);
                    } else {
                        ToastUtils.defaultToast( this, R.string.report_failed_reason_comment);
                    }
                } else {
                    ToastUtils.defaultToast( this, result.message);
                }
            } else {
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtils.defaultToast( this, R.string.network_error);
                } else {
                    ToastUtils.defaultToast( this, R.string.report_failed);
                }
            }
            // Undoes the locking done at the end of report so the user can try again.
            progressBar.setVisibility( View.GONE);
            submitButton.setClickable(true);
        }
    }

    /**
     * Only box 05 needs extra work: it shows or hides the text field and clears it either way. The
     * text watcher is attached only while the box is checked, so typing updates the button only
     * then. Every box change ends by recomputing the submit state.
     */
    @Override
    public void onCheckedChanged( CompoundButton compoundButton, boolean checked) {
        if (compoundButton.getId() == R.id.report_reason_05) {
            // INVISIBLE rather than GONE keeps the field's space in the layout.
            otherReasonInput.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            otherReasonInput.setText("");
            if (checked) {
                otherReasonInput.addTextChangedListener(this);
                showKeyboard();
            } else {
                otherReasonInput.removeTextChangedListener(this);
                hideKeyboard();
            }
        }
        updateSubmitState();
    }

    @Override
    public void beforeTextChanged( CharSequence charSequence, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged( CharSequence charSequence, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged( Editable editable) {
        updateSubmitState();
    }
    
    /**
     * Builds a comma-separated list of the zero-based indices of the checked fixed reasons,
     * leaving out box 05. For example, with the first and third boxes checked, the loop appends
     * "0,2," and the trailing comma is removed to give "0,2". With none checked it returns an
     * empty string.
     */
    private String getSelectedReasons() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            CheckBox box = reasonCheckBoxes.get(i);
            if (box.isChecked()) {
                builder.append(i).append(",");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
    
    /**
     * Enables submit when any fixed reason is checked, or when box 05 is checked and its field has
     * text. For example, box 05 alone with an empty field leaves the button disabled.
     */
    private void updateSubmitState() {
        boolean standard1 = false;
        for (int i = 0; i < 4; i++) {
            if (reasonCheckBoxes.get(i).isChecked()) {
                standard1 = true;
                break;
            }
        }
        boolean standard2 = reasonCheckBoxes.get(4).isChecked()
                && !TextUtils.isEmpty(otherReasonInput.getText().toString());
        submitButton.setEnabled(standard1 || standard2);
    }

    /**
     * Hides the soft keyboard for the window the other-reason field belongs to.
     */
    private void hideKeyboard() {
        InputMethodManager manager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(otherReasonInput.getWindowToken(), 0);
    }

    /**
     * Requests the soft keyboard for the other-reason field; called when box 05 becomes checked.
     */
    private void showKeyboard() {
        InputMethodManager manager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(otherReasonInput, 0);
    }
}

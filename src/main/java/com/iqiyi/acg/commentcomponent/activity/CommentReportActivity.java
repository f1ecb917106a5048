package com.iqiyi.acg.commentcomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.presenter.ReportPresenter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

/**
 * Reports a feed (REPORT_TYPE "0", the type the feed pages send) or a feed comment (any other
 * type): the user picks a reason, may add a description, and the report goes to the server.
 * ComicCommentReportActivity keeps this flow and sends its own report.
 */
public class CommentReportActivity extends AcgBaseCompatMvpActivity<ReportPresenter> implements ReportPresenter.IFaceReport {
    public static final String REPORT_ID = "REPORT_ID";
    public static final String REPORT_TYPE = "REPORT_TYPE";
    public static final String TYPE_FEED = "0";
    public static final String TYPE_COMMENT = "1";

    private String reportId;
    private String reportType;
    private RadioGroup reasonGroup;
    private EditText descriptionEdit;

    public static void start(Context context, String feedId) {
        startForFeed(context, feedId);
    }

    public static void startForFeed(Context context, String feedId) {
        start(context, feedId, TYPE_FEED);
    }

    public static void startForComment(Context context, String commentId) {
        start(context, commentId, TYPE_COMMENT);
    }

    private static void start(Context context, String id, String type) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(context, CommentReportActivity.class);
        intent.putExtra(REPORT_ID, id);
        intent.putExtra(REPORT_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_report);
        readExtras(getIntent());
        reasonGroup = findViewById(R.id.report_reason_group);
        descriptionEdit = findViewById(R.id.report_description);
        findViewById(R.id.report_back).setOnClickListener(v -> finish());
        findViewById(R.id.report_submit).setOnClickListener(v -> submit());
    }

    /** What to report, from the Intent that started the screen. */
    protected void readExtras(Intent intent) {
        reportId = intent.getStringExtra(REPORT_ID);
        reportType = intent.getStringExtra(REPORT_TYPE);
    }

    @Override
    public ReportPresenter getPresenter() {
        return new ReportPresenter(this, this);
    }

    private void submit() {
        int checkedId = reasonGroup.getCheckedRadioButtonId();
        if (checkedId == -1) {
            ToastHelper.showToast(this, getString(R.string.report_reason_empty));
            return;
        }
        String reason = ((RadioButton) findViewById(checkedId)).getText().toString();
        String description = descriptionEdit.getText().toString().trim();
        sendReport(reason, description);
    }

    /** Hands the picked reason and the description to the report the screen was started for. */
    protected void sendReport(String reason, String description) {
        if (TYPE_FEED.equals(reportType)) {
            mPresenter.reportFeed(reportId, reason, description);
        } else {
            mPresenter.reportComment(reportId, reason, description);
        }
    }

    @Override
    public void reportSuccess() {
        ToastHelper.showToast(this, getString(R.string.report_success));
        finish();
    }

    @Override
    public void reportError(String msg) {
        ToastHelper.showToast(this, TextUtils.isEmpty(msg) ? getString(R.string.report_failed) : msg);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}

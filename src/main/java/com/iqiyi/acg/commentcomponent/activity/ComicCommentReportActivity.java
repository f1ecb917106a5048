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
 * Reports a comment: the user picks a reason (and may add a description), and the report goes to
 * the community comment server (a feed's comment) or the comic comment server (its legacy or v2
 * form), as the caller asked.
 */
public class ComicCommentReportActivity extends AcgBaseCompatMvpActivity<ReportPresenter> implements ReportPresenter.IFaceReport {
    public static final String EXTRA_COMMENT_ID = "EXTRA_COMMENT_ID";
    public static final String EXTRA_IS_COMMUNITY = "EXTRA_IS_COMMUNITY";
    public static final String EXTRA_USE_V2 = "EXTRA_USE_V2";

    private String commentId;
    private boolean isCommunity;
    private boolean useV2;
    private RadioGroup reasonGroup;
    private EditText descriptionEdit;

    public static void start(Context context, String commentId, boolean isCommunity) {
        start(context, commentId, isCommunity, false);
    }

    public static void start(Context context, String commentId, boolean isCommunity, boolean useV2) {
        if (context == null || TextUtils.isEmpty(commentId)) {
            return;
        }
        Intent intent = new Intent(context, ComicCommentReportActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_IS_COMMUNITY, isCommunity);
        intent.putExtra(EXTRA_USE_V2, useV2);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_comment_report);
        Intent intent = getIntent();
        commentId = intent.getStringExtra(EXTRA_COMMENT_ID);
        isCommunity = intent.getBooleanExtra(EXTRA_IS_COMMUNITY, false);
        useV2 = intent.getBooleanExtra(EXTRA_USE_V2, false);
        reasonGroup = findViewById(R.id.report_reason_group);
        descriptionEdit = findViewById(R.id.report_description);
        findViewById(R.id.report_back).setOnClickListener(v -> finish());
        findViewById(R.id.report_submit).setOnClickListener(v -> submit());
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
        if (isCommunity) {
            mPresenter.reportComment(commentId, reason, description);
        } else if (useV2) {
            mPresenter.reportComicCommentV2(commentId, reason, description);
        } else {
            mPresenter.reportComicComment(commentId, reason, description);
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

package com.iqiyi.acg.commentcomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Reports a comment: the report flow of CommentReportActivity, sent to the community comment
 * server (a feed's comment) or the comic comment server (its legacy or v2 form), as the caller asked.
 */
public class ComicCommentReportActivity extends CommentReportActivity {
    public static final String EXTRA_COMMENT_ID = "EXTRA_COMMENT_ID";
    public static final String EXTRA_IS_COMMUNITY = "EXTRA_IS_COMMUNITY";
    public static final String EXTRA_USE_V2 = "EXTRA_USE_V2";

    private String commentId;
    private boolean isCommunity;
    private boolean useV2;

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
    protected void readExtras(Intent intent) {
        commentId = intent.getStringExtra(EXTRA_COMMENT_ID);
        isCommunity = intent.getBooleanExtra(EXTRA_IS_COMMUNITY, false);
        useV2 = intent.getBooleanExtra(EXTRA_USE_V2, false);
    }

    @Override
    protected void sendReport(String reason, String description) {
        if (isCommunity) {
            mPresenter.reportComment(commentId, reason, description);
        } else if (useV2) {
            mPresenter.reportComicCommentV2(commentId, reason, description);
        } else {
            mPresenter.reportComicComment(commentId, reason, description);
        }
    }
}

/*
 * Reply loader row for the comment detail list, reusing the float-panel loader logic but with its
 * own layout and expand/collapse icons.
 */
package com.iqiyi.danmaku.comment.binders.detail;

import android.app.Activity;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateReplyLoader;

public class DetailSeparatorDelegate extends CommentAdapterDelegateReplyLoader {
    public DetailSeparatorDelegate(Activity activity) {
        super(activity);

        // 切换UI
        this.expandIconRes = R.drawable.comment_detail_btn_reply_more;
        // Both icon fields are assigned after super() so they replace whatever the parent
        // constructor set before any row is bound.
        this.collapseIconRes = R.drawable.comment_detail_btn_reply_less;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_detail_comment_loader;
    }
}

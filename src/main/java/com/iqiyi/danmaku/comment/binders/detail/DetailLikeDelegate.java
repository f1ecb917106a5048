/*
 * Row binder for the comment detail list's footer, which changes only the inflated layout and
 * leaves all other behaviour to the float-panel footer binder it extends.
 */
package com.iqiyi.danmaku.comment.binders.detail;

import android.app.Activity;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateFooter;

public class DetailLikeDelegate extends CommentAdapterDelegateFooter {
    public DetailLikeDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_detail_comment_footer;
    }

}

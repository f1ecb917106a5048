/*
 * Registers the six detail-page delegates in a fixed order, so each gets a view type equal to its
 * place: title 0, text 1, video 2, separator 3, reply 4, like 5. setCommentClickListener then
 * hands one listener to all of them.
 */
package com.iqiyi.danmaku.comment.binders;

import android.app.Activity;

import com.iqiyi.danmaku.comment.absbinder.AdapterDelegatesManager;
import com.iqiyi.danmaku.comment.binders.detail.DetailLikeDelegate;
import com.iqiyi.danmaku.comment.binders.detail.DetailReplyDelegate;
import com.iqiyi.danmaku.comment.binders.detail.DetailSeparatorDelegate;
import com.iqiyi.danmaku.comment.binders.detail.DetailTextDelegate;
import com.iqiyi.danmaku.comment.binders.detail.DetailTitleDelegate;
import com.iqiyi.danmaku.comment.binders.detail.DetailVideoDelegate;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

import java.util.List;

public class CommentMgrDetailActivity extends AdapterDelegatesManager<List<CommentViewModel2>> {
    /**
     * Order matters: getItemViewType asks delegates in ascending view type, so when two delegates
     * accept the same position the one added earlier here wins.
     */
    public CommentMgrDetailActivity(Activity activity) {
        addDelegate(new DetailTitleDelegate(activity));
        addDelegate(new DetailTextDelegate(activity));
        addDelegate(new DetailVideoDelegate(activity));
        addDelegate(new DetailSeparatorDelegate(activity));
        addDelegate(new DetailReplyDelegate(activity));
        addDelegate(new DetailLikeDelegate(activity));
    }

    public void setCommentClickListener(CommentItemListener listener) {
        // The cast below needs every registered delegate to extend CommentAdapterDelegateBase, or
        // it throws ClassCastException; the fallback delegate is kept outside mDelegates and is
        // not reached.
        int size = mDelegates.size();
        for(int i = 0; i < size; ++i) {
            ((CommentAdapterDelegateBase)mDelegates.valueAt(i)).setCommentClickListener(listener);
        }
    }
}

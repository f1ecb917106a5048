/*
 * Registers the ten float-panel comment delegates and lets one CommentItemListener be set on all
 * of them. Each addDelegate call takes the current delegate count as its view type, so the head
 * gets 0, the reply loader 3, the footer 5 and the topic 9. The manager resolves an item by asking
 * these delegates in that order, and creates and binds holders through the delegate stored under
 * the resulting type.
 */
package com.iqiyi.danmaku.comment.binders;

import android.app.Activity;

import com.iqiyi.danmaku.comment.absbinder.AdapterDelegatesManager;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateDivider;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateFooter;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateHead;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateReply;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateReplyItem;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateReplyLoader;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateStatus;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateSub;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateSubtitle;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateTopic;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

import java.util.List;

public class CommentMgrFloatPanel extends AdapterDelegatesManager<List<CommentViewModel2>> {
    /**
     * Reordering these lines renumbers the view types and changes which delegate wins when several
     * accept one item, since the first match in ascending type is returned.
     */
    public CommentMgrFloatPanel(Activity activity) {
        this.addDelegate(new CommentAdapterDelegateHead(activity));
        this.addDelegate(new CommentAdapterDelegateSub(activity));
        this.addDelegate(new CommentAdapterDelegateReply(activity));
        this.addDelegate(new CommentAdapterDelegateReplyLoader(activity));
        this.addDelegate(new CommentAdapterDelegateStatus(activity));
        this.addDelegate(new CommentAdapterDelegateFooter(activity));
        this.addDelegate(new CommentAdapterDelegateSubtitle(activity));
        this.addDelegate(new CommentAdapterDelegateDivider(activity));
        this.addDelegate(new CommentAdapterDelegateReplyItem(activity));
        this.addDelegate(new CommentAdapterDelegateTopic(activity));
    }

    public void setCommentClickListener(CommentItemListener listener) {
        // The loop reads mDelegates at call time, so delegates added later through addDelegate
        // also get the listener; each must extend CommentAdapterDelegateBase or the cast below
        // throws ClassCastException.
        int size = mDelegates.size();
        for(int i = 0; i < size; ++i) {
            ((CommentAdapterDelegateBase)mDelegates.valueAt(i)).setCommentClickListener(listener);
        }
    }
}

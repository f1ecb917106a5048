/*
 * Registers the delegates that render a topic comment float panel's list of CommentViewModel2
 * items, then lets a caller hand one click listener to all of them. The constructor fills the
 * inherited mDelegates collection, and setCommentClickListener later walks it, so the listener
 * reaches only delegates registered before the call.
 */
package com.iqiyi.danmaku.comment.topiccomment;

import android.app.Activity;

import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.absbinder.AdapterDelegatesManager;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateFooter;
import com.iqiyi.danmaku.comment.topiccomment.viewholder.TopicCommentAdapterDelegateReply;
import com.iqiyi.danmaku.comment.topiccomment.viewholder.TopicCommentAdapterDelegateStatus;
import com.iqiyi.danmaku.comment.topiccomment.viewholder.TopicCommentCountAdapterDelegate;
import com.iqiyi.danmaku.comment.topiccomment.viewholder.TopicCommentHeadAdapterDelegate;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateReply;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateReplyLoader;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

import java.util.List;

public class TopicCommentMgrFloatPanel extends AdapterDelegatesManager<List<CommentViewModel2>> {

    /**
     * Seven delegates are added, mixing topic-specific ones with general float-panel ones from the
     * shared binders package.
     */
    public TopicCommentMgrFloatPanel(Activity activity){
        addDelegate(new TopicCommentHeadAdapterDelegate(activity));
        addDelegate(new TopicCommentCountAdapterDelegate(activity));
        addDelegate(new CommentAdapterDelegateReply(activity));
        addDelegate(new TopicCommentAdapterDelegateReply(activity));
        addDelegate(new CommentAdapterDelegateReplyLoader(activity));
        addDelegate(new TopicCommentAdapterDelegateStatus(activity));
        addDelegate(new CommentAdapterDelegateFooter(activity));
    }

    public void setCommentClickListener(CommentItemListener clickListener) {
        // Values are read by position with valueAt, so the loop visits each stored delegate rather
        // than looking any up by key.
        final int count = mDelegates.size();
        for (int i = 0; i < count; i++) {
            // Every registered delegate must extend CommentAdapterDelegateBase, or this cast
            // throws ClassCastException.
            CommentAdapterDelegateBase delegate = (CommentAdapterDelegateBase) mDelegates.valueAt(i);
            delegate.setCommentClickListener(clickListener);
        }
    }

}

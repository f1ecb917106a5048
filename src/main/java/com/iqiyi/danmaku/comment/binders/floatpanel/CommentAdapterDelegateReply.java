/*
 * Claims ThreadCommentViewModel entries for the reply-row layout and binding it inherits from
 * BaseAdapterDelegateReply. It shares that base with CommentAdapterDelegateReplyItem and differs
 * only in the model type it accepts.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.comment.binders.floatpanel.base.BaseAdapterDelegateReply;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel;

import java.util.List;

public class CommentAdapterDelegateReply extends BaseAdapterDelegateReply {

    public CommentAdapterDelegateReply(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> list,
                                    int position) {
        // This instanceof check means subclasses of ThreadCommentViewModel are claimed here as
        // well.
        return list.get(position) instanceof ThreadCommentViewModel;
    }
}

/*
 * Claims SimpleCommentViewModel entries for the reply-row layout and binding it inherits from
 * BaseAdapterDelegateReply. It differs from CommentAdapterDelegateReply only in the model type it
 * accepts.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.comment.binders.floatpanel.base.BaseAdapterDelegateReply;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.SimpleCommentViewModel;

import java.util.List;

public class CommentAdapterDelegateReplyItem extends BaseAdapterDelegateReply {

    public CommentAdapterDelegateReplyItem(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> list,
                                    int position) {
        // This instanceof check means subclasses of SimpleCommentViewModel are claimed here as
        // well.
        return list.get(position) instanceof SimpleCommentViewModel;
    }


}

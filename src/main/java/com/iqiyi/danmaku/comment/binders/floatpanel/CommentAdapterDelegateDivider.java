/*
 * Claims list entries that are SimpleTopicViewModel instances for the layout and binding it
 * inherits from BaseAdapterDelegateSub, and adds only this type test.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.comment.binders.floatpanel.base.BaseAdapterDelegateSub;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.SimpleTopicViewModel;

import java.util.List;

public class CommentAdapterDelegateDivider extends BaseAdapterDelegateSub {

    public CommentAdapterDelegateDivider(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> list,
                                    int position) {
        // This is a runtime type check, so subclasses of SimpleTopicViewModel are claimed here
        // too.
        return list.get(position) instanceof SimpleTopicViewModel;
    }
}

/*
 * Claims DefaultExpandStateViewModel entries for the layout and binding it inherits from
 * BaseAdapterDelegateSub. It shares that base with CommentAdapterDelegateDivider and differs only
 * in the model type it accepts.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.comment.binders.floatpanel.base.BaseAdapterDelegateSub;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.DefaultExpandStateViewModel;

import java.util.List;

public class CommentAdapterDelegateSub extends BaseAdapterDelegateSub {

    public CommentAdapterDelegateSub(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> list,
                                    int position) {
        // This instanceof check means subclasses of DefaultExpandStateViewModel are claimed here
        // as well.
        return list.get(position) instanceof DefaultExpandStateViewModel;
    }
}

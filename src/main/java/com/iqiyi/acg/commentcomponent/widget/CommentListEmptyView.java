/*
 * Shows the fixed layout used when a comment list has nothing to display; the constructors only
 * inflate it into this FrameLayout and add no behavior or data binding, so changes to its look
 * belong in that layout resource.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.agc.commentcomponent.R;

public class CommentListEmptyView extends FrameLayout {
    private Context mContext;
    private View rootView;

    public CommentListEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public CommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_list_empty, this);
    }
}

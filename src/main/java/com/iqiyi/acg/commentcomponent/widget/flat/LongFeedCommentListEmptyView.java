/*
 * Inflates the long-feed detail empty-list layout into this FrameLayout and keeps a reference to
 * that layout's title TextView.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;

public class LongFeedCommentListEmptyView extends FrameLayout {

    private TextView titleView;

    public LongFeedCommentListEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedCommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedCommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated before findViewById, because the title view only exists once the
        // layout is attached to this view.
        inflate(context, R.layout.view_longfeeddetail_listempty, this);
        titleView = findViewById(R.id.empty_comment_title);
    }
}

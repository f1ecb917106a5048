/*
 * A FrameLayout subclass that adds no behavior of its own; each constructor passes its arguments
 * straight to FrameLayout.
 */
package com.iqiyi.acg.videocomponent.widget.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommunityHalfVideoCommentContainer extends FrameLayout {

    public CommunityHalfVideoCommentContainer(@NonNull Context context) {
        super(context);
    }

    public CommunityHalfVideoCommentContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityHalfVideoCommentContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, so this overload can be
     * used only there.
     */
    public CommunityHalfVideoCommentContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

/*
 * A section divider above comments whose top margin switches between 12dp and 24dp. The
 * constructor inflates the layout and finds the divider, and setData changes only that margin.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class LongFeedDetailCommentDividerView extends FrameLayout
{
    private View divider;

    public LongFeedDetailCommentDividerView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailCommentDividerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailCommentDividerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_comment_section_divider, this);
        divider = findViewById(R.id.divider);
    }

    /**
     *
     * @param showStatusbarComponent  true gives the divider a 12dp top margin, false a 24dp one
     */
    public void setData(boolean showStatusbarComponent) {
        // Guards against a layout that has no divider view.
        if (divider == null) {
            return;
        }

        // The cast assumes the parent gives margin layout params; another params type would throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) divider.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.topMargin = DisplayUtils.dpToPxSafe(getContext(), showStatusbarComponent ? 12.0F : 24.0F);
        // Setting the params again makes the view request a new layout; changing the margin field
        // alone would not trigger one.
        divider.setLayoutParams(layoutParams);
    }
}

/*
 * A header view that inflates the comment section layout into itself and shows a comment count
 * string that the caller supplies.
 */
package com.iqiyi.acg.biz.cartoon.comment;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class CommentSectionView extends FrameLayout{
    private Context mContext;
    private View rootView;
    private TextView commentCountText;

    public CommentSectionView(@NonNull Context context) {
        this(context, null);
    }

    public CommentSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_comment_section, this);
        commentCountText = rootView.findViewById(R.id.allCommentCount);
    }


    /**
     * Shown exactly as given with no formatting, so callers pass text that is ready to display.
     */
    public void setData(String commentCount) {
        commentCountText.setText(commentCount);
    }
}

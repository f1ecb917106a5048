/*
 * An empty-state placeholder for a comment or reply list that wraps a LoadingView, set at
 * construction to type 3 with a white background and the empty-comment image and hint. A header
 * shows a zero count, worded for comments by default or for replies through setIsComment.
 * setErrorType switches the LoadingView type and shows the header only for type 3, the type used
 * at construction.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;

public class FlatCommentListEmptyView extends LinearLayout {
    TextView titleView;
    LoadingView loadingView;
    View titleContainer;

    public FlatCommentListEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout.inflate(context, R.layout.flat_view_comment_list_empty, this);
        titleView = findViewById(R.id.allCommentTitle);
        titleContainer = findViewById(R.id.title_container);
        loadingView = findViewById(R.id.comment_loading_view);

        loadingView.setLoadType(3);
        loadingView.setBackgroundColor(0xFFFFFFFF);

        loadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        loadingView.setEmptyTextHint(context.getString(R.string.loadingview_empty_comment));

        // Defaults the header to the comment wording. Callers switch it to the reply wording with
        // setIsComment(false).
        setIsComment(true);
    }

    public void setErrorType(int type) {
        // The header container is visible only for type 3. Any other type hides it before the
        // LoadingView switches.
        if (type == 3) {
            titleContainer.setVisibility(VISIBLE);
        } else {
            titleContainer.setVisibility(GONE);
        }
        loadingView.setLoadType(type);
    }

    public void setIsComment(boolean isComment) {
        if (isComment) {
            titleView.setText("0条相关评论");
        } else {
            titleView.setText("0条相关回复");
        }
    }

    public void setErrorListener(OnClickListener listener) {
        loadingView.setErrorListener(listener);
    }

}

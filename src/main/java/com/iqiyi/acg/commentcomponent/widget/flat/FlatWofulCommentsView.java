/*
 * Shows a flat list of comment rows that is capped at three while collapsed and can be expanded to
 * show the whole list. setData stores the list and hides the view when the list is empty. It then
 * asks the shared CommentSectionAdapter whether the section is already expanded, and either shows
 * every row or shows the capped rows plus the "more" button. Tapping "more" notifies the listener,
 * shows every row and hides the button. Every path ends in updateChildViews, which reuses, trims
 * or adds FlatCommentItem children in the container.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.CommentSectionAdapter;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

public class FlatWofulCommentsView extends LinearLayout {
    private LinearLayout container;
    private View moreButton;
    private CommentActionListener listener;
    private List<CommentDetailModel.ContentListBean> commentList;
    /**
     * Row cap while collapsed; showLimitedComments and the visibility check for the more button
     * both compare against it.
     */
    private int maxVisibleCount = 3;
    private CommentSectionAdapter adapter;


    public FlatWofulCommentsView(Context context, CommentSectionAdapter adapter) {
        this(context, null,adapter);
    }

    public FlatWofulCommentsView(Context context, @Nullable AttributeSet attrs,CommentSectionAdapter adapter) {
        this(context, attrs, 0,adapter);
    }

    public FlatWofulCommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,CommentSectionAdapter adapter) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated before initViews, because initViews looks up the container
        // and the more button inside it.
        inflate(context, R.layout.view_woful_comments, this);
        this.adapter = adapter;

        initViews();
    }

    private void initViews() {
        container = findViewById(R.id.container_root_history_common);
        moreButton = findViewById(R.id.more);

        moreButton.setOnClickListener(v -> onMoreClick());

    }

    private void showAllComments() {
        if (commentList != null && commentList.size() > 0) {
            updateChildViews(commentList.size());
        }
    }

    /**
     * 显示限制数量的评论
     */
    private void showLimitedComments() {
        // Only reached from setData after the null and empty checks, so commentList is non-null
        // here; 5 comments give 3 rows, 2 comments give 2.
        int commentsToShow = Math.min(commentList.size(), maxVisibleCount);
        updateChildViews(commentsToShow);
    }

    private void onMoreClick() {
        if (listener != null) {
            listener.onHotCommentLoadMoreClick();
        }
        showAllComments();
        moreButton.setVisibility(GONE);
    }

    public void setData(List<CommentDetailModel.ContentListBean> commentList, int wofulCommentIndexForReport) {
        this.commentList = commentList;
        if (commentList == null || commentList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // With 5 comments collapsed, 3 rows show and the button is visible; with exactly 3, all
        // show and the button stays hidden.
        if(adapter.isExpanded()){
            showAllComments();
            moreButton.setVisibility(GONE);
        }else {
            showLimitedComments();
            moreButton.setVisibility(this.commentList.size() > maxVisibleCount ? VISIBLE : GONE);
        }


    }

    public void setOnFlatCommentItemListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reconciles the child count with commentCount, then rebinds rows 0..commentCount-1 to list
     * entries 0..commentCount-1; going from 5 children to 3 removes two from the front, going from
     * 3 to 5 appends two new FlatCommentItems. Every child is cast to FlatCommentItem, so the
     * container must hold nothing else.
     */
    private void updateChildViews(int commentCount) {
        if (container == null || commentCount < 0) return;

        int childCount = container.getChildCount();

        // 收缩操作 - 从头部删除
        while (commentCount < childCount) {
            container.removeViewAt(0);
            childCount--;
        }
        // 扩展操作 - 从末尾添加
        if (commentCount > childCount) {
            for (int i = childCount; i < commentCount; i++) {
                container.addView(new FlatCommentItem(getContext(), true));
            }
        }

        // 更新数据
        for (int i = 0; i < commentCount; i++) {
            FlatCommentItem child = (FlatCommentItem) container.getChildAt(i);
            if (listener != null) {
                // The listener is reattached on every bind, so rows added later also get it.
                child.setOnFlatCommentItemListener(listener);
            }
            // Null entries and indices past the end of the list are skipped, and such a row keeps
            // whatever data it was last bound with.
            if (commentList != null && i <= commentList.size() - 1 && commentList.get(i) != null) {
                child.setData(commentList.get(i));
            }
        }
    }
}

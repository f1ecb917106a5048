/*
 * Shows a feed's comments in a vertical container: at first the leading three with a more button,
 * and every comment once more is tapped. The expanded state lives in the CommentsExpandListener,
 * so it survives later setData calls, which then also render all comments. refreshCommentItems
 * reuses the existing CommentItem children, trimming or adding views to match maxCount before
 * binding each one to its comment.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.commentcomponent.callback.PingbackSender;
import com.iqiyi.acg.commentcomponent.listener.CommentsExpandListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.agc.commentcomponent.R;

import java.util.List;

public class WofulCommentsView extends LinearLayout {

    private List<CommentDetailModel.ContentListBean> contentList;
    private Context mContext;
    private View rootView;
    /**
     * Must not be null, because setData and the more click call it without a check.
     */
    private CommentsExpandListener commentsListener;
    private LinearLayout container;
    /**
     * Upper bound on shown items. It is recomputed on each setData call.
     */
    private int maxCount = 3;
    private View moreView;

    public WofulCommentsView(Context context, CommentsExpandListener commentsListener) {
        this(context, null, commentsListener);
    }

    public WofulCommentsView(Context context, @Nullable AttributeSet attrs, CommentsExpandListener commentsListener) {
        this(context, attrs, 0, commentsListener);
    }

    public WofulCommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, CommentsExpandListener commentsListener) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_woful_comments, this);
        this.commentsListener = commentsListener;
        initView();
    }

    private void initView() {
        container = rootView.findViewById(R.id.container);
        moreView = rootView.findViewById(R.id.more);
        // Expects setData to have run with a non-null list first, since it reads
        // contentList.size().
        moreView.setOnClickListener(v -> {
            commentsListener.setShowAllComments(true);
            maxCount = contentList.size();
            showAllComments();
        });
    }

    public void setData(List<CommentDetailModel.ContentListBean> contentList, int totalCount) {
        this.contentList = contentList;
        // A null or empty list hides the whole view and leaves the existing items as they were.
        setVisibility(contentList == null || contentList.size() == 0 ? View.GONE : View.VISIBLE);
        if (contentList != null && contentList.size() != 0) {
            if (commentsListener.isShowAllComments()) {
                maxCount = contentList.size();
                showAllComments();
            } else {
                // Takes min(size, 3). With 5 items it shows 3; with 2 items it shows 2.
                maxCount = Math.min(contentList.size(), 3);
                refreshCommentItems();
                // More only shows when items were cut off: 4 comments show 3 plus the button, and
                // 3 comments show all 3 with no button.
                moreView.setVisibility(contentList.size() <= 3 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Sends a pingback on every call, including setData calls made while the list is already
     * expanded.
     */
    private void showAllComments() {
        if (mContext != null && mContext instanceof PingbackSender) {
            ((PingbackSender) mContext).sendClickPingBack("feeddetail", "hd0201", "comment_more");
        }
        refreshCommentItems();
        moreView.setVisibility(View.GONE);
    }

    private void refreshCommentItems() {
        int count = container.getChildCount();
        // Surplus views are removed from the start, so with 5 children and maxCount 3 the first
        // two go and the last three are rebound.
        if (count > maxCount) {
            container.removeViews(0, count - maxCount);
        } else if (count < maxCount) {
            for (int i = 0; i < maxCount - count; i++) {
                CommentItem item = new CommentItem(mContext, true);
                container.addView(item);
            }
        }
        // Binds child n to comment n, so maxCount must not exceed contentList.size(); the divider
        // line is hidden on the first item only.
        for (int n = 0; n < container.getChildCount(); n++) {
            ((CommentItem) container.getChildAt(n)).setData(contentList.get(n));
            ((CommentItem) container.getChildAt(n)).setLineVisable(n == 0 ? View.GONE : View.VISIBLE);
        }
    }
}

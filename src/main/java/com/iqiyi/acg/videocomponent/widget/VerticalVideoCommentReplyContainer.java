/*
 * Shows the child replies under a comment as rows of ViewerVideoCommentChildItem plus an expand
 * link. setData resizes the row list to match the reply list, reusing rows already present, binds
 * each row and decides whether the link shows. A tap on the link passes the result of
 * hasMoreReplies to the OnReplyMoreListener, which the parent item turns into a load request.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class VerticalVideoCommentReplyContainer extends FrameLayout implements View.OnClickListener {

    public interface OnReplyMoreListener{
        void onMoreClick(boolean isPrivate);
    }
    private View rootView;
    LinearLayout containerLayout;
    LinearLayout childContainer;

    TextView moreView;
    private CommentDetailModel commentDetail;
    private String commentId;
    private OnReplyMoreListener listener;
    /**
     * Overwritten with the reply list size on each non-empty bind.
     */
    private int replyCount=2;
    private Context context;

    public VerticalVideoCommentReplyContainer(@NonNull Context context) {
        this(context,null);
    }

    public VerticalVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_vertical_video_comment_reply_container,
                this);

        initViews();
    }

    private void initViews() {
        containerLayout = (LinearLayout) rootView.findViewById(R.id.conteiner);
        moreView = rootView.findViewById(R.id.more);
        moreView.setText("展开更多回复");
        childContainer = rootView.findViewById(R.id.child_container);

        moreView.setOnClickListener(this);

    }

    /**
     * True when the detail is marked ended or the rows shown reach the total; 5 rows with a total
     * of 5 gives true. A detail must have been stored by setData first.
     */
    private boolean hasMoreReplies(){
        return commentDetail.isIsEnd()||childContainer.getChildCount()>=commentDetail.getTotal();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            boolean private_ = hasMoreReplies();

            if (null != listener) {
                listener.onMoreClick(private_);
            }
        }
    }

    public void setData(CommentDetailModel commentDetail, String feedId) {
        if(null==commentDetail){
            return;
        }
        this.commentDetail = commentDetail;
        this.commentId = feedId;
        // An empty or missing reply list hides the whole container and leaves the old rows
        // attached for a later bind.
        if (null == this.commentDetail || CollectionUtils.isEmpty(this.commentDetail.getContentList())) {
            setVisibility(GONE);
            return;
        }
       this.replyCount=this.commentDetail.getContentList().size();
        setVisibility(VISIBLE);

        // Rows are added or removed only at the end, so existing rows are reused: with 2 rows and
        // 5 replies, 3 are appended; with 4 rows and 1 reply, 3 are removed.
        int childCount = childContainer.getChildCount();
        if(childCount<replyCount) {
            for (int i=childCount;i<replyCount;i++) {
                ViewerVideoCommentChildItem child = new ViewerVideoCommentChildItem(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                childContainer.addView(child,layoutParams);
            }
        }else if(childCount>replyCount){
            for (int i=childCount;i>replyCount;i--) {
                childContainer.removeViewAt(childContainer.getChildCount() - 1);
            }
        }
        // After resizing, the row count equals the list size, so each index is valid in the list.
        for(int i=0;i<childContainer.getChildCount();i++){
            ViewerVideoCommentChildItem cell = (ViewerVideoCommentChildItem) childContainer.getChildAt(i);
            cell.setData(this.commentDetail.getContentList().get(i), commentId,false);
        }
        // The link shows only when there are more than 2 replies in total and hasMoreReplies is
        // false. A total of 10 with 4 rows, not ended, shows it; a total of 10 with 10 rows hides
        // it.
        moreView.setVisibility( this.commentDetail.getTotal() > 2 &&!hasMoreReplies() ? VISIBLE : GONE);
    }

    public void setIVerticalChildComment(OnReplyMoreListener listener){
        this.listener=listener;
    }

    void setMoreDrawableIcon(boolean isMore) {
        Drawable drawable =getResources().getDrawable(isMore ? R.drawable.ca_player_arrow : R.drawable.ca_player_arrow_top);
        // setCompoundDrawables does not size the drawable, so bounds are set from its minimum size
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        moreView.setCompoundDrawables(null, null, drawable, null);
    }
}

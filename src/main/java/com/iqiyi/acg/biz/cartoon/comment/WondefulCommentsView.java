/*
 * Shows up to three hot comments in a compact block, plus a "more" control that opens the full
 * list. setData stores the ids and the total count, hides the whole view when the list is null or
 * empty, and otherwise rebuilds the container with one CommentItemView per shown comment. The
 * click handler on the more control reads the fields that setData last stored, so setData must run
 * before a click carries meaningful ids. Items receive the reply long-click callback only while
 * they are built, so setReplyLongClickCallBack has to be called before setData for the items to
 * get it.
 */
package com.iqiyi.acg.biz.cartoon.comment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.dataloader.beans.CommentReplyDetail;

import java.util.List;
import com.iqiyi.acg.runtime.Router;

public class WondefulCommentsView extends LinearLayout {

    private View rootView;
    private LinearLayout container;
    private View moreView;
    private List<CommentReplyDetail> hotComments;

    private String circleId;
    private String commentId;
    private String comicId;
    private int hotTotalCount;
    private Context mContext;

    public WondefulCommentsView(Context context) {
        this(context, null);
    }

    public WondefulCommentsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WondefulCommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, which is why initView can find them through rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_wondeful_comments, this);
        initView();
    }

    private void initView() {
        container = (LinearLayout) rootView.findViewById(R.id.container);
        moreView = rootView.findViewById(R.id.more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_TYPE, PingbackConstants.COMMENT_RPAGE, "1300105", "hotmore", comicId);
                // These bundle keys are the ones WonderfulCommentsActivity.initData reads back.
                // hotTotalCount travels along so that screen can show the total in its title.
                Bundle bundle = new Bundle();
                bundle.putString("circleId", circleId);
                bundle.putString("commentId", commentId);
                bundle.putString("comicId", comicId);
                bundle.putInt("hotTotalCount", hotTotalCount);

                Router.open(mContext, "wondeful_comments", bundle);
            }
        });
    }

    public void setData(List<CommentReplyDetail> comments, int hotTotalCount, String comicId, String circleId, String commentId, boolean book) {
        this.hotComments = comments;
        this.circleId = circleId;
        this.commentId = commentId;
        this.comicId = comicId;
        this.hotTotalCount = hotTotalCount;
        // The fields are stored before this check, so even an empty call updates the ids that the
        // more control would send.
        if (comments == null || comments.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        } else {
            this.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps repeated setData calls from stacking items.
        container.removeAllViews();
        // The bound is min(size, 3): with 5 comments it builds 3 items, and with 2 comments it
        // builds 2.
        for (int i = 0; i < (comments.size() > 2 ? 3 : comments.size()); i++) {
            CommentItemView itemView = new CommentItemView(mContext);
            itemView.setItemData(comments.get(i), comicId, circleId, commentId);
            itemView.setPingBackParams(PingbackConstants.HOT_LIKE_RPAGE, "1300105", "hotlike");
            itemView.setReplyLongClickCallBack(replyLongClickCallBack);
            itemView.setHotComment(true);
            container.addView(itemView);
        }
        // The more control appears only when comments were left out, for example with 4 or more.
        // Exactly 3 fills the block and keeps it hidden.
        moreView.setVisibility(comments.size() > 3 ? VISIBLE : GONE);
    }

    /**
     * This is read only while items are built in setData, so assigning it later does not reach
     * items that already exist.
     */
    private CommentAdapter.ReplyActionListener replyLongClickCallBack;

    public void setReplyLongClickCallBack(CommentAdapter.ReplyActionListener replyActionListener) {
        replyLongClickCallBack = replyActionListener;
    }

}

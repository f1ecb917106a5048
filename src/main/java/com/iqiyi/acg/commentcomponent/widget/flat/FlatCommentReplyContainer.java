/*
 * Shows a preview of a comment's replies: the first one or two entries of its child list in two
 * fixed rows, plus a "共N条回复" label when the reported total is above 2. Every click, whether on the
 * container, the label or a reply row, is forwarded to replyListener, which FlatCommentItem sets
 * to itself. The CommentActionListener is only used to look up the original poster's uid for the
 * rows. It comes from the Context or from setOnFlatCommentItemListener and must be present before
 * setData.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class FlatCommentReplyContainer extends LinearLayout implements CommentContentListener, View.OnClickListener {
    private FlatCommentReplyItem replyItem0;
    private FlatCommentReplyItem replyItem1;
    private TextView moreView;

    private CommentDetailModel.ContentListBean data;

    /**
     * Receives every forwarded click. It is null until setReplyContainerListener is called, and
     * clicks are dropped until then.
     */
    private CommentContentListener replyListener;
    /**
     * Used only by getLzId. It is never called for click events.
     */
    private CommentActionListener listener;

    public FlatCommentReplyContainer(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout.inflate(context, R.layout.flat_view_comment_reply_container, this);
        initViews();

        if (context instanceof CommentActionListener) {
            listener = (CommentActionListener) context;
        }

        // Clicks on the container itself and on the label both go through onClick and report the
        // whole parent comment.
        setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        replyItem0 = findViewById(R.id.commentReplyItem0);
        replyItem0.setReplyContainerListener(this);
        replyItem1 = findViewById(R.id.commentReplyItem1);
        replyItem1.setReplyContainerListener(this);

        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);
    }

    public void setOnFlatCommentItemListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setReplyContainerListener(CommentContentListener listener) {
        replyListener = listener;
    }

    @SuppressLint("SetTextI18n")
    public void setData(CommentDetailModel.ContentListBean data) {
        this.data = data;

        // A null comment, a missing child list, or an empty child list hides the container. data
        // is still stored first, so onClick sees the latest value.
        if (data == null
                || data.getChildrenList() == null
                || data.getChildrenList().getContentList() == null
                || data.getChildrenList().getContentList().isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Each row gets the reply, the parent comment author's uid (or null), and the original
            // poster's uid.
            replyItem0.setData(
                    (CommentDetailModel.ContentListBean) data.getChildrenList().getContentList().get(0),
                    data.getUserInfo() == null ? null : data.getUserInfo().getUid(),
                    getLzId());
            // The second row is shown only when a second reply exists. Otherwise it is hidden, so
            // an earlier binding does not stay visible.
            if (data.getChildrenList().getContentList().size() > 1) {
                replyItem1.setData((CommentDetailModel.ContentListBean) data.getChildrenList().getContentList().get(1),
                        data.getUserInfo() != null ? data.getUserInfo().getUid() : null,
                        getLzId());
                replyItem1.setVisibility(VISIBLE);
            } else {
                replyItem1.setVisibility(GONE);
            }

            // Uses the reported total, not the list size. A total of 15 shows "共15条回复" in its
            // short format, and a total of 2 or less hides the label.
            if (data.getChildrenList().getTotal() > 2) {
                moreView.setVisibility(VISIBLE);
                moreView.setText("共" + CountFormatUtils.formatCountShort(data.getChildrenList().getTotal()) + "条回复");
            } else {
                moreView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first setData, or after setData(null), are ignored.
        if (data == null) {
            return;
        }

        onCommentContentClick(data);
    }

    private String getLzId() {
        if (listener != null) {
            return listener.getLzUserId();
        }
        // Null when there is no CommentActionListener. The rows then receive null as the poster's
        // uid.
        return null;
    }

    @Override
    public void onCommentContentClick(CommentDetailModel.ContentListBean content) {
        // Passes the reply through unchanged. FlatCommentItem then reports its own comment
        // instead.
        if (replyListener != null) {
            replyListener.onCommentContentClick(content);
        }
    }

    @Override
    public void onCommentTagClick(String tag) {
        if (replyListener != null) {
            replyListener.onCommentTagClick(tag);
        }
    }

    @Override
    public void onCommentTagLongClick(String tag) {
        if (replyListener != null) {
            replyListener.onCommentTagLongClick(tag);
        }
    }
}

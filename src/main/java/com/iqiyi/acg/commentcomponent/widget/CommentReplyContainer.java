/*
 * Shows a preview of up to two child replies under a comment, plus a reply-count link, and opens
 * the full child-reply list when the container is tapped. setData stores the parent bean and hides
 * the whole container when it has no children. Otherwise it binds the first one or two children to
 * the two CommentReplyItem views. A GestureDetector turns a single tap into a pingback and an
 * Intent to CommentChildListActivity carrying the stored bean. The hot flag, set through setHot,
 * selects the block value reported here and is forwarded to both reply items.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.callback.PingbackSender;
import com.iqiyi.acg.commentcomponent.activity.CommentChildListActivity;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.agc.commentcomponent.R;

public class CommentReplyContainer extends FrameLayout {
    private View rootView;
    private Context mContext;

     LinearLayout container;
     CommentReplyItem firstReply;
     CommentReplyItem secondReply;
     TextView moreView;

    /**
     * Null until setData is called; while it is null, a tap sends its pingback and then stops.
     */
    CommentDetailModel.ContentListBean comment;

    public CommentReplyContainer(@NonNull Context context) {
        this(context, null);
    }

    public CommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_reply_container, this);
        initView();
    }

    private GestureDetector gestureDetector;

    private void initView() {
        container = rootView.findViewById(R.id.conteiner);
        firstReply = rootView.findViewById(R.id.commentReplyItem0);
        secondReply = rootView.findViewById(R.id.commentReplyItem1);
        moreView = rootView.findViewById(R.id.more);

        // A GestureDetector makes only a completed single tap, not a scroll or fling, start
        // navigation.
        gestureDetector = new GestureDetector(rootView.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // 必须返回true，要不不响应事件
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The pingback is sent before the null check, so a tap is logged even when no
                // comment is bound.
                if (mContext instanceof PingbackSender) {
                    ((PingbackSender)mContext).sendClickPingBack(
                            "feeddetail",
                            hot ? "hd0201" : "2500103",
                            "comment_sec");
                }

                if (comment == null) {
                    return false;
                }

                Intent intent = new Intent(mContext, CommentChildListActivity.class);
                // The whole parent bean travels under the key "COMMENT_OBJECT" for the child-list
                // screen to read.
                intent.putExtra("COMMENT_OBJECT", comment);
                mContext.startActivity(intent);

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        // Child views get touch events first, so a name span in a reply item that consumes the
        // touch keeps this container from also opening the list.
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    /**
     * With 3 children and a total of 5, both items are shown and the link reads "共5条回复>". With a
     * single child, secondReply is hidden.
     */
    public void setData(CommentDetailModel.ContentListBean commentBean) {
        this.comment = commentBean;
        setVisibility(commentBean == null || commentBean.getChildrenList() == null ||
                commentBean.getChildrenList().getContentList() == null ||
                commentBean.getChildrenList().getContentList().size() == 0 ? GONE : VISIBLE);
        if (commentBean != null && commentBean.getChildrenList() != null &&
                commentBean.getChildrenList().getContentList() != null &&
                commentBean.getChildrenList().getContentList().size() != 0) {

            // The parent author's uid is passed as hotUid, so a child replying directly to the
            // parent author is rendered without the "回复" target part.
            firstReply.setData(commentBean.getChildrenList().getContentList().get(0),
                    commentBean.getUserInfo() == null ? null : commentBean.getUserInfo().getUid());
            secondReply.setVisibility(commentBean.getChildrenList().getContentList().size() > 1 ? VISIBLE : GONE);

            if (commentBean.getChildrenList().getContentList().size() > 1) {
                secondReply.setData(commentBean.getChildrenList().getContentList().get(1),
                        commentBean.getUserInfo() == null ? null : commentBean.getUserInfo().getUid());
            }

            // Visibility depends on the server total, not the list size: a total of 2 hides the
            // link even though two items are shown.
            moreView.setVisibility(commentBean.getChildrenList().getTotal() > 2 ? VISIBLE : GONE);
            // The text is set even when the link is hidden.
            moreView.setText("共" + commentBean.getChildrenList().getTotal() + "条回复>");
        }
    }

    private boolean hot;

    /**
     * Forwards the flag so name-tap pingbacks in both reply items report the same block as this
     * container's tap.
     */
    public void setHot(boolean hot) {
        this.hot = hot;
        firstReply.setHot(hot);
        secondReply.setHot(hot);
    }
}

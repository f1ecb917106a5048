/*
 * One comment bubble. It shows the author's avatar, the rich-text content and a like icon, and
 * turns a tap anywhere on it into a like toggle that is reported to the listener set by its
 * container.
 */
package com.iqiyi.commonwidget.danmucomment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class DanmuCommentItem extends LinearLayout {

    private CommentDetailModel.ContentListBean comment;
    private SimpleDraweeView icon;
    private ImageView like;
    private DraweeTextView content;
    private CommentLikeListener likeListener;

    public DanmuCommentItem(Context context) {
        this(context, null);
    }

    public DanmuCommentItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuCommentItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The three child views come from this inflated layout; during construction the root view
        // is this view itself.
        LayoutInflater.from(getContext()).inflate(R.layout.danmu_comment__item, this);
        icon = getRootView().findViewById(R.id.icon);
        like = getRootView().findViewById(R.id.like);
        content = getRootView().findViewById(R.id.content);


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while logged out opens login and changes nothing.
                if (!UserInfoModule.isLogin()){
                    UserInfoModule.login(getContext());
                    return;
                }

                // The guard requires a listener, a comment and its user info, since onCommentLike
                // reads the author's uid from that user info.
                if (likeListener != null && comment != null && comment.getUserInfo() != null) {
                    // The model and the icon are flipped before the listener runs, so it sees the
                    // new value; for example, isLike 0 becomes 1 and a like request follows.
                    comment.setIsLike(comment.getIsLike() == 1 ? 0 : 1);
                    like.setSelected(!like.isSelected());
                    likeListener.onCommentLike(comment);
                }
            }
        });
    }

    /**
     * Stores the comment even when it is null, which makes later taps do nothing. The avatar and
     * text are set only when user info exists, while the like icon always follows isLike == 1.
     */
    public void setData(CommentDetailModel.ContentListBean contentListBean) {
        comment = contentListBean;
        if (contentListBean == null){
            return;
        }
        if (contentListBean.getUserInfo()!= null){
            icon.setImageURI(contentListBean.getUserInfo().getIcon());
            content.setRichText(contentListBean.getContent());
        }
        like.setSelected(contentListBean.getIsLike() == 1);
    }

    /**
     * The container passes itself here for each bubble it creates.
     */
    public void setIDanmuCommentItem(CommentLikeListener likeCallBackListener) {
        likeListener = likeCallBackListener;
    }
}

/*
 * Header view that shows a single flat comment. It inflates a layout holding a `FlatCommentItem`,
 * sets that item up as a standalone, non-collapsing entry, and feeds it data converted by
 * `convertToContentBean` from a `FlatCommentBean` into the `ContentListBean` shape the item
 * expects. Action callbacks are passed straight through to the item.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public class ComicFeedDetailView extends LinearLayout {

    private FlatCommentItem commentItem;

    public ComicFeedDetailView(Context context) {
        this(context, null);
    }

    public ComicFeedDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicFeedDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.comment_view_header_comic, this);
        setupCommentItem();
    }

    private void setupCommentItem() {
        commentItem = findViewById(R.id.fci_comment);
        // Child-reply display is turned off and the divider hidden, since this item stands alone
        // as a header.
        commentItem.setChildEnable(false);
        commentItem.hideDivider();
        // With `Integer.MAX_VALUE` as the collapsed line count, the comment text is effectively
        // never folded.
        commentItem.setMaxCollapsedLines(Integer.MAX_VALUE);
    }

    public void setFeedData(FlatCommentBean feedData) {
        // Null data is ignored, leaving the previous content shown.
        if(feedData == null) {
            return;
        }

        commentItem.setData(convertToContentBean(feedData));
    }

    public void setOnFlatCommentItemListener(CommentActionListener onFlatCommentItemListener) {
        commentItem.setOnFlatCommentItemListener(onFlatCommentItemListener);
    }

    /**
     * The parent id fills both the entity id and the numeric feed id. It must be a decimal number
     * string, or `Long.parseLong` throws `NumberFormatException`.
     */
    public static CommentDetailModel.ContentListBean convertToContentBean(FlatCommentBean comment) {
        CommentDetailModel.ContentListBean contentBean = new CommentDetailModel.ContentListBean();
        contentBean.setEntityId(comment.getParentId());
        contentBean.setFeedId(Long.parseLong(comment.getParentId()));
        contentBean.setId(comment.getId());
        contentBean.setContent(comment.getContent());
        contentBean.setCtime(comment.getCtime());
        contentBean.setLocation(comment.getLocation());
        contentBean.setLikes(comment.getLikes());
        contentBean.setIsLike(comment.getIsLike());

        // Without a user, both the user info and the uid stay unset on the result.
        if(comment.getUser() != null) {
            CommentDetailModel.ContentListBean.UserInfoBean userInfo = new CommentDetailModel.ContentListBean.UserInfoBean();
            userInfo.setNickName(comment.getUser().nickName);
            // The numeric uid is turned into a string by concatenation.
            userInfo.setUid(comment.getUser().uid + "");
            userInfo.setIcon(comment.getUser().icon);
            userInfo.setIconFrameUrl(comment.getUser().iconFrameUrl);
            userInfo.setIconFrameId(comment.getUser().iconFrameId);
            userInfo.setUserLevel(comment.getUser().level);
            userInfo.setMonthlyMember(comment.getUser().vip);
            userInfo.setAuthType(comment.getUser().authType);
            // The whole user object is handed over for the comment background info.
            userInfo.setCommentBgInfo(comment.getUser());
            contentBean.setUserInfo(userInfo);

            // Copies the string uid built above to the top-level field, so both places hold the
            // same value.
            contentBean.setUid(userInfo.getUid());
        }

        return contentBean;
    }
}

package com.iqiyi.acg.componentmodel.comment;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.community.CommentParamV2;

/**
 * Comment block that a host screen adds into its own layout. It loads comments for the id set
 * through setSourceId.
 */
public interface IFlatCommentBlockView {
    void onDestroy();
    /**
     * Adds the comment block to rootView at the given index.
     */
    boolean attach(ViewGroup rootView, int index, ViewGroup.LayoutParams layoutParams);

    /**
     * Returns the comment block's bottom for the given parent width and height.
     */
    int getCommentBottom(int parentWidth, int parentHeight);

    boolean isContentDisplayEnable();
    /**
     * set content request param, like sourceId
     */
    void setSourceId(String sourceId, int sourceType);
    void setParentId(String parentId);
    void setPingbackParams(String rpage, String block);
    void setCircleParams(long circleId);
    void setCommentParam(CommentParamV2 param);

    /**
     * Request data from server
     */
    void requestData(boolean dataMustNotNull);

    void setInputBoxEnable(boolean enable);
    void setInputHint(String hint);
    void setEmptyTextHint(String hint);
    void setDividerVisible(boolean visible);
    void setTitleStr(String title);
    void setTitleSize(float size);
    void setTagParams(int rTagIdInComic, int rTagIdInJike, String rPageInJike);
    /**
     * This overload takes replyId first and nickName second. The three-argument one takes the nick
     * first, so check the argument order.
     */
    void sendCommentSuccess(String replyId, String nickName);
    void sendCommentSuccess(String nick, String replyId, String cid);
    void jump2CommentInput();
    void jump2CommentList();
    void setShowCommentCount(boolean showCommentCount);

    void setIFaceCallback(IFlatCommentCallback callback);

    /**
     * At most count comments in the block, with or without a "more" entry; a block that shows the
     * comments it is given keeps showing them all.
     */
    default void setMaxShowCount(int count, boolean showMore) {
    }

    /**
     * 回调提供了一些对View的控制方式如下
     */
    public interface IFlatCommentCallback{
        void commentCountChange(long count);

        /**
         * configBean may be null.
         */
        void onGetCloudConfig(@Nullable CloudConfigBean configBean);
    }
}

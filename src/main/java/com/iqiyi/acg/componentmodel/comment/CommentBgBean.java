/*
 * Comment box style data, a style id, text colour, number, image URL and suit id, that
 * setCommentBgInfo can copy over from another bean.
 */
package com.iqiyi.acg.componentmodel.comment;

import java.io.Serializable;

public class CommentBgBean implements Serializable {
    public int commentBdId;// 评论框样式id
    public String commentBdColour;// 评论文字颜色
    public String commentBdNo;// 评论框样式编号
    public String commentBdUrl;// 评论框样式图对应的URL

    public String dressSuitId; // 套装id

    public void setCommentBgInfo(CommentBgBean commentBgInfo) {
        // A null source clears the three strings to empty but leaves commentBdId and dressSuitId
        // as they were.
        if(commentBgInfo == null){
            commentBdColour = "";
            commentBdNo = "";
            commentBdUrl = "";
            return;
        }

        // Copies field by field, so this bean shares the source's strings but stays a separate
        // object.
        commentBdId = commentBgInfo.commentBdId;
        commentBdColour = commentBgInfo.commentBdColour;
        commentBdNo = commentBgInfo.commentBdNo;
        commentBdUrl = commentBgInfo.commentBdUrl;
        dressSuitId = commentBgInfo.dressSuitId;
    }
}

/*
 * Result of a comment-count query: a code, a message and a list of counters for each content item,
 * read and written through plain accessors.
 */
package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 * 漫画：获取对象评论数量
 */

public class FlatCommentCountModelV2 extends AcgSerializeBean {
    public String code;
    public List<InnerDataBean> data;
    public String msg;

    public String getCode() {
        return code;
    }

    public List<InnerDataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<InnerDataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Accessor names differ from the field names: contentId is exposed as id, commentCount as
     * commentTotal, agree as isLike and agreeCount as likes.
     */
    public static class InnerDataBean extends AcgSerializeBean {
        private int agree;

        /**
         * 喜欢的数量
         */
        private long agreeCount;

        /**
         * 评论数
         */
        private long commentCount;

        private long commentReplyCount;

        private String contentId;

        public long getCommentReplyCount() {
            return commentReplyCount;
        }

        public long getCommentTotal() {
            return commentCount;
        }

        public String getId() {
            return contentId;
        }

        /**
         * True only when agree is exactly 1; values such as 0 or 2 give false, while getIsLikeInt
         * returns the raw value.
         */
        public boolean getIsLike() {
            return agree == 1;
        }
        public int getIsLikeInt() {
            return agree;
        }

        public long getLikes() {
            return agreeCount;
        }

        public void setCommentReplyCount(long commentReplyCount) {
            this.commentReplyCount = commentReplyCount;
        }

        public void setCommentTotal(long total) {
            this.commentCount = total;
        }

        public void setId(String id) {
            contentId = id;
        }

        public void setIsLike(int isLike) {
            this.agree = isLike;
        }

        public void setLikes(long likes) {
            this.agreeCount = likes;
        }

        /**
         * Overload of the long setter; an int argument picks this one and widens into the same
         * commentCount field.
         */
        public void setCommentTotal(int total) {
            this.commentCount = total;
        }
    }
}

/*
 * Extends Comment with two plain values, a business type and a content id, each read and written
 * through a getter and setter that do no checks.
 */
package com.iqiyi.danmaku.comment.topiccomment.model.data;

import com.iqiyi.danmaku.comment.viewmodel.Comment;

public class TopicComment extends Comment {

    private int mBusinessType;
    private long mContentId;

    public int getBusinessType() {
        return mBusinessType;
    }

    public long getMainContentId() {
        return mContentId;
    }

    public void setBusinessType(int businessType) {
        mBusinessType = businessType;
    }

    public void setMainContentId(long id) {
        mContentId = id;
    }
}

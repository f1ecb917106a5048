/*
 * Immutable pair that lets one result deliver a detail bean and its comment bean together. Both
 * fields are final and set once in the constructor, which does not check for null.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class CommunityDetailInitData {
    public final CommunityDetailBean detail;
    public final CommunityDetailCommentBean comments;

    public CommunityDetailInitData(CommunityDetailBean detail, CommunityDetailCommentBean comments) {
        this.detail = detail;
        this.comments = comments;
    }
}

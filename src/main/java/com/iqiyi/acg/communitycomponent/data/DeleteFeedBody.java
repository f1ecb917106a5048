/*
 * Request body for deleting one feed for a user, stamped at construction with the current time in
 * milliseconds as text and a delete type of "1".
 */
package com.iqiyi.acg.communitycomponent.data;

public class DeleteFeedBody {
    String uid;
    String feedId;
    String timestamp;
    String deleteType;

    public DeleteFeedBody(String uid, String feedId) {
        this.uid = uid;
        this.feedId = feedId;
        this.timestamp = System.currentTimeMillis() + "";
        this.deleteType = "1";
    }
}

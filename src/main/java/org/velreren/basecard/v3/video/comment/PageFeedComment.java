/*
 * Holds the feed comment list that Gson parses from the "data" key, and looks up one comment by
 * feedId through a lazily built HashMap.
 */
package org.velreren.basecard.v3.video.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PageFeedComment implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    public ArrayList<FeedComment> feedComments;

    private HashMap<String, FeedComment> mFeedCommentHashMap;

    FeedComment getFeedComment(String feedId) {
        FeedComment feedComment = null;
        if (null != feedComments) {
            if (mFeedCommentHashMap == null) {
                mFeedCommentHashMap = new HashMap<>();
            }
            // The map is rebuilt only when its size differs from the list. Duplicate feedIds keep
            // the map smaller than the list, so it is rebuilt on every call and the last duplicate
            // wins.
            if (feedComments.size() != mFeedCommentHashMap.size()) {
                mFeedCommentHashMap.clear();
                for (FeedComment comment : feedComments) {
                    mFeedCommentHashMap.put(comment.feedId, comment);
                }
            }
            if (null != mFeedCommentHashMap) {
                feedComment = mFeedCommentHashMap.get(feedId);
            }
        }
        return feedComment;
    }
}

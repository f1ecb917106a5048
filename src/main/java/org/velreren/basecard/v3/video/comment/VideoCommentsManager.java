/*
 * Fetches a page's feed comments once and answers per-feed lookups, keeping both the manager and
 * the parsed PageFeedComment as tags on the Page. getVideoCommentsManagerFromPage gives one
 * manager per page, or the no-op stub when there is no comment url. getFeedComment answers from
 * the cached PageFeedComment when one exists. Otherwise it queues the callback and requests the
 * url, then stores the response on the page and notifies every queued callback.
 */
package org.velreren.basecard.v3.video.comment;

import java.io.Serializable;
import java.util.ArrayList;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecore.utils.StringUtils;

/**
 * Comment Manager
 */
public class VideoCommentsManager implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String MANAGER_TAG_KEY = "VideoCommentsManager";
    private static final String FEED_TAG_KEY = "Feed_"+MANAGER_TAG_KEY;

    public static VideoCommentsManager getVideoCommentsManagerFromPage(Page page) {
        VideoCommentsManager videoCommentsManager;
        // A null page, a missing kvPair or an empty feed_comment_url all yield the shared STUB,
        // whose lookups never call back.
        if (page == null || page.kvPair == null ||
                !StringUtils.isNotEmpty(page.kvPair.feed_comment_url)) {
            videoCommentsManager = VideoCommentsManagerStub.STUB;
        } else {
            videoCommentsManager = (VideoCommentsManager) page.getTag(MANAGER_TAG_KEY);
            if (videoCommentsManager == null) {
                videoCommentsManager = new VideoCommentsManager();
                page.setTag(MANAGER_TAG_KEY, videoCommentsManager);
            }
        }
        return videoCommentsManager;
    }

    public VideoCommentsManager() {

    }

    public void getFeedComment(Page page, String feedId, IQueryCallBack<FeedComment> callBack) {
        if (page == null) {
            // Errors go to the callback instead of being thrown, so callBack must be non-null.
            callBack.onResult(new CommentException("page null!!"), null);
        } else {
            getFeedComment(page, feedId, page.kvPair != null ? page.kvPair.feed_comment_url : null, callBack);
        }
    }

    public void getFeedComment(final Page page, final String feedId,
                               String commentUrl, IQueryCallBack<FeedComment> callBack) {
        PageFeedComment pageFeedComment = (PageFeedComment) page.getTag(FEED_TAG_KEY);
        if (null != pageFeedComment) {
            // The result is null, with no error, when the cached list has no entry for feedId.
            callBack.onResult(null, pageFeedComment.getFeedComment(feedId));
        } else if (StringUtils.isEmpty(commentUrl)) {
            callBack.onResult(new CommentException("commentUrl isEmpty!!"), null);
        } else {
            if (mQueryCallBacks == null) {
                mQueryCallBacks = new ArrayList<>(4);
            }
            // Each uncached call queues its callback and sends its own request. The first response
            // answers and clears the whole queue, so later responses find it empty.
            mQueryCallBacks.add(callBack);
            CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(), commentUrl,
                    PageFeedComment.class,
                    new IQueryCallBack<PageFeedComment>() {
                        @Override
                        public void onResult(Exception reason, PageFeedComment result) {
                            if (result != null) {
                                page.setTag(FEED_TAG_KEY, result);
                                FeedComment feedComment = result.getFeedComment(feedId);
                                if (null != mQueryCallBacks) {
                                    for (IQueryCallBack<FeedComment> callBack : mQueryCallBacks) {
                                        callBack.onResult(reason, feedComment);
                                    }
                                    mQueryCallBacks.clear();
                                }
                            } else if (null != mQueryCallBacks) {
                                // A null result with no reason still reaches callers, as a
                                // CommentException.
                                Exception error = reason != null ? reason : new CommentException("result null!!");
                                for (IQueryCallBack<FeedComment> callBack : mQueryCallBacks) {
                                    callBack.onResult(error, null);
                                }
                                mQueryCallBacks.clear();
                            }
                        }
                    }, 49);
        }
    }

    /**
     * Marked transient, so Java serialization skips it. A deserialized manager starts with null
     * here and recreates the list on its next request.
     */
    private transient ArrayList<IQueryCallBack<FeedComment>> mQueryCallBacks;
}

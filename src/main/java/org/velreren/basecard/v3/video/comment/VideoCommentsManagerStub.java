/*
 * No-op VideoCommentsManager, shared through STUB, for pages without a comment url. Both lookups
 * return without invoking the callback, so callers must not wait on it.
 */
package org.velreren.basecard.v3.video.comment;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.Page;

public class VideoCommentsManagerStub extends VideoCommentsManager {
    private static final long serialVersionUID = 1L;

    static final VideoCommentsManagerStub STUB = new VideoCommentsManagerStub();

    @Override
    public void getFeedComment(Page page, String feedId, IQueryCallBack<FeedComment> callBack) {
        // stub 不作任何处理
    }

    @Override
    public void getFeedComment(Page page, String feedId, String commentUrl, IQueryCallBack<FeedComment> callBack) {
        // stub 不作任何处理
    }
}

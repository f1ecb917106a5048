package com.iqiyi.dataloader.providers.video;

import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

/**
 * Receives the related videos of a video page, page by page: the whole list loaded so far, or why
 * the next page could not be loaded (also when there is no more).
 */
public interface VideoDetailCallback {
    void onRelatedVideosLoaded(List<RelatedVideosBean> relatedVideos);

    void onRelatedVideosError(Throwable e);
}

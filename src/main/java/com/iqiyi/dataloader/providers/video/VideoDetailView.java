/*
 * Callbacks for video detail results: a detail bean or a failure message from
 * VideoNetWorkProvider.getVideoDetail, plus related videos and a load error.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;

public interface VideoDetailView extends IAcgView {
    void onVideoDetail(VideoDetailBean videoDetailBean);

    void onRelatedVideos(List<RelatedVideosBean> relatedVideosBeans);

    void onLoadError(Throwable e);
    void onDetailFailed(String e);
}

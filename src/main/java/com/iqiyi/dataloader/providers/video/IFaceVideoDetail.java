/*
 * View contract for a video detail screen. The caller pushes either the loaded detail or an error
 * message, and separately pushes the related videos or the failure that loading them raised.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;

public interface IFaceVideoDetail extends IAcgView {
    void showData(VideoDetailBean videoDetailBean);
    void showError(String msg);

    void showRelatedVideos(List<RelatedVideosBean> relatedVideos);

    void getRelatedVideosError(Throwable e);
}

/*
 * Declares what the download side panel needs from its presenter: the episode list, already
 * downloaded items, the unfinished count and the chosen download rate. It also covers starting and
 * cancelling downloads and opening the download page.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadPresenter extends RightPanelPresenter {

    // 取消下载
    void cancelDownLoadEpisodes(EpisodeModel episode);
    // 修改下载码率
    boolean changePlayRateConst(PlayRateConst playRateConst);
    // 获取已下载视频
    Map<String, DownloadObject> getDownloadObjects();

    /**
     * Episodes for the download grid, in the order they are shown.
     */
    List<EpisodeModel> getEpisodes();
    /**
     * Current download rate, used for the label and the picker's selected row.
     */
    PlayRateConst getPlayRateConst();
    // 获取未完成的下载数
    int getUnfinishedDownloadCount();
    // 跳转至下载页面
    void jumpDownloadActivity();
    // 开始下载视频
    void startDownLoadEpisodes(EpisodeModel episode);
    // 开始下载视频
    void startDownLoadEpisodes(List<EpisodeModel> episodes);
}

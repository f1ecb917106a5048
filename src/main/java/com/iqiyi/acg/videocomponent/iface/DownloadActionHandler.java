package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.DownLoadBitBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

/**
 * The video page as the expandable layouts and the download panel see it: whether it plays full
 * screen, the content's expand state, and the download actions of the panel.
 */
public interface DownloadActionHandler {

    boolean isFullScreen();

    void onContentExpandStart();

    void onContentExpandedChanged(boolean expanded);

    void cancelDownload(EpisodeModel episode);

    void addDownloadTasks(List<EpisodeModel> episodes, DownLoadBitBean bit);

    void showDownloadList();
}

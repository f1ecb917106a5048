package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Rates come in two forms: showRateOptions takes a PlayRateConst, while onRateSelected takes a
 * PlayerRate plus orientation. getDownloadRate returns an int.
 */
public interface DownloadView extends VideoDetailView{
    void showRateOptions(List<EpisodeModel> list, PlayRateConst currentPlayRate);

    void showDownloadPanel();

    void cancelDownLoadEpisodes(EpisodeModel episodeModel);

    int  getDownloadRate ();

    void downLoadClick();

    void jumpDownloadActivity();

    void onDownloadRefresh();

    long getDownloadSize();

    /** Downloads not finished yet (the download panel's badge). */
    int getUnfinishedDownloadCount();

    /** The current episode's download state (InnerVideoDetailViewModel's DownLoadState_*; -1 before it is known). */
    int getDownloadState();

    void onRateSelected(boolean isLandscape, PlayerRate playerRate);

    List<DownloadObject> getFinishedVideosByAid();

    void onDownloadStatus(String albumId, boolean isBatchOver);

    /** Asks again whether the anime is collected (after a sign-in, the detail page sends code 60). */
    void refreshAnimeStatus(String animeId);

    /**
     * Shows or hides the screenshot toast; the toast asks its host to hide it when tapped. A host
     * that holds no toast of its own has nothing to change.
     */
    default void setCaptureToastVisible(boolean visible) {
    }
}

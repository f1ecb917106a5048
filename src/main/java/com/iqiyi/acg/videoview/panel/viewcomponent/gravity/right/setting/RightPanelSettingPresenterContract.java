/*
 * Lists what the settings view may ask of its presenter: the player's scale and skip state,
 * download data and actions from the host, share and pingback forwarding, and hiding or switching
 * panels.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.setting;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface RightPanelSettingPresenterContract extends RightPanelPresenter {
    int getVideoScaleType();

    boolean isSkipSlide();

    void skipSlide();

    /**
     * The view passes 72 or 73 here depending on the current scale type, and the presenter hands
     * the value to the player unchanged.
     */
    void changeVideoScaleMode(int value);

    void downLoadClick();

    EpisodeModel getCurrentEpisode();

    List<DownloadObject> getFinishedVideosByAid();

    void onShareClick(String type);

    void sendClickPingBack(String page, String BlockValue, String RseatValue);

    void hidePanelWithAnim();

    boolean isShowFeatures();

    void showRightDownLoadPanel();

    boolean canScale();
}

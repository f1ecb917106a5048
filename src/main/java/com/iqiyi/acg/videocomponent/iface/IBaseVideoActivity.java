/*
 * Host contract a video activity offers to its panels, extending IVideoPlaying with play and pause
 * callbacks. It covers login and VIP checks, purchase and login entry points, and the barrage and
 * Dolby toggles. It also covers episode switching and completion, orientation and panel state, and
 * the results of the video detail query. Control panels register through addControlPanelChannel
 * and leave through removeControlPanelChannel. notifyControlPanelChannel is the route for sending
 * them a typed message.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;

public interface IBaseVideoActivity extends IVideoPlaying {

    boolean getCollectionState();

    int getBarrageState();

    void switchDolby(boolean isTurnOn);

    void requestBarrageCloud(Integer i);

    void startRequestBarrage(Integer i, boolean b);

    boolean isQyVip();

    void toBuyFunVip();

    void toLogin();

    void toBuyFunVipTS50();

    void toBuyFunVipWithoutPingback();

    void onChangeEpisode(EpisodeModel episodeModel);

    boolean isVideoPlaying();

    boolean isFunVip();

    boolean isLogin();

    void resumePlayVideo();

    void onMoreClick();

    void onShareClick(String element);

    void notifyControlPanelChannel(long type, Object msg);

    void addControlPanelChannel(IControlPanelChannel channel);

    void removeControlPanelChannel(IControlPanelChannel channel);

    boolean isLandScape();

    int getCurrentorientation();

    boolean isRightPanelShow();

    int getVideoPlayerType();

    void showOrHideControl(boolean b);

    String getUgcFeedTitle();

    void sendClickPingBack(String block, String rseat, String rpage);

    void currentEpisodePlayFinish(EpisodeModel episodeModel, boolean bb);

    String getVideoUpdateTitle();

    void queryVideoDetailSuccess(VideoDetailBean videoDetailBean);

    void queryVideoDetailError(String reason);

    List<EpisodeModel> getEpisodeList();

    boolean isVarietyVideo();

    boolean isContentDisplayEnable();
}

/*
 * Contract a player controller exposes on top of IBaseVideoPresenter. It covers playback state
 * queries such as playing, started, position and size, along with current play data, episode and
 * detail bean, and orientation get and set. It also covers mask status, control visibility,
 * cloud-config delivery and click pingbacks. Other components can query and drive playback through
 * it without holding the concrete player.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.teldetix.video.mode.PlayData;

public interface IBasePlayController extends IBaseVideoPresenter {

    boolean isVideoPlaying();

    boolean isMovieStart();

    boolean isLogin();

    PlayData getCurrentPlayData();

    int getCurrentorientation();

    void setOldOrientation(int orientation);

    boolean isPlayNeedFunVip();

    int getMaskStatu();

    String getCurrentTvId();

    long getCurrentPosition();

    long getVideoSize();

    void playVideo();

    void showOrHideControl(boolean show);

    VideoDetailBean getVideoDetailModel();

    EpisodeModel getCurrentPlayEpisode();

    void maskTopBackEvent();

    String getTag();

    BadaPlayerContainer getQiyiVideoView();

    void requestCloudSuccess(CloudConfigBean cloudConfigBean);

    boolean hasNextEpisode();

    void sendClickPingBack(String block, String rseat, String rpage);

    boolean isClickToPause();
}

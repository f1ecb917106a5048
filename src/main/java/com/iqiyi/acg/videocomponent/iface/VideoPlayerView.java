/*
 * What a player host exposes beyond IBaseVideoPresenter. It provides the player container, play
 * data, the current episode and detail, and playback state queries. It also takes commands such as
 * full screen, rate and refresh.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.teldetix.video.mode.PlayData;

public interface VideoPlayerView extends IBaseVideoPresenter {

    void onPlayStop();

    BadaPlayerContainer getPlayerContainer();

    PlayData getPlayData();

    EpisodeModel getEpisode();

    boolean isFullScreen();

    void onControlUpdate(long pos, Object data);

    boolean isPlayerReady();

    void onEpisodeClick(String albumId, String episodeId, String title);

    void setFullScreen(boolean b);

    boolean isBuffering();

    void setPlayRate(int rate);

    boolean isDownloading();

    boolean isPaused();

    int getPlayMode();

    long getCurrentPosition();

    long getDuration();

    int getMaskStatus();

    String getTag();

    long getVideoSize();

    /**
     * isLogin also appears in VideoDetailView, and isVideoVertical in VideoInfoProvider, so a
     * class implementing both sides satisfies each pair with one method.
     */
    boolean isLogin();

    boolean isVideoVertical();

    String getAlbumId();

    boolean isVipVideo();

    void refreshPlayer();

    /**
     * Has the same signature as FullVideoView.sendClickPingBack, so one method serves both
     * interfaces in a class that implements both. The parameters are named differently there.
     */
    void sendClickPingBack(String content, String rSeat, String block);

    VideoDetailBean getVideoDetail();
}

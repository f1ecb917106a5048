/*
 * Gives the preload logic a view of the current player through QYPlayerController: the getters
 * read the controller's video info, config, player info, position and duration, and the two
 * setters hand next-episode data back, setPlayerInfo as a posted player-info message and
 * setPlayData as next-movie info. Most methods assume the controller is non-null; only isPlaying
 * and getBitRateInfo fall back, to false and null. getHandler creates the interceptor once and
 * caches it.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

/**
 * QYPlayer 中实现预加载下一集的内容接口
 *
 */
class PreloadInvokerImpl implements PlayerDataSource {
    /**
     * QYPlayerController 对象
     */
    private QYPlayerController playerController;

    public PreloadInvokerImpl(QYPlayerController controller) {
        playerController = controller;
    }

    /**
     * 把下一集的播放数据信息传递给预加载
     *
     * @param playerInfo 播放信息
     */
    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebug("PLAY_SDK_PRELOAD", "PreloadInvokerImpl"
                    + ", request next video info success.");
        }
        // Posted to the controller rather than applied directly, after an optional debug log.
        playerController.postPlayerInfoMessage(playerInfo);
    }

    @Override
    public int getPlayerState() {
        return playerController.getCoreType();
    }

    /**
     * 获取视频信息
     */
    @Override
    public QYVideoInfo getVideoInfo() {
        return playerController.getVideoInfo();
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return playerController.getPlayerConfig();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return playerController.getPlayerInfo();
    }

    @Override
    public boolean isPlaying() {
        if (playerController != null) {
            return playerController.isMediaPlaying();
        }
        return false;
    }

    @Override
    public long getCurrentPosition() {
        // No null check, unlike isPlaying, so a controller is required here and in getDuration.
        return playerController.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playerController.getDurationFromManager();
    }

    /**
     * 设置下一集的播放数据
     *
     * @param playData 播放视频数据信息
     */
    @Override
    public void setPlayData(PlayData playData) {
        if (PlayerLog.isDebug()) {
            // Reads the album, tv and ctype ids only when debug logging is on; the data is passed
            // on in any case.
            PlayerLog.logDebug("PLAY_SDK_PRELOAD", "PreloadInvokerImpl"
                    + ", setNextMovie; aid = " + playData.getAlbumId() + ", tvId = "
                    + playData.getTvId() + ", ctype = " + playData.getCtype());
        }
        playerController.setNextMovieInfo(playData);
    }

    /**
     * Interceptor for this data source, created on the first getHandler call and reused
     * afterwards.
     */
    private PlayerHandler cachedInvoker;

    @Override
    public PlayerHandler getHandler() {
        if (cachedInvoker == null) {
            cachedInvoker = playerController.createPlayerInterceptor();
        }
        return cachedInvoker;
    }

    @Override
    public BitRateInfo getBitRateInfo(boolean refreshDelayTest) {
        if (playerController != null) {
            // refreshDelayTest is not read; the result comes from getBitRateInfoWithAuto whenever
            // a controller is present.
            return playerController.getBitRateInfoWithAuto();
        }
        return null;
    }
}

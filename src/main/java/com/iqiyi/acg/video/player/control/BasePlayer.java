/*
 * Base player wrapping one QYVideoView anchored to the parent given at construction. It forwards
 * pause, stop, release, seek and mute calls to that view and reads title, duration and current
 * file size from its player info. It also builds the PlayData for an album and caches it until a
 * different album id is requested. Subclasses decide when playback starts and how to react to
 * orientation changes.
 */
package com.iqiyi.acg.video.player.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.acg.config.listener.ConfigurationListener;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.video.control.PlayerControl;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;

public abstract class BasePlayer implements PlayerControl, ConfigurationListener {
    protected QYVideoView videoView;
    protected PlayerDefaultListener listener;
    protected BlockContext blockContext;
    protected Context context;

    //缓存最近一次专辑id对应的播放数据
    private PlayData playData;
    /**
     * Id of the album whose play data is cached; it stays null until getPlayData is first called,
     * so getAlbumId returns null before that.
     */
    private String albumId;

    public BasePlayer(BlockContext blockContext, ViewGroup parent) {
        this.blockContext = blockContext;
        // The context is taken from the parent view, so parent must not be null.
        this.context = parent.getContext();
        videoView = new QYVideoView(parent.getContext()).setParentAnchor(parent);
    }


    public void setListener(PlayerDefaultListener listener) {
        this.listener = listener;
        videoView.setPlayerListener(listener);
    }

    /**
     * Returns the file size for the bit rate now in use by comparing that rate's number as text
     * with each entry's rate type; for example, rate 4 matches an entry whose rate type is "4".
     * Any missing piece, no match or an exception gives 0.
     */
    public long getCurrentFileSize() {
        if (videoView != null && videoView.getNullablePlayerInfo() != null) {
            PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
            try {
                if (playerInfo != null && playerInfo.getVideoInfo() != null
                        && playerInfo.getVideoInfo().getPlayerDataSizeInfos() != null
                        && playerInfo.getVideoInfo().getPlayerDataSizeInfos().size() != 0
                        && videoView.getCurrentCodeRates() != null && videoView.getCurrentCodeRates().getCurrentBitRate() != null) {
                    PlayerRate rate = videoView.getCurrentCodeRates().getCurrentBitRate();
                    for (PlayerDataSizeInfo size : playerInfo.getVideoInfo().getPlayerDataSizeInfos()) {
                        if (TextUtils.equals(rate.getRate() + "", size.getRateType())) {
                            return size.getLen();
                        }
                    }
                }
            } catch (Exception e) {
                //获取失败时返回0
            }
        }
        return 0;
    }

    /**
     * 当前视频时长
     */
    public long getDuration() {
        return videoView == null ? 0 : videoView.getDuration();
    }

    public QYVideoView getVideoView() {
        return videoView;
    }

    /**
     * Returns an empty string rather than null when the player or video info is missing.
     */
    public String getTitle2() {
        if (videoView != null && videoView.getNullablePlayerInfo() != null && videoView.getNullablePlayerInfo().getVideoInfo() != null) {
            return videoView.getNullablePlayerInfo().getVideoInfo().getTitle();
        }
        return "";
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * 停止播放
     */
    public void stopAndRelease() {
        if (videoView != null) {
            // Passes true here and false in stop; that flag is the only difference between the two
            // calls.
            videoView.stopPlayback(true);
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void stop(){
        if (videoView != null) {
            videoView.stopPlayback(false);
        }
    }

    /**
     * 同一专辑id时复用已有的播放数据
     */
    public PlayData getPlayData(String albumId) {
        // Reuses the cached data for a repeated id; a new id builds fresh data starting at play
        // time 0 and replaces the cache.
        if (TextUtils.equals(albumId, this.albumId)) {
            return playData;
        }

        playData = new PlayData.Builder()
                .playTime(0)
                .albumId(albumId)
                .playerStatistics(new PlayerStatistics.Builder().fromType(116).build())
                .ctype(0)
                .isSaveRC(false)
                .rcCheckPolicy(1)
                .build();

        this.albumId = albumId;
        return playData;
    }

    /**
     * 跳转到指定进度后开始播放
     */
    protected void seekAndStart(long progress) {
        if (videoView == null) {
            return;
        }
        // Clamps into the range from 0 to the duration: -500 becomes 0, and 90000 with a 60000
        // duration becomes 60000.
        long actual = Math.max(0, progress);
        actual = Math.min(actual, videoView.getDuration());

        videoView.seekTo(actual);
        videoView.start();
    }


    public void setMuted(boolean mute) {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }
}

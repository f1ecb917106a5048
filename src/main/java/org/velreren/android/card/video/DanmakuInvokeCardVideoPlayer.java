/*
 * Adapts a QYVideoPlayerSimple to the GestureDelegate interface, so danmaku code can read the
 * album and video ids, category values, download state, danmaku strategy, position, duration and
 * play state of whatever the player holds. The id, category, download and strategy getters read
 * the player's nullable PlayerInfo and fall back to "", 0, false or -1 when the player or that
 * info is missing. The position, duration, play-state and statistics calls go straight to the
 * player and expect it to be non-null. Several overrides return a fixed false or null.
 */
package org.velreren.android.card.video;

import com.iqiyi.danmaku.GestureDelegate;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;

public class DanmakuInvokeCardVideoPlayer implements GestureDelegate {


    /**
     * Player passed in at construction and read on every call; it may be null, which the info
     * getters tolerate but the direct player calls do not.
     */
    private QYVideoPlayerSimple mVideoPlayer;

    public DanmakuInvokeCardVideoPlayer(QYVideoPlayerSimple videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public boolean isLocalVideo() {
        return false;
    }

    @Override
    public String getAlbumId() {
        String albumId;
        // The source id from PlayerInfoUtils wins whenever it is non-empty; only then is the album
        // info's own id used, and "" when there is no album info either.
        if (!StringUtils.isEmpty(getPlayerVideoInfoSourceId())) {
            albumId = getPlayerVideoInfoSourceId();
        } else {
            PlayerAlbumInfo info = getPlayerAlbumInfo();
            albumId = info == null ? "" : info.getId();
        }
        return albumId;
    }

    private PlayerAlbumInfo getPlayerAlbumInfo() {
        PlayerAlbumInfo info = null;
        // Returns null unless both the player and its PlayerInfo exist; getCid and getCtype turn
        // that null into 0.
        if (mVideoPlayer != null && mVideoPlayer.getNullablePlayerInfo() != null) {
            PlayerInfo playerVideoInfo = mVideoPlayer.getNullablePlayerInfo();
            if (playerVideoInfo != null)
                info = playerVideoInfo.getAlbumInfo();
        }
        return info;
    }

    @Override
    public String getTvId() {
        PlayerVideoInfo info = getPlayerVideoInfo();
        // Empty string, not null, when the player or its video info is missing.
        String ret = info == null ? "" : info.getId();
        return ret;
    }

    @Override
    public boolean isEnableFakeWrite() {
        return false;
    }

    private PlayerVideoInfo getPlayerVideoInfo() {
        PlayerVideoInfo info = null;
        if (mVideoPlayer != null && mVideoPlayer.getNullablePlayerInfo() != null) {
            PlayerInfo playerVideoInfo = mVideoPlayer.getNullablePlayerInfo();
            if (playerVideoInfo != null)
                info = playerVideoInfo.getVideoInfo();
        }
        return info;
    }

    @Override
    public int getCid() {
        PlayerAlbumInfo info = getPlayerAlbumInfo();
        return info == null ? 0 : info.getCid();
    }

    @Override
    public int getCtype() {
        PlayerAlbumInfo info = getPlayerAlbumInfo();
        return info == null ? 0 : info.getCtype();
    }

    @Override
    public boolean isDownLoadVideo() {
        // The player's PlayerInfo is passed as is, even when null; only a missing player
        // short-circuits to false.
        return mVideoPlayer != null ? PlayerInfoUtils.isDownloadVideo(mVideoPlayer.getNullablePlayerInfo()) : false;
    }

    @Override
    public long getCurrentPosition() {
        return mVideoPlayer.getCurrentPosition();
    }

    private String getPlayerVideoInfoSourceId() {
        // Empty string when there is no player, which getAlbumId treats as "no source id".
        return mVideoPlayer != null ? PlayerInfoUtils.getSourceId(mVideoPlayer.getNullablePlayerInfo()) : "";
    }

    @Override
    public long getDuration() {
        return mVideoPlayer.getDuration();
    }

    @Override
    public void postEvent(BundleEvent bundleEvent) {

    }

    @Override
    public void postEvent(DanmakuEvent danmakuEvent) {

    }

    @Override
    public boolean isPlaying() {
        return mVideoPlayer.isPlaying();
    }

    public boolean isShowingSleepDialog() {
        return false;
    }

    /**
     * Sends the statistic only when the flag is true; a false flag does nothing.
     */
    public void updateVVIfUserOpenDanmaku(boolean newvue) {
        if (newvue) {
            mVideoPlayer.updateStatistics(57, 1L);
        }
    }

    @Override
    public void postEvent(PlayerEvent playerEvent) {
    }

    public int getDanmakuStrategy() {
        // -1 means no player, no PlayerInfo, no video info, or danmaku content not shown.
        int danmakuStrategy = -1;
        if (mVideoPlayer != null && mVideoPlayer.getNullablePlayerInfo() != null) {
            PlayerVideoInfo playerVideoInfo = mVideoPlayer.getNullablePlayerInfo().getVideoInfo();
            // Once content is shown, the three branches cover every send/fake combination, so one
            // of 1, 2 or 3 is always chosen: send off gives 1; send on and fake off gives 2 (for
            // example content true, send true, fake false); send and fake both on gives 3.
            if (playerVideoInfo != null && playerVideoInfo.isShowDanmakuContent()) {
                if (playerVideoInfo.isShowDanmakuContent() && !playerVideoInfo.isShowDanmakuSend()) {
                    danmakuStrategy = 1;
                } else if (playerVideoInfo.isShowDanmakuContent() && playerVideoInfo.isShowDanmakuSend() && !playerVideoInfo.isSupportDanmakuFake()) {
                    danmakuStrategy = 2;
                } else if (playerVideoInfo.isShowDanmakuContent() && playerVideoInfo.isShowDanmakuSend() && playerVideoInfo.isSupportDanmakuFake()) {
                    danmakuStrategy = 3;
                }
            }
        }
        return danmakuStrategy;
    }

    @Override
    public boolean isHasRoleDanmaku() {
        return false;
    }

    @Override
    public String getRpage(int flag) {
        return null;
    }

    @Override
    public String getBlock(int flag) {
        return null;
    }

    @Override
    public String getRseat(int flag) {
        return null;
    }
}

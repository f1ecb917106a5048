/*
 * Contract for a video player built around a QYVideoView: a caller attaches it to a container,
 * gives it an episode and listeners, starts playback through doPlay, then drives it (seek, pause,
 * bit rate, audio track, subtitle, speed, scale) and reads its state back. Because it extends
 * ActivityLifecycleListener, activity lifecycle callbacks can be delivered straight to it. It
 * holds several listeners set from outside: a PanelListener, a PlayerDefaultListener that can be
 * read back, a capture-picture listener and two separate ComicVideoListener slots.
 */
package com.iqiyi.acg.videoview.player;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;

public interface IVideoViewPlayer extends ActivityLifecycleListener {

    /** Stops the current playback so that the next play request starts afresh. */
    void prepare();

    /**
     * Takes an int offset and a landscape flag along with the parent ViewGroup; setContainer below
     * takes only the ViewGroup.
     */
    void attachToContainer(int offset, ViewGroup container, boolean landscapeMode);
    void setContainer(ViewGroup container);

    void setPanelListener(PanelListener panelListener);

    void setEpisode(EpisodeModel episodeModel);

    void setPlayerListener(PlayerDefaultListener playerListener);

    void loadBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> listener);

    /**
     * One of two separate readiness queries; isPlayerPrepared below is the other, and the
     * interface keeps them as distinct methods.
     */
    boolean isPlayerReady();

    void capturePicture();

    void changeAudioTrack(AudioTrack audioTrack);

    void changeBitRate(PlayerRate bid);

    void changePlaybackSpeed(int speed);

    void changeSubtitle(Subtitle subtitle);

    void changeVideoScaleMode(int videoScale);

    boolean isPlayerPrepared();

    void doChangeVideoSize(int width, int width1, int width2, int width3);

    void doPlay(PlayData playData, QYPlayerConfig playerConfig);

    boolean isLive();

    AudioTrackInfo getAudioTrackInfo();

    long getBufferLength();

    BitRateInfo getCurrentCodeRates();

    long getCurrentPosition();

    IState getCurrentState();

    long getDolbyTrialWatchingEndTime();

    long getDuration();

    AudioTrack getOneAudioTrack(boolean isClear);

    int getPlaybackSpeed();

    /**
     * Exposes the underlying QYVideoView directly, so callers can reach player features the
     * interface does not wrap.
     */
    QYVideoView getQYVideoView();

    SubtitleInfo getSubtitleInfo();

    int getVideoScaleType();

    String getTvId();

    String getVideoTitle();

    boolean isDolbyTrialEnd();

    boolean isDolbyTrialEnding();

    boolean isInTrialWatchingState();

    boolean isPlaying();

    boolean isSkipSlide();

    void pause();

    /**
     * Read side of setPlayerListener.
     */
    PlayerDefaultListener getPlayerListener();

    String getAlbumId();

    String getVideoId();

    void seekTo(long timeLeft);

    void setCapturePictureListener(ICapturePictureListener iCapturePictureListener);

    void setComicVideoListener(ComicVideoListener comicVideoListener);

    /**
     * Same listener type as setComicVideoListener but a separate slot, so setting one does not
     * replace the other.
     */
    void setShortVideoComicVideoListener(ComicVideoListener shortVideoComicVideoListener);

    void skipSlide();

    boolean speedHasChanged();

    void start();

    void stopLoad();

    void stopPlayback(boolean isPause);

    void switchAudioStream(AudioTrack currentTrack);

    /**
     * PanelListener declares the same updateBarrageConfig(int) signature.
     */
    void updateBarrageConfig(int i);

    void setVolume(int old, float target);
}

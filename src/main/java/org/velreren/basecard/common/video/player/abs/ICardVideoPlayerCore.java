/*
 * Declares the low-level engine that an ICardVideoPlayer wraps. It covers the data source, start,
 * pause, seek and stop, size and bit-rate changes, preload control, and the Android activity and
 * configuration callbacks. Unlike the player it exposes the raw media player object. Its
 * sharePlayer returns a BasePlayerShareRecord built from a switch type, the video data and the
 * owning player.
 */
package org.velreren.basecard.common.video.player.abs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;

public interface ICardVideoPlayerCore {
    void init();

    void setDataSource(CardVideoData cardVideoData);

    void start();

    void stopPlayback();

    void pause();

    void seekTo(int progress);

    int getDuration();

    int getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    void setMute(boolean isMute);

    View getVideoView();

    void onConfigurationChanged(Configuration config);

    void onActivityPaused();

    void onActivityResumed();

    void useSameSurfaceTexture(boolean useSameTexture);

    /**
     * Typed as Object, so callers must cast it to the concrete media player class that the
     * implementation holds.
     */
    Object getMediaPlayer();

    boolean canStart();

    boolean isOnError();

    boolean isSystemPlayerCore();

    boolean isLiving();

    boolean isVipVideo();

    String getPlayingTvId();

    String getPlayingAlbumId();

    int getCupidVvId();

    void onDestroy();

    /**
     * Adds an int headLength to the video data and Bundle that ICardVideoPlayer.play passes along.
     */
    void doPlay(CardVideoData cardVideoData, int headLength, Bundle data);

    int onPlayerRecovery();

    long getBufferLength();

    void setUserSwitchOnSpitSlot(boolean userSwitch);

    /**
     * One overload takes a single int size; the other, below, takes width, height and window mode,
     * matching ICardVideoPlayer.doChangeVideoSize.
     */
    void doChangeVideoSize(int size);

    void doChangeVideoSize(int width, int height, CardVideoWindowMode windowMode);

    void doChangeCodeRate(int correctRate);

    BasePlayerShareRecord sharePlayer(int switchType, CardVideoData videoData, ICardVideoPlayer videoPlayer);

    void stopPreload();

    void startPreload();

    CardVideoRate getAllBitRates();
}

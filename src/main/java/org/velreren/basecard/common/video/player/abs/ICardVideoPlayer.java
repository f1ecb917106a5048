/*
 * Declares one card video player as the manager sees it. It plays CardVideoData with a play mode
 * and an optional Bundle, and it can pause, resume and seek. It also reports position, size,
 * duration and stream rates. It wraps the ICardVideoPlayerCore returned by getTargetPlayer and
 * points back to its ICardVideoManager. For sharing, onSharePlayer takes a BasePlayerShareRecord,
 * the type the core's sharePlayer returns. Like the manager, it observes page lifecycle events.
 */
package org.velreren.basecard.common.video.player.abs;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.constants.CardVideoSize;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
public interface ICardVideoPlayer extends IPageLifeCycleObserver {

    /**
     * state enum definition
     */
    public enum State {
        /**
         * The two values are read and written through getState and setState, and are kept apart
         * from the int that getCurrentState returns.
         */
        AVAILABLE,
        BUSY,
    }

    void saveRC();

    void syncRC();

    void onSharePlayer(BasePlayerShareRecord record);

    ICardVideoView getCardVideoView();

    boolean play(CardVideoData videoData, int playMode, Bundle data);

    void sharePlayer(int windowMode);

    CardVideoRate getAvailableStreamRates();

    void doChangeVideoSize(int width, int height, CardVideoWindowMode windowMode);

    ICardVideoPlayerCore getTargetPlayer();

    void pause();

    /**
     * An overload that adds an int pauseType; resume in turn takes a play mode, the same kind of
     * value that play receives.
     */
    void pause(int pauseType);

    void resume(int playMode);

    /**
     * A query separate from isPaused at the end of this interface, so the two can be asked apart.
     */
    boolean isLogicPaused();

    CardVideoData getVideoData();

    CardVideoData getNextVideoData();

    State getState();

    void setState(State state);

    int getCurrentState();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isStarted();

    long getBufferLength();

    int getVideoHeight();

    int getVideoWidth();

    int getDuration();

    boolean isVipVideo();

    String getPlayingTvId();

    String getPlayingAlbumId();

    boolean canStartPlayer();

    void changeVideoSize(CardVideoSize videoSize);

    void changeCodeRate(CardVideoRate videoBid);

    ICardVideoManager getVideoManager();

    int getPlayMode();

    void setMute(boolean isMute);

    /**
     * Receives the same three arguments as play, for a video that is played again in a loop.
     */
    void onLoopPlaying(CardVideoData videoData, int playMode, Bundle data);

    boolean isLoopPlay();

    void setIsPlayingAd(boolean playingAd);

    boolean isPlayingAd();

    void setType(int type);

    int getType();

    void onNetWorkStatusChanged(NetworkStatus state);

    boolean isAlive();

    void interrupt(boolean isInterrupt);

    int getCupidVvId();

    /**
     * Deprecated; setUseSameTexture below takes the same boolean and is the method to call
     * instead.
     */
    @Deprecated
    void needUseSameTexture(boolean isSame);

    void setUseSameTexture(boolean isSame);

    View getVideoView();

    void onCompletion();

    boolean isOnError();

    boolean isStoped();


    boolean isSystemPlayerCore();

    boolean isLiveVideo();

    void keepScreenOn(boolean isKeepScreenOn);

    boolean isPaused();
}

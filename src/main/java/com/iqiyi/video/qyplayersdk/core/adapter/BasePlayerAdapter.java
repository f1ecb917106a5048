/*
 * Gives player adapters a base for FullPlayerControl: most interface methods get empty bodies or
 * fixed neutral results such as 0, false, null, empty strings and empty lists, so a concrete
 * adapter overrides only what its engine supports. Thirteen methods stay abstract:
 * setPlayerConfig, setSurfaceSize, setScreenMode, pause, seekTo, start, stop, surfaceCreated,
 * detachSurface, onSurfaceChanged, getBufferLength, getCurrentPosition and getDuration.
 * setMuteWithIntercept is the only default with logic, mapping a mute type onto setMuted.
 */
package com.iqiyi.video.qyplayersdk.core.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.view.PlayerView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

public abstract class BasePlayerAdapter implements FullPlayerControl
{

    /**
     * Neither argument is kept, so a subclass must store its own context and listener.
     */
    public BasePlayerAdapter(@NonNull Context context, @NonNull PlayerListener playerListener)
    {
    }

    @Override
    public void init(Context context)
    {

    }

    /**
     * Receives the movie to play; the system adapter opens it through its core here.
     */
    @Override
    public abstract void setPlayerConfig(QYPlayerMovie config);

    @Override
    public void bindConfig(QYPlayerMovie config)
    {

    }

    /**
     * Each adapter gives these two values its own meaning; the system adapter reads them as
     * per-channel volume percentages.
     */
    @Override
    public abstract void setSurfaceSize(int width, int height);

    @Override
    public abstract void setScreenMode(int screenType);

    @Override
    public void changeSubtitle(Subtitle sub)
    {

    }

    @Override
    public void capturePicture()
    {

    }

    @Override
    public void changeAudioTrack(AudioTrack at)
    {

    }

    @Override
    public void clearCache()
    {

    }

    public void setControlConfig(QYPlayerControlConfig config)
    {

    }

    @Override
    public void setVolume(int volume)
    {

    }

    @Override
    public void restart()
    {
    }

    @Override
    public void reset()
    {

    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void setParam(int type, String param)
    {

    }

    /**
     * defaultValue is ignored and an empty string is always returned.
     */
    @Override
    public String getParamByKey(int param, String defaultValue)
    {
        return "";
    }

    @Override
    public String getPlayerParam(int paramType, String pamValue)
    {
        return "";
    }

    /**
     * Null by default, so callers must handle a missing track list for adapters that do not
     * override this.
     */
    @Override
    public AudioTrackInfo getAudioTrackInfo()
    {
        return null;
    }

    @Override
    public void videoSizeChanged(int width, int height, int mVideoSarNum)
    {

    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> topBottom)
    {

    }

    @Override
    public void setPreLogicWithVideoSizeChange(PlayerView.PreLogicCallback preLogic)
    {

    }

    /**
     * Null by default; only adapters that override this describe the video.
     */
    @Override
    public QYVideoInfo getVideoInfo()
    {
        return null;
    }

    @Override
    public String getSessionId()
    {
        return "";
    }

    @Override
    public void setVideoListener(AudioTrackFilter ne)
    {

    }

    @Override
    public void setRate(PlayerRate videoRate)
    {

    }

    @Override
    public void prepare(MediaInfo mediaInfo, MctoPlayerUserInfo userInfo)
    {
    }

    /**
     * Pause, seek, start and stop are left to each adapter; the system adapter forwards them to
     * its core.
     */
    @Override
    public abstract void pause();

    @Override
    public void hideControls()
    {

    }

    @Override
    public void setControllerVisible(boolean flag)
    {

    }

    @Override
    public void setSpeed(int speed)
    {

    }

    @Override
    public void showControls()
    {

    }

    @Override
    public void resume()
    {

    }

    /**
     * Takes milliseconds as a long; the system adapter narrows it to int before seeking.
     */
    @Override
    public abstract void seekTo(long msec);

    @Override
    public abstract void start();

    @Override
    public abstract void stop();

    @Override
    public void stopLoad()
    {

    }

    @Override
    public void onPrepared()
    {

    }

    @Override
    public void onStartBuffering()
    {

    }

    @Override
    public void onResumeBuffering()
    {

    }

    @Override
    public void hideLoading()
    {

    }

    /**
     * Surface lifecycle hooks left to each adapter; the system adapter opens a waiting video when
     * the surface arrives.
     */
    public abstract void surfaceCreated(Surface mSurface, int width, int height);

    public abstract void detachSurface();

    public void resetState()
    {

    }

    public abstract void onSurfaceChanged(Surface mSurface, int format, int width, int height);

    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo)
    {

    }

    @Override
    public void setLoop(boolean loopPlay, boolean loopAll)
    {

    }

    @Override
    public void setZoomRatio(float ratio)
    {

    }

    @Override
    public void configure(int vrMode, int portraitType, int internalShareMode, int key,
            boolean async, int dectect_face_count)
    {

    }

    /**
     * Fixed at 0 and unrelated to getCurrentPosition, which subclasses must implement.
     */
    @Override
    public long getCurrentTime()
    {
        return 0;
    }

    @Override
    public JSONArray getAudioTracksJson()
    {
        return null;
    }

    /**
     * Reports false by default even when a subclass's player is prepared, unless overridden.
     */
    @Override
    public boolean isPreparedState()
    {
        return false;
    }

    @Override
    public Object getWindow()
    {
        return null;
    }

    @Override
    public int getCurrentRateIndex()
    {
        return 0;
    }

    /**
     * Buffer length has no default; the system adapter returns 0.
     */
    @Override
    public abstract int getBufferLength();

    @Override
    public TitleTailInfo getTitleTailInfo()
    {
        // A new TitleTailInfo with null parts and both flags false is built on each call, so
        // callers never get null here.
        return new TitleTailInfo(null, null, false, false);
    }

    @Override
    public AudioTrack findAudioTrack(int language, int channel)
    {
        return null;
    }

    @Override
    public boolean isLive()
    {
        return false;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter()
    {
        return null;
    }

    @Override
    public void setVideoViewOffset(Integer offset, Integer flag)
    {

    }

    @Override
    public void setMuted(boolean muted)
    {

    }

    /**
     * Types 1, 2 and 3 mute and any other value unmutes; this has an effect only in subclasses
     * that override setMuted, since the base setMuted is empty.
     */
    @Override
    public void setMuteWithIntercept(int muteType)
    {
        setMuted(muteType == 1 || muteType == 2 || muteType == 3);
    }

    @Override
    public boolean isAdPlaying()
    {
        return false;
    }

    @Override
    public boolean hasAudioTracks()
    {
        return false;
    }

    @Override
    public boolean isHdcp()
    {
        return false;
    }

    @Override
    public void setLiveMessage(int type, String message)
    {
    }

    @Override
    public void skipTitleAndTail(boolean skipTitle, boolean skipTail)
    {
    }

    @Override
    public boolean startNextMovie()
    {
        return false;
    }

    @Override
    public SubtitleInfo getSubtitleInfo()
    {
        return null;
    }

    @Override
    public AudioTrack getCurrentAudioTrack()
    {
        return null;
    }

    @Override
    public List<PlayerRate> getSupportedRates()
    {
        // The shared immutable empty list; adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public List<PlayerRate> getRates()
    {
        // Unlike getSupportedRates, a new mutable ArrayList is returned on each call.
        return new ArrayList<PlayerRate>();
    }

    @Override
    public MovieJsonEntity getMovieInfo()
    {
        return null;
    }

    @Override
    public String getMovieJson()
    {
        return "";
    }

    @Override
    public String getTitleTailJson()
    {
        return null;
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo()
    {
        // A fresh empty VideoWaterMarkInfo each call rather than null.
        return new VideoWaterMarkInfo();
    }

    @Override
    public void setEnabled(boolean paused)
    {
    }

    @Override
    public int getVideoWidth()
    {
        return 0;
    }

    @Override
    public int getVideoHeight()
    {
        return 0;
    }

    /**
     * Position and duration are in milliseconds as long; the system adapter widens its core's int
     * values.
     */
    @Override
    public abstract long getCurrentPosition();

    @Override
    public abstract long getDuration();

    @Override
    public boolean isCompleted()
    {
        return false;
    }

    @Override
    public String getMovieId()
    {
        return null;
    }

    @Override
    public List<PlayerRate> getRateList()
    {
        // The same shared immutable empty list as getSupportedRates.
        return Collections.emptyList();
    }

    @Override
    public int getVideoIndex()
    {
        return 0;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams()
    {
        return null;
    }

    @Override
    public MctoPlayerVideostream getCurrentBitRate()
    {
        return null;
    }

    @Override
    public int getScaleType()
    {
        return 0;
    }

    @Override
    public PlayerView getVideoView()
    {
        // No view by default; adapters without their own view leave this null.
        return null;
    }

    @Override
    public boolean isSeeking()
    {
        return false;
    }

    @Override
    public int getVideoType()
    {
        return 0;
    }

    @Override
    public int getCoreStatus()
    {
        return 0;
    }

    @Override
    public int getCoreVariant()
    {
        return 0;
    }

    @Override
    public int getLoadState()
    {
        return 0;
    }

    @Override
    public int getAdCountDown()
    {
        return 0;
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public boolean isStarted()
    {
        return false;
    }

    @Override
    public boolean isDisplayStopped()
    {
        return false;
    }

    @Override
    public String getBigCoreInfo()
    {
        return "";
    }

    @Override
    public String getCoreInfoJson()
    {
        return "";
    }

    @Override
    public void onActivityStart()
    {

    }

    @Override
    public void loadCacheData()
    {

    }

    @Override
    public void clearView()
    {

    }

    @Override
    public void stopDisplay()
    {

    }

    @Override
    public void startLoad()
    {

    }

    @Override
    public void cancelNextMovie()
    {

    }

    @Override
    public void setUseSameSurfaceTexture(boolean enabled)
    {

    }

    @Override
    public void setForeground(boolean foreground)
    {

    }

    @Override
    public void setVideoMode(int mode)
    {

    }

    @Override
    public void updateViewMode(int mode)
    {

    }

    @Override
    public void setNextMovie(QYPlayerMovie movie)
    {

    }

    @Override
    public void setCoreAudio(boolean enable, boolean continueVideo)
    {

    }
}

package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.view.PlayerView;

/**
 * One object that both drives playback and reports movie state. It adds view, layout, zoom,
 * control visibility and buffering hooks on top of PlayerControl and PlayerInfoProvider.
 */
public interface FullPlayerControl extends PlayerControl, PlayerInfoProvider {

    void onStartBuffering();

    void onResumeBuffering();

    void hideLoading();

    void onActivityStop();

    void setVideoListener(AudioTrackFilter listener);

    void hideControls();

    void showControls();

    void onPrepared();

    void setZoomRatio(float ratio);

    void setScaleMode(int scaleMode);

    void Zoom(int zoomType, String startRatio);

    void setControllerVisible(boolean visible);

    void setFullScreen(boolean full);

    void setFixedSize(int width, int height);

    void setPreLogicWithVideoSizeChange(PlayerView.PreLogicCallback callback);

    PlayerView getVideoView();

    int getVideoIndex();

    ViewGroup.LayoutParams getLayoutParams();

    int getScaleType();

    int getVideoWidth();

    int getVideoHeight();

    Pair<Integer, Integer> getCurrentVideoWidthHeight();

    void onSurfaceReady();

    /** Kind of core: 1 for the big core, 0 for the system core. */
    int getVideoType();

    /** The core's own state code; 0 while no core runs. */
    int getCoreStatus();

    /** Variant of the loaded core library; 0 when it has none. */
    int getCoreVariant();

    /** State of the core's data loading; 0 when nothing loads. */
    int getLoadState();

    /** Seconds of ad the core still plays (the engine's ad countdown); 0 when it plays none. */
    int getAdCountDown();

    /** Whether the core holds a loaded movie it can play. */
    boolean isActive();

    /** Whether playback of the loaded movie has started. */
    boolean isStarted();

    /** Whether stopDisplay has taken the picture off the view. */
    boolean isDisplayStopped();

    /** Description of the big core library; empty for other cores. */
    String getBigCoreInfo();

    /** The core's state as JSON text; empty when it gives none. */
    String getCoreInfoJson();

    /** The page came back to the front. */
    void onActivityStart();

    /** Reads the movie data (duration, tracks, rates) the core has now. */
    void loadCacheData();

    /** Clears the picture left on the view. */
    void clearView();

    /** Stops drawing frames while the movie keeps its position. */
    void stopDisplay();

    /** Resumes loading data after stopLoad. */
    void startLoad();

    /** Drops the movie set by setNextMovie. */
    void cancelNextMovie();

    /** Keeps one surface texture across movies. */
    void setUseSameSurfaceTexture(boolean enabled);

    /** Whether the page is in front (false: playing in the background). */
    void setForeground(boolean foreground);

    /** Video mode of the view (normal, VR ...). */
    void setVideoMode(int mode);

    /** View mode the subtitles and overlays follow. */
    void updateViewMode(int mode);

    /** The movie to play right after the current one. */
    void setNextMovie(QYPlayerMovie movie);

    /** Audio-only playback on or off; continueVideo keeps decoding the picture. */
    void setCoreAudio(boolean enable, boolean continueVideo);
}

package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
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
}

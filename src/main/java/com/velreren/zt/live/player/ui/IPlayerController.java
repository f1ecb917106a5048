/*
 * Defines what a player control panel must offer. It receives player callbacks and activity
 * lifecycle events through its two parent interfaces, takes the player and video view it drives,
 * and keeps screen-change and control-visibility listeners. It also answers with the screen mode,
 * back-key handling, pager animation and layout updates.
 */
package com.velreren.zt.live.player.ui;

import com.velreren.zt.live.player.ControlVisibilityListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.LiveCallback;

public interface IPlayerController extends LiveCallback, IActivityLifeCycle {

  void clearLiveVideoView(LiveVideoView videoView);

  /**
   * 设置播放器.
   */
  void setLivePlayer(ILivePlayer mLivePlayer);

  void onControlsLockChanged(boolean isLocked, int lockMode);

  /**
   * 拦截返回键事件
   *
   * @return true or false 拦截或透传，
   */
  boolean onKeyBack();

  void setLiveVideoView(LiveVideoView liveVideoView);

  void addScreenListener(ScreenChangeListener listener);

  void removeScreenListener(ScreenChangeListener listener);

  void addVisibilityListener(ControlVisibilityListener listener);

  void removeVisibilityListener(ControlVisibilityListener listener);

  /**
   * DefaultControllerView's override names the last two parameters newWidth and newHeight.
   */
  void onScreenModeChanged(ScreenMode mode, int newLeft, int newTop);

  ScreenMode getScreenMode();

  int getGravityModel();

  /**
   * 依据偏移量播放过渡动画.
   */
  void animatePagerOffset(int targetOffset);

  void onPlayDataLoaded(PlayData2 playData);

  /**
   * A value the page hands its controller (LiveVideoView.setControllerValue).
   */
  void setValue(int value);

  /**
   * The video's canvas changed: a landscape video is canvasHeight high and 16:9 wide.
   */
  void updateLayout(boolean isVideoLandscape, int canvasHeight);

}

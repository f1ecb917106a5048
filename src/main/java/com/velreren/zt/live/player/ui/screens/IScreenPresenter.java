/*
 * Contract for a screen-mode presenter. It lays out the player controls for a given root size and
 * mode, and adds or removes player buttons. It also handles the screen lock, control visibility,
 * and back, touch, focus and reverse-landscape events. Activity lifecycle and player listener
 * callbacks come from the two parent interfaces.
 */
package com.velreren.zt.live.player.ui.screens;

import android.view.MotionEvent;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.PlayerListenerHolder;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

public interface IScreenPresenter extends IActivityLifeCycle, PlayerListenerHolder.Listener {
    void updateLayout(int rootWidth, int rootHeight, ScreenMode currentMode, boolean hasDanmaku);

    void setScreenListener(ScreenModeCallback callback);

    /**
     * 添加自定义视图
     */
    boolean addPlayerBtn(IPlayerBtn btn);

    boolean isFullscreen();

    /**
     * Counterpart of addPlayerBtn; the boolean reports whether the button was removed.
     */
    boolean removePlayerBtn(IPlayerBtn panelViewBtn);

    void setLockedState(boolean isLocked);

    /**
     * 是否锁定屏幕
     *
     * @return true:屏幕被锁住
     */
    boolean isScreenLocked();

    /**
     * @param visible true:需要显示ControlPanel
     */
    void setControlVisible(boolean visible);

    /**
     * 处理返回事件
     *
     * @return true:已被处理
     */
    boolean onBackPressed();

    /**
     * 横屏倒置
     */
    void onLandscapeReverse(boolean reverse);

    boolean onTouchEvent(MotionEvent event);

    void onWindowFocusChanged(boolean hasFocus);
}

/*
 * Presenter for landscape fullscreen. On construction it fills the top, bottom, left, right and
 * root containers from the button config and starts unlocked. While the screen is locked, volume
 * and brightness gestures are dropped and back only re-shows the controls with a toast; otherwise
 * back switches the video view to portrait. On notch screens, orientation changes pad the root on
 * the cutout side and shift the gradient margins so the backgrounds still reach that edge.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flag.ConfigBuilder;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.config.ScreenButtonConfig;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
public class LandscapeFullscreenPresenterImpl extends AbsScreenPresenter {



    public LandscapeFullscreenPresenterImpl(Activity activity, AbsControllerView
            controllerView, ViewGroup rootView, long featureFlags, ScreenButtonConfig config,
                                            boolean scaleVideo) {
        super(activity, rootView, controllerView, featureFlags);
        initButtons(config);
    }


    /**
     * Each edge container gets the buttons for its gravity and the root layout gets the custom
     * set; the lock is cleared last so the presenter starts unlocked.
     */
    private void initButtons(ScreenButtonConfig config) {
        registerButton(topContainer, config.getTopBtns(), IPlayerBtn.Gravity.TOP);
        registerButton(bottomContainer, config.getBottomBtns(), IPlayerBtn.Gravity.BOTTOM);
        registerButton(leftContainer, config.getLeftBtns(), IPlayerBtn.Gravity.LEFT);
        registerButton(rightContainer, config.getRightBtns(), IPlayerBtn.Gravity.RIGHT);
        registerButton(rootLayout, config.getCustomBtns(), IPlayerBtn.Gravity.CUSTOM);
        setLockedState(false);
    }

    @Override
    public void onVolumeChanged(int volumeType, float ratio) {
        // A locked screen swallows volume gestures instead of passing them to the base handler;
        // brightness below follows the same rule.
        if (screenLocked) {
            return;
        }
        super.onVolumeChanged(volumeType, ratio);
    }

    @Override
    public void onBrightnessChanged(int volumeType, float ratio) {
        if (screenLocked) {
            return;
        }
        super.onBrightnessChanged(volumeType, ratio);
    }

    @Override
    public boolean isTouchBlocked() {
        //true, 表示配置中包含禁止触摸标记, 不能触摸。
        return ConfigBuilder.hasFlag(livePlayer.getPlayerConfig().getLandControlConfig(), 8L);
    }

    @Override
    protected ScreenMode getScreenMode() {
        return ScreenMode.LANDSCAPE;
    }

    @Override
    public boolean onBackPressed() {
        // Locked: back is consumed without leaving fullscreen, and the controls plus a toast show
        // the reason.
        if (screenLocked) {
            setControlVisible(true);
            ToastUtils2.show(activity, R.string.screen_locked);
            return true;
        }
        // Unlocked: back still returns true, after switching the video view to portrait mode.
        createContainers();
        return true;
    }

    @Override
    public void onLandscapeReverse(boolean reverse) {
        // Only notch screens need re-offsetting, so the current requested orientation is replayed
        // through onOrientationChanged.
        if (CutoutUtil.isNotchScreen(activity)) {
            //正反横屏切换时重新处理缺口屏偏移
            onOrientationChanged(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Immersive mode is re-entered only when layout and controller are ready and the window
        // has focus, so regaining focus restores it.
        if (layoutReady && hasFocus && isControllerReady()) {
            BitRateUtil.enterImmersive(activity, activity.getWindow(), true);
        }
    }

    /**
     * Does nothing when no controller view is attached.
     */
    public void createContainers() {
        if (controllerView != null){
            controllerView.getLiveVideoView().setScreenMode(ScreenMode.PORTRAIT);
        }
    }

    private void registerButton(ViewGroup parent, int btnConfig, IPlayerBtn.Gravity gravity) {
        // The trailing 2 is passed unchanged to inflateButtons; the portrait presenters pass 3 and
        // 1 instead.
        inflateButtons(parent, btnConfig, gravity, 2);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Both gradient views must already be in rootLayout with MarginLayoutParams, or the lookup
        // or the cast fails.
        ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) rootLayout.findViewById(R.id.player_top_backgroud).getLayoutParams();
        ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) rootLayout.findViewById(R.id.player_bottom_backgroud).getLayoutParams();

        // The cutout height becomes the padding on whichever side holds the notch.
        int extraTopPadding = CutoutUtil.getCutoutHeight(activity);

        // Normal landscape pads the left by the cutout height and pulls both gradients left by the
        // same amount so they still cover the notch area; e.g. an 80px cutout gives left padding
        // 80 and leftMargin -80.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rootLayout.setPadding(extraTopPadding, 0, 0, 0);
            topLayoutParams.leftMargin = bottomLayoutParams.leftMargin = -extraTopPadding;
            bottomLayoutParams.rightMargin = 0;
            topLayoutParams.rightMargin = 0;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // In reverse landscape, a mix vision clears all padding and margins. Otherwise the
            // notch is on the right, so the right side is padded and the margins mirror the normal
            // case. Any other orientation leaves the layout untouched.
            if (livePlayer.getCurVision()!=null && livePlayer.getCurVision().isMix()){
                rootLayout.setPadding(0, 0, 0, 0);
                bottomLayoutParams.rightMargin  = 0;
                bottomLayoutParams.leftMargin = 0;
                topLayoutParams.rightMargin = 0;
                topLayoutParams.leftMargin = 0;
            }else {
                rootLayout.setPadding(0, 0, extraTopPadding, 0);
                bottomLayoutParams.leftMargin = 0;
                topLayoutParams.leftMargin = 0;
                topLayoutParams.rightMargin = bottomLayoutParams.rightMargin = -extraTopPadding;
            }
        }
    }
}

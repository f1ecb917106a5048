/*
 * Presenter for the inline portrait player. It fills the four edge containers and the root layout
 * from the button config and starts unlocked. Its top container fits system windows, so it is
 * inset away from the system bars. Touch is blocked only when the portrait control config carries
 * the flag checked in isTouchBlocked.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flag.ConfigBuilder;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.config.ScreenButtonConfig;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

public class PortraitScreenPresenterImpl extends AbsScreenPresenter {

    public PortraitScreenPresenterImpl(Activity activity, AbsControllerView controllerView,
                                       ViewGroup rootView, long featureFlags, ScreenButtonConfig config) {
        super(activity, rootView, controllerView, featureFlags);

        // requestApplyInsets makes fitsSystemWindows take effect on the next insets dispatch even
        // if the view is already attached; the null check skips a missing top container.
        if (topContainer != null) {
            topContainer.setFitsSystemWindows(true);
            ViewCompat.requestApplyInsets(topContainer);
        }

        initButtons(config);
    }




    /**
     * Buttons are registered after the insets setup, with the custom set going into rootLayout.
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
    public boolean isTouchBlocked() {
        // With no player, no config can be read, so touch stays allowed.
        if (livePlayer == null) {
            return false;
        }
        //true, 表示配置中包含禁止触摸标记, 不能触摸。
        return ConfigBuilder.hasFlag(livePlayer.getPlayerConfig().getPortraitControlConfig(), 8L);
    }

    @Override
    protected ScreenMode getScreenMode() {
        return ScreenMode.PORTRAIT;
    }

    private void registerButton(ViewGroup parent, int btnConfig, IPlayerBtn.Gravity gravity) {
        inflateButtons(parent, btnConfig, gravity, 1);
    }
}

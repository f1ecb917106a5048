/*
 * Presenter for portrait fullscreen. It fills the four edge containers from the button config,
 * without custom buttons, starts unlocked and may rebuild the feature flags. It creates its own
 * taller top and bottom gradient views and keeps the control panel visible whatever callers
 * request. On focus it updates the system UI rather than entering immersive mode. Lock handling
 * for gestures and back matches the landscape presenter, and an unlocked back switches the video
 * view to portrait.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flag.ConfigBuilder;
import com.velreren.zt.live.player.flag.FlagChecker;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.config.ScreenButtonConfig;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;
public class PortraitFullscreenPresenterImpl extends AbsScreenPresenter {






    public PortraitFullscreenPresenterImpl(Activity activity, AbsControllerView
            controllerView, ViewGroup rootView, long featureFlags, ScreenButtonConfig config,
                                           boolean scaleVideo) {
        super(activity, rootView, controllerView, featureFlags);
        initButtons(config);
    }

    private void initButtons(ScreenButtonConfig config) {
        registerButton(topContainer, config.getTopBtns(), IPlayerBtn.Gravity.TOP);
        registerButton(bottomContainer, config.getBottomBtns(), IPlayerBtn.Gravity.BOTTOM);
        registerButton(leftContainer, config.getLeftBtns(), IPlayerBtn.Gravity.LEFT);
        registerButton(rightContainer, config.getRightBtns(), IPlayerBtn.Gravity.RIGHT);
        setLockedState(false);
        // hideControls runs after the lock is cleared and may replace featureFlags, so later reads
        // see the rebuilt value.
        hideControls();
    }

    private void hideControls() {
        // When this bit is set, the flags are rebuilt with setControlBarDisabled(false); otherwise
        // featureFlags is left as is.
        if (FlagChecker.hasFlag(featureFlags, 4611686018427387904L)) {
            ConfigBuilder featureFlagsBuilder = new ConfigBuilder(featureFlags);
            featureFlagsBuilder.setControlBarDisabled(false);
            featureFlags = featureFlagsBuilder.build();
        }
    }

    @Override
    public void onVolumeChanged(int volumeType, float ratio) {
        // A locked screen drops volume and brightness gestures before they reach the base handler.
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

    /**
     * Replaces the base gradients with a 90dp top view and a 290dp bottom view. They get the ids
     * the landscape presenter looks up, so id-based lookups of the gradient views find these.
     */
    @Override
    protected void createGradientViews() {
        topGradientView = new View(activity);
        // Heights are converted from dp so they scale with screen density.
        int topHeight = DensityUtils.dpToPx(90f);
        RelativeLayout.LayoutParams topLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
        topLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topGradientView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.player_top_gradient_bg));
        topGradientView.setId(R.id.player_top_backgroud);
        rootLayout.addView(topGradientView, topLayout);


        bottomGradientView = new View(activity);
        int bottomHeight = DensityUtils.dpToPx(290F);
        RelativeLayout.LayoutParams bottomLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
        bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomGradientView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.player_portrait_bottom_gradient_bg));
        bottomGradientView.setId(R.id.player_bottom_backgroud);
        rootLayout.addView(bottomGradientView, bottomLayout);

    }

    @Override
    protected ScreenMode getScreenMode() {
        return ScreenMode.PORTRAIT_FULL;
    }

    @Override
    public boolean onBackPressed() {
        // Locked: back is consumed and only re-shows the controls with a toast; unlocked, it
        // switches to portrait and also returns true.
        if (screenLocked) {
            setControlVisible(true);
            ToastUtils2.show(activity, R.string.screen_locked);
            return true;
        }
        createContainers();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Calls updateSystemUi with fixed arguments instead of immersive mode, and only once
        // layout, controller and focus are all ready.
        if (layoutReady && hasFocus && isControllerReady()) {
            Window window = activity.getWindow();
            BitRateUtil.updateSystemUi(window, false, true);
        }
    }

    /**
     * Because true is forced, setControlVisible(false) from any caller, the base class included,
     * never hides the panel.
     */
    @Override
    public void setControlVisible(boolean visible) {
        // 竖屏全屏下控制栏始终显示
        super.setControlVisible(true);
    }

    public void createContainers() {
        // Does nothing when no controller view is attached.
        if (controllerView != null){
            controllerView.getLiveVideoView().setScreenMode(ScreenMode.PORTRAIT);
        }
    }

    private void registerButton(ViewGroup parent, int btnConfig, IPlayerBtn.Gravity gravity) {
        // Passes 3 to inflateButtons, where landscape passes 2 and the inline portrait presenter
        // passes 1.
        inflateButtons(parent, btnConfig, gravity, 3);
    }
}

/*
 * Builds and drives the portrait control overlay of the video player: top and bottom control
 * components, an optional lock button and a right-side panel controller. The lock button and tips
 * are added to the portrait anchor container taken from the player container. The components are
 * created lazily in onShowPanelRequested and reconfigured by setConfig. showPanel, the lock button
 * and scheduleAutoHide share the locked flag and hideRunnable, which hides everything five seconds
 * after the last restart. Gesture callbacks inherited from BasePanel are gated by the can* checks,
 * which read the portrait gesture config, and their outcomes go to the click listener as
 * GestureEvent objects.
 */
package com.iqiyi.acg.videoview.panel.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videoview.panel.BasePanel;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;
import com.iqiyi.acg.videoview.panel.PlayerInfoHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.GestureEvent;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelController;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.PortraitPanelBottomComponent;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.PortraitPanelTopComponent;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public class PortraitPanel extends BasePanel implements PlayerInfoHost {
    /**
     * The top and bottom components are null until onShowPanelRequested creates them, and null
     * again after releaseComponents, so every use checks for null.
     */
    private IPortraitComponentContract.IPortraitPanelTopComponent topComponent;
    private IPortraitComponentContract.IPortraitPanelBottomComponent bottomComponent;
    private PanelLifecycle panelListener;
    private IPlayerComponentClickListener clickListener;

    private ImageView lockView;
    /**
     * True while the user has locked the controls: all gesture checks except panel toggling
     * refuse, and showPanel leaves the top and bottom components hidden.
     */
    private boolean locked = false;

    /**
     * Stays null if the constructor gets no player container. checkPinchAvailable tolerates that,
     * but the can* checks and the init* methods dereference it, so setConfig must run before them.
     */
    private VideoViewConfig config;
    private ViewGroup landscapeContainer;
    /**
     * Created once by initRightPanel; isLocked, setTouchBlocked and showRightPanel skip it while
     * it is null.
     */
    private RightPanelController rightPanel;

    public PortraitPanel(Activity activity, BadaPlayerContainer playerContainer) {
        super(activity);

        // With a null player container, landscapeContainer and config stay null and
        // attachContainer receives the inherited container field as it stands.
        if (playerContainer != null) {
            this.container = (FrameLayout) playerContainer.getAnchorPortraitControl();
            this.landscapeContainer = playerContainer.getLandscapeExtraUiContainer();
            config = playerContainer.getVideoViewConfig();
            setController(config.getIBaseVideoView());
        }
        attachContainer(container);
    }

    /**
     * Adds the lock button only when the config enables portrait locking, creating it once and
     * reusing it afterwards; when locking is disabled an existing button is hidden instead. On the
     * enabled path, visibility is set by showPanel, not here.
     */
    private void checkPinchAvailable() {
        if (config == null || !config.isLockPortraitEnable()) {
            if (lockView != null) lockView.setVisibility(View.GONE);
            return;
        }

        if (lockView == null) {
            lockView = new ImageView(activity);
            lockView.setId(R.id.player_lock_view_portrait);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(DisplayUtils.dpToPxSafe(activity, 16.0F), 0, 0, 0);
            lockView.setBackgroundResource(R.drawable.player_lockscreen_selector);
            // The new button starts in the current locked state, so if locking was set before the
            // button existed it appears selected.
            lockView.setSelected(locked);
            container.addView(lockView, lp);
            // The listener hears the new state before the views change. Locking hides the top and
            // bottom components and restarts the timer, so the button itself disappears after five
            // seconds; unlocking re-shows the whole panel through showPanel.
            lockView.setOnClickListener(view -> {
                locked = !locked;

                IPlayerComponentClickListener l = getPlayerComponentClickListener();
                if (l != null) {
                    l.onPlayerComponentClicked(32768L, locked);
                }

                lockView.setSelected(locked);
                if (locked) {
                    hideComponents();
                    scheduleAutoHide();
                } else {
                    showPanel();
                }
            });
        }
    }

    private void hideComponents() {
        // Cancels any pending auto-hide first, so an earlier timer does not fire again after this
        // explicit hide.
        MainThreadHandler.getInstance().removeCallback(hideRunnable);
        if (topComponent != null) {
            topComponent.hideComponent();
        }

        if (bottomComponent != null) {
            bottomComponent.hideComponent();
        }

        if (panelListener != null) {
            panelListener.onViewCreated();
        }
    }

    private void hideLockView() {
        if (lockView != null) lockView.setVisibility(View.GONE);
    }

    /**
     * Clears the listener and releases both components, leaving them null so onShowPanelRequested
     * would build fresh ones; the right panel and lock button are left as they are.
     */
    private void releaseComponents() {
        MainThreadHandler.getInstance().removeCallback(hideRunnable);
        panelListener = null;

        if (topComponent != null) {
            topComponent.release();
            topComponent = null;
        }

        if (bottomComponent != null) {
            bottomComponent.release();
            bottomComponent = null;
        }
    }

    private void initBottomComponent() {
        // Built once with the config current at creation; later configs reach it through
        // configureComponent in setConfig.
        if (bottomComponent == null) {
            bottomComponent = new PortraitPanelBottomComponent(activity, this);
            bottomComponent.initComponent(config.getPortraitBottomConfig(), config.getPortraitBottomComponent());
        }
    }

    private void initRightPanel() {
        if (rightPanel == null) {
            rightPanel = new RightPanelController(activity, this);
            rightPanel.bindContainer();
        }
    }

    private void initTopComponent() {
        if (topComponent == null) {
            topComponent = new PortraitPanelTopComponent(activity, this);
            topComponent.initComponent(config.getPortraitTopConfig(), config.getPortraitTopComponent());
        }
    }

    @Override
    protected void attachTipView(View tipView) {
        // Tips are centred horizontally, 50dp below the top of the portrait container.
        if (container == null || tipView == null) return;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.topMargin = DisplayUtils.dpToPxSafe(activity, 50.0F);
        container.addView(tipView, lp);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean canAdjustBrightness() {
        // Every gesture check except panel toggling follows this rule: refused while locked,
        // allowed when the portrait gesture config is -1, otherwise decided by one flag of the
        // component spec derived from that config.
        if (locked) {
            return false;
        }

        long config = this.config.getPortraitGestureConfig();
        if (config == -1) {
            return true;
        } else {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(config), 128L);
        }
    }

    @Override
    public boolean canAdjustVolume() {
        if (locked) {
            return false;
        }

        long config = this.config.getPortraitGestureConfig();
        if (config == -1) {
            return true;
        } else {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(config), 64L);
        }
    }

    @Override
    public boolean canBoostSpeed() {
        if (locked) {
            return false;
        }

        long config = this.config.getPortraitGestureConfig();
        if (config == -1) {
            return true;
        } else {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(config), 512L);
        }
    }

    @Override
    public boolean canSeek() {
        if (locked) {
            return false;
        }

        long config = this.config.getPortraitGestureConfig();
        if (config == -1) {
            return true;
        } else {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(config), 256L);
        }
    }

    @Override
    public boolean canShowSeekPanel() {
        // Portrait mode never shows the seek panel, whatever the config says.
        return false;
    }

    @Override
    public boolean canTogglePlay() {
        if (locked) {
            return false;
        }

        long config = this.config.getPortraitGestureConfig();
        if (config == -1) {
            return true;
        } else {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(config), 32L);
        }
    }

    @Override
    public boolean canTogglePanel() {
        // Unlike the other checks this one ignores locked, so panel toggling stays possible while
        // the controls are locked.
        long config = this.config.getPortraitGestureConfig();
        if (config == -1) {
            return true;
        } else {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(config), 16L);
        }
    }

    // Hides the panel and the lock button once the auto-hide delay has passed.
    private final Runnable hideRunnable = () -> {
        // Skipped when the activity is null or finishing, so views of a closing activity are not
        // touched.
        if (activity != null && !activity.isFinishing()) {
            hideComponents();
            hideLockView();
        }
    };

    @Override
    public boolean isShowing() {
        // The panel counts as showing if the lock button, the top or the bottom component is
        // visible, so while locked the visible lock button alone keeps it showing.
        boolean topShowing = false;
        boolean bottomShowing = false;

        if (topComponent != null) {
            topShowing = topComponent.isShowing();
        }

        if (bottomComponent != null) {
            bottomShowing = bottomComponent.isShowing();
        }

        boolean lockShowing = lockView != null && lockView.getVisibility() == View.VISIBLE;
        return lockShowing || topShowing || bottomShowing;
    }

    @Override
    public void showPanel() {
        super.showPanel();
        checkPinchAvailable();
        // checkPinchAvailable only creates or hides the button; this line makes it visible
        // whenever locking is enabled, including while locked. The top and bottom components stay
        // hidden while locked, but the timer restarts in both cases.
        if (lockView != null && config != null && config.isLockPortraitEnable()) lockView.setVisibility(View.VISIBLE);

        if (!locked) {
            if (topComponent != null) {
                topComponent.showComponent();
            }
            if (bottomComponent != null) {
                bottomComponent.showComponent();
            }

            if (panelListener != null) {
                panelListener.onViewDestroyed();
            }
        }

        scheduleAutoHide();
    }

    @Override
    public void hidePanel() {
        hideComponents();
        hideLockView();
    }

    public void setFullscreenPanelListener(PanelLifecycle panelListener) {
        this.panelListener = panelListener;
    }

    @Override
    public void setFullscreenMode(boolean isFullMode) {
        // Leaving full mode cancels the auto-hide and pauses playback; entering it restarts the
        // timer and starts playback.
        if (!isFullMode) {
            MainThreadHandler.getInstance().removeCallback(hideRunnable);
        } else {
            scheduleAutoHide();
        }

        if (isFullMode) {
            player.start();
        } else {
            player.pause();
        }
    }

    public void setPlayButtonState(boolean isPlaying) {
        IPortraitComponentContract.IPortraitPanelBottomComponent component = this.bottomComponent;
        if (component != null) {
            component.updatePlayBtnState(isPlaying);
        }
    }

    private void scheduleAutoHide() {
        // Removing before posting keeps at most one pending hide, so each call restarts the full
        // 5000 ms delay instead of stacking callbacks.
        MainThreadHandler.getInstance().removeCallback(hideRunnable);
        MainThreadHandler.getInstance().postDelayed(hideRunnable, 5000L);
    }

    @Override
    public IVideoViewPlayer getPlayer() {
        return player;
    }

    @Override
    public long getBufferLength() {
        return player.getBufferLength();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public FullVideoView getPlayerController() {
        return controller;
    }

    @Override
    public void setComponentEnabled(int component, boolean enable) {
        // Both components are told whether component equals 2. Only component 1 with enable true
        // shows the panel, after pushing the current position to the progress bar; every other
        // combination hides it.
        if (topComponent != null) {
            topComponent.onConfigurationChanged(component == 2);
        }

        if (bottomComponent != null) {
            bottomComponent.onConfigurationChanged(component == 2);
        }

        if (component == 1) {

            if (enable) {
                onProgressChanged(player.getCurrentPosition());
                showPanel();
            } else {
                hidePanel();
            }
        } else {
            hidePanel();
        }
    }

    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        return clickListener;
    }

    @Override
    public ViewGroup getTopContainer() {
        return landscapeContainer;
    }

    @Override
    public ViewGroup getBottomContainer() {
        return container;
    }

    @Override
    public void setCurrentState(int state) {
        // The state value is passed to showSeekPopup and also stored as the seek position.
        showSeekPopup(state);
        seekPosition = state;
    }

    @Override
    public void setTouchBlocked(boolean block) {
        // isLocked here reports whether the right panel is shown; if so, the control panel is
        // shown before the right panel is asked to hide with the block flag.
        RightPanelController util = rightPanel;
        if (isLocked()) {
            this.showPanel();
        }
        if (util != null) {
            util.hidePanelAnimated(block);
        }
    }

    @Override
    public boolean isLocked() {
        RightPanelController util = rightPanel;
        if (util != null) {
            return util.isPanelShown();
        }

        return false;
    }

    @Override
    public void showRightPanel(int tab) {
        // Selects the requested tab in the right panel, then hides the control overlay whether or
        // not the right panel exists.
        RightPanelController util = rightPanel;
        if (util != null){
            util.selectPresenter(tab, true);
        }

        hidePanel();
    }

    @Override
    public void onSingleTap() {
        super.onSingleTap();
        // isShowing is read after super.onSingleTap, so the reported state is the one left by the
        // base handling.
        IPlayerComponentClickListener l = getPlayerComponentClickListener();
        if (l != null) {
            GestureEvent event = new GestureEvent(31);
            event.setPanelShowing(isShowing());
            l.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(16L), event);
        }
    }

    @Override
    public void onStartToSeek(int start) {
        seekPosition = start;
    }

    @Override
    public void onSeekProgress(int seconds, int end) {
        // When seeking is refused the whole update is dropped; otherwise the bottom bar shows
        // seekPosition, not the seconds argument.
        if (canSeek()) {
            super.onSeekProgress(seconds, end);
            IPortraitComponentContract.IPortraitPanelBottomComponent component = this.bottomComponent;
            if (component != null) {
                component.updateProgress(seekPosition);
            }
        }
    }

    @Override
    public void onVolumeEnd(int id, float volume) {
        super.onVolumeEnd(id, volume);
        IPlayerComponentClickListener l = getPlayerComponentClickListener();
        if (l != null) {
            GestureEvent event = new GestureEvent(id, (int) volume);
            l.onPlayerComponentClicked(64L, event);
        }
    }

    @Override
    public void onStopToSeek(int end) {
        // After seeking to the end point, playback resumes if the player was paused, then popups
        // close. The cast expects the player state to be a BaseState; any other type throws
        // ClassCastException.
        player.seekTo(end);
        BaseState state = (BaseState) player.getCurrentState();
        if (state.isOnPaused()) {
            player.start();
        }
        hideAllPopups();
    }

    @Override
    public void onSeekEnd(int which, int durationEnd) {
        // The listener is notified before super.onSeekEnd runs, so the event carries the
        // seekPosition recorded at that moment.
        IPlayerComponentClickListener l = getPlayerComponentClickListener();
        if (l != null) {
            GestureEvent event = new GestureEvent(which, durationEnd, seekPosition);
            l.onPlayerComponentClicked(256L, event);
        }
        super.onSeekEnd(which, durationEnd);
    }

    @Override
    public void onSwipeReleased(int which) {
        // Touch is blocked only for a release with which equal to 62; isSwipeHandlingEnabled
        // always returns true in this class.
        if (isSwipeHandlingEnabled() && which == 62) {
            setTouchBlocked(true);
        }
    }

    @Override
    public void onBrightnessEnd(int id, float brightness) {
        super.onBrightnessEnd(id, brightness);
        IPlayerComponentClickListener l = getPlayerComponentClickListener();
        if (l != null) {
            GestureEvent event = new GestureEvent(id, (int) brightness);
            l.onPlayerComponentClicked(128L, event);
        }
    }

    @Override
    public void togglePlayPause() {
        // The state is read before super.togglePlayPause, so the event's flag tells whether
        // playback was running before the toggle.
        BaseState state = (BaseState) player.getCurrentState();
        IPlayerComponentClickListener l = getPlayerComponentClickListener();
        if (l != null) {
            GestureEvent event = new GestureEvent(32, !state.isOnPaused());
            l.onPlayerComponentClicked(32L, event);
        }
        super.togglePlayPause();
    }

    @Override
    protected void onShowPanelRequested() {
        // Each init method builds its part only once, so repeated show requests reuse the existing
        // components.
        initTopComponent();
        initBottomComponent();
        initRightPanel();
    }

    @Override
    protected void onHidePanelRequested() {
        setTouchBlocked(true);
    }

    public void setConfig(@NonNull VideoViewConfig config) {
        // Replaces the config, ensures the components exist, then reconfigures them. Each
        // component keeps the visibility it reports after reconfiguration, and the timer restarts
        // only if one of them is visible.
        this.config = config;
        setController(config.getIBaseVideoView());
        // Must follow the config assignment, because the init methods read the new config.
        onShowPanelRequested();
        boolean showTop = false, showBottom = false;

        if (topComponent != null) {
            topComponent.configureComponent(this.config.getPortraitTopConfig(), this.config.getPortraitTopComponent());
            showTop = topComponent.isShowing();
            if (showTop) {
                topComponent.showComponent();
            } else {
                topComponent.hideComponent();
            }
        }

        if (bottomComponent != null) {
            bottomComponent.configureComponent(this.config.getPortraitBottomConfig(), this.config.getPortraitBottomComponent());
            showBottom = bottomComponent.isShowing();
            if (showBottom) {
                bottomComponent.showComponent();
            } else {
                bottomComponent.hideComponent();
            }
        }

        // Runs after the components, so the lock button follows the new lock setting.
        checkPinchAvailable();
        if (showTop || showBottom) {
            scheduleAutoHide();
        }
    }

    public void setClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onProgressChanged(long curPos) {
        IPortraitComponentContract.IPortraitPanelBottomComponent component = this.bottomComponent;
        // Playback ticks are ignored while isSeeking, so they do not overwrite the position being
        // dragged.
        if (component != null && !isSeeking) {
            component.updateProgress(curPos);
        }
    }

    @Override
    public void onActivityDestroy() {
        // Cancels the pending auto-hide and releases the top and bottom components when the
        // activity is destroyed.
        releaseComponents();
    }

    /**
     * onSwipeReleased consults this before blocking touch; here it is always true.
     */
    public boolean isSwipeHandlingEnabled() {
        return true;
    }
}

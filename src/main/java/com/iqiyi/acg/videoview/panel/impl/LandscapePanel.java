/*
 * Drives the landscape overlay of a video player: top and bottom presenter components, a
 * right-side panel and an optional lock button, all placed in containers taken from
 * BadaPlayerContainer. The presenters and the right panel are created lazily through
 * onShowPanelRequested, which applyConfig also runs, and VideoViewConfig decides their components
 * and which gestures are allowed through a bitmask. showPanel shows the lock button and, unless
 * locked, the presenters, then arms one shared hideRunnable on the main-thread handler that hides
 * everything five seconds later. captureClick, setFullscreenMode, togglePlayPause and the lock
 * button re-arm or cancel that same runnable. Gesture callbacks from BasePanel are gated by the
 * can* checks and reported to the registered IPlayerComponentClickListener as numeric ids with
 * GestureEvent payloads.
 */
package com.iqiyi.acg.videoview.panel.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videoview.panel.BasePanel;
import com.iqiyi.acg.videoview.panel.PanelClickHost;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;
import com.iqiyi.acg.videoview.panel.viewcomponent.GestureEvent;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelController;
import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.LandscapeBaseBottomPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.LandscapeBaseTopPresenter;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * Acts as the PanelClickHost for the presenters and RightPanelController, which all receive this
 * panel in their constructors.
 */
public class LandscapePanel extends BasePanel implements PanelClickHost
{
    private RightPanelController rightPanel;
    private ILandscapeComponentContract.ILandscapeTopPresenter topPresenter;
    private ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter;
    /**
     * One runnable instance is shared by scheduleHide, hideComponents, release, setFullscreenMode
     * and togglePlayPause, so removing it cancels whichever of them posted it; the activity check
     * makes a run after release do nothing.
     */
    private final Runnable hideRunnable = () -> {
        if (activity != null && !activity.isFinishing()) {
            hideComponents();

            hideLockView();
        }
    };
    private IPlayerComponentClickListener clickListener;
    private PanelLifecycle callback;
    private ImageView lockView;
    private ViewGroup extraUiContainer;
    private VideoViewConfig config;
    /**
     * Flipped only by the lock button; while true, seek, brightness, volume, play toggling and
     * speed boost are refused, and showPanel brings back only the lock button.
     */
    private boolean locked = false;


    /**
     * With a null container, config stays null and the panel attaches to whatever container
     * BasePanel already holds.
     */
    public LandscapePanel(Activity activity, BadaPlayerContainer container) {
        super(activity);
        if (container != null) {
            this.container = container.getAnchorLandscapeControl();
            extraUiContainer = container.getLandscapeExtraUiContainer();
            this.config = container.getVideoViewConfig();
            this.setController(config.getIBaseVideoView());
        }

        attachContainer(this.container);
    }

    /**
     * Creates the button at most once, and only when the config enables landscape locking and the
     * activity is still set, so repeated calls from showPanel and applyConfig reuse it; it sits
     * vertically centred with a 16dp left margin.
     */
    private void addLockView() {
        if (config != null && config.isLockLandscapeEnable() && activity != null ) {
            if (lockView == null) {
                lockView = new ImageView(activity);
                lockView.setId(R.id.player_lock_view_landscape);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                int margin = DisplayUtils.dpToPxSafe(activity, 16f);
                lp.setMargins(margin, 0, 0, 0);
                lockView.setImageResource(R.drawable.player_lockscreen_selector);
                lockView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                lockView.setSelected(locked);
                container.addView(lockView, lp);
                lockView.setOnClickListener(v -> {
                    // The listener receives the fixed id 32768 and the new lock state. Locking
                    // hides the presenters but leaves the button until the scheduled hide;
                    // unlocking shows the whole panel again.
                    locked = !locked;
                    if (getPlayerComponentClickListener() != null) {
                        getPlayerComponentClickListener().onPlayerComponentClicked(
                                32768L, Boolean.valueOf(locked));
                    }

                    lockView.setSelected(locked);
                    if (locked) {
                        hideComponents();
                        scheduleHide();
                    } else {
                        showPanel();
                    }
                });
            }
        }
    }

    private void hideLockView() {
        if (lockView != null) {
            lockView.setVisibility(View.GONE);
        }
    }

    private void hideComponents() {
        // Cancelling first means a later scheduleHide starts a fresh countdown; the lock button is
        // not touched here, so hidePanel and hideRunnable hide it separately.
        MainThreadHandler.getInstance().removeCallback(hideRunnable);

        if (topPresenter != null) {
            topPresenter.hideComponent();
        }

        if (bottomPresenter != null) {
            bottomPresenter.hideComponent();
        }

        if (callback != null) {
            callback.onViewCreated();
        }
    }

    /**
     * The three init methods create their object only once and read config, so config must be set
     * before they run.
     */
    private void initBottomPresenter() {
        if (bottomPresenter == null) {
            bottomPresenter = new LandscapeBaseBottomPresenter(activity, this);
            bottomPresenter.initComponent(config.getLandscapeBottomConfig(), config.getLandscapeBottomComponent());
        }
    }

    private void initRightPanel() {
        if (rightPanel == null) {
            rightPanel = new RightPanelController(activity, this);
            rightPanel.bindContainer();
        }
    }

    private void initTopPresenter() {
        if (topPresenter == null) {
            topPresenter = new LandscapeBaseTopPresenter(activity, this);
            topPresenter.initComponent(config.getLandscapeTopConfig(), config.getLandscapeTopComponent());
        }
    }

    public void reset() {

    }

    private void release() {
        // Clearing activity makes any later hideRunnable a no-op and stops addLockView from
        // creating the button.
        MainThreadHandler.getInstance().removeCallback(hideRunnable);
        activity = null;
    }

    // Hides the panel again after five seconds.
    private void scheduleHide() {
        // Removing before posting keeps a single pending hide, so each call restarts the countdown
        // from the full 5000 ms.
        MainThreadHandler.getInstance().removeCallback(hideRunnable);
        MainThreadHandler.getInstance().postDelayed(hideRunnable, 5000);
    }


    @Override
    public boolean canSeek()  {
        // A gesture config of -1 means nothing is restricted. Otherwise the mask from
        // ComponentSpec.getComponent is tested for one bit per gesture: 256 here, 64 brightness,
        // 32 play toggle, 16 panel toggle, 128 volume, 512 speed boost. For a mask of 496 every
        // check passes except canBoostSpeed.
        if (locked) {
            return false;
        }

        long gestureConfig = config.getLandscapeGestureConfig();
        if (gestureConfig != -1L) {
            long gestureEnable = ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(gestureEnable, 256L);
        }
        return true;
    }

    @Override
    public boolean isBlocked() {
        // The panel counts as blocked exactly while the right panel is open.
        if (rightPanel != null) {
            return rightPanel.isPanelShown();
        }
        return false;
    }

    @Override
    public boolean isLocked() {
        // When the top presenter exists and the panel is showing, this hands it a back event and
        // reports true; otherwise it reports whether the right panel is open.
        if (topPresenter != null && isShowing()) {
            topPresenter.onBackEvent();
            return true;
        }
        return isBlocked();
    }

    @Override
    public void showPanel() {
        super.showPanel();
        // The lock button is shown even while locked, so the user can unlock; the presenters
        // appear only when unlocked.
        addLockView();
        if (lockView != null) {
            lockView.setVisibility(View.VISIBLE);
        }
        if (!locked) {
            if (topPresenter != null) {
                topPresenter.showComponent();
            }

            if (bottomPresenter != null) {
                bottomPresenter.showComponent();
            }

            if (callback != null) {
                callback.onViewDestroyed();
            }
        }
        // The timer is armed in both states, so a locked panel's lock button also disappears after
        // the delay.
        scheduleHide();
    }

    public void initGestures()  {
        // Each of these four methods asks the bottom presenter to refresh text for a spec built
        // from one fixed flag, and does nothing before the presenter exists.
        if (bottomPresenter != null) {
            long subComps = ComponentSpec.makeLandscapeComponentSpec(16777216L);
            bottomPresenter.updateComponentText(subComps);
        }

    }

    public void reInit()  {
        if (bottomPresenter != null) {
            long subComps = ComponentSpec.makeLandscapeComponentSpec(33554432L);
            bottomPresenter.updateComponentText(subComps);
        }
    }

    public void refreshSubtitleText() {
        if (bottomPresenter != null) {
            long subComps = ComponentSpec.makeLandscapeComponentSpec(134217728L);
            bottomPresenter.updateComponentText(subComps);
        }
    }

    public void refreshEpisodeText() {
        if (bottomPresenter != null) {
            long subComps = ComponentSpec.makeLandscapeComponentSpec(67108864L);
            bottomPresenter.updateComponentText(subComps);
        }
    }

    public void setPlayerCallback(PanelLifecycle callback) {
        this.callback = callback;
    }

    @Override
    public void setFullscreenMode(boolean fullscreen) {
        // Leaving fullscreen cancels the pending hide so the overlay stays as it is; entering
        // fullscreen restarts the countdown.
        if(!fullscreen){
            MainThreadHandler.getInstance().removeCallback(hideRunnable);
        } else {
            scheduleHide();
        }
    }

    @Override
    public void captureClick() {
        // Any captured click restarts the hide countdown.
        scheduleHide();
    }

    public void setPlayButtonState(boolean isPlay) {
        if (bottomPresenter != null) {
            bottomPresenter.updatePlayBtnState(isPlay);
        }
    }

    @Override
    public IVideoViewPlayer getPlayer() {
        return player;
    }

    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        return clickListener;
    }

    @Override
    public void togglePlayPause() {
        // When the activity is a DownloadView whose download state is neither 2 nor -1, the tap is
        // handled as a single tap and playback is not toggled.
        if (activity instanceof DownloadView
                && (((DownloadView) activity).getDownloadState() != 2
                && ((DownloadView) activity).getDownloadState() != -1)) {
            onSingleTap();
            return;
        }
        // The event carries the state from before the toggle; when playback was paused and is
        // about to start, a hide is posted so the overlay leaves on its own.
        boolean isPlay = player.isPlaying();
        if (getPlayerComponentClickListener() != null) {
            GestureEvent gestureEvent = new GestureEvent(32, isPlay);
            getPlayerComponentClickListener().onPlayerComponentClicked(32L, gestureEvent);
        }
        if (!isPlay) {
            MainThreadHandler.getInstance().postDelayed(hideRunnable, 5000);
        }
        super.togglePlayPause();
    }

    @Override
    public void hidePanel() {
        hideLockView();
        hideComponents();
    }

    @Override
    public boolean isShowing() {
        // The panel counts as showing if any one of the lock button, top presenter or bottom
        // presenter is visible.
        boolean isTopShowing = topPresenter != null ? topPresenter.isShowing() : false;
        boolean isBottomShowing = bottomPresenter != null ? bottomPresenter.isShowing() : false;
        boolean isLockViewVisible = lockView != null && lockView.getVisibility() == View.VISIBLE;

        return isLockViewVisible || isTopShowing || isBottomShowing;
    }

    @Override
    public ViewGroup getTopContainer() {
        // Top-aligned views go into the extra UI container, while bottom views share the anchor
        // control container.
        return extraUiContainer;
    }

    @Override
    public ViewGroup getBottomContainer() {
        return container;
    }

    @Override
    public void onSingleTap() {
        // This branch requires the activity to implement VideoDetailView as well. Both branches
        // report the same id with event 31 and differ only in whether the base single-tap handling
        // runs.
        if (activity instanceof DownloadView
                && ((VideoDetailView) activity).getVideoMode() == 0
                && ((DownloadView) activity).getDownloadState() != 2
                && ((DownloadView) activity).getDownloadState() != -1) {
            if (getPlayerComponentClickListener() != null) {
                long id = ComponentSpec.makeLandscapeComponentSpec(16L);
                getPlayerComponentClickListener().onPlayerComponentClicked(id, new GestureEvent(31));
            }
            return;
        }
        super.onSingleTap();
        if (getPlayerComponentClickListener() != null) {
            long id = ComponentSpec.makeLandscapeComponentSpec(16L);
            getPlayerComponentClickListener().onPlayerComponentClicked(id, new GestureEvent(31));
        }
    }

    @Override
    public void onActivityDestroy() {
        release();
    }

    @Override
    public void onProgressChanged(long progress) {
        // Progress updates are skipped during a drag so they do not overwrite the position the
        // user is seeking to.
        if(bottomPresenter != null&&!this.isSeeking){
            bottomPresenter.updateProgress(progress);
        }
    }

    @Override
    public void onStartToSeek(int progress) {
        // seekPosition is later read by onSeekProgress, onSeekEnd and setCurrentState.
        this.seekPosition = progress;
    }


    @Override
    public void onStopToSeek(int progress) {
        if(player!=null) {
            player.seekTo(progress);
            // After seeking, a paused player is started again; the current state must be a
            // BaseState for this cast to succeed.
            if(((BaseState)player.getCurrentState()).isOnPaused()){
                player.start();
            }
        }
        hideAllPopups();
    }

    @Override
    public void showRightPanel(int leftMargin) {
        if (rightPanel != null) {
            rightPanel.selectPresenter(leftMargin, true);
        }

        // The main panel is hidden after the right panel opens, so the two are never visible
        // together.
        hidePanel();
    }

    @Override
    protected void onHidePanelRequested() {
        // setTouchBlocked acts only while the right panel is open: it closes it, animated, and
        // shows the main panel.
        setTouchBlocked(true);
    }

    @Override
    protected void onShowPanelRequested() {
        // Order matters only in that all three exist before applyConfig reconfigures them; each
        // call is a no-op once its object exists.
        initTopPresenter();
        initBottomPresenter();
        initRightPanel();
    }

    @Override
    public boolean canAdjustBrightness() {
        if (locked) {
            return false;
        }

        long gestureConfig = config.getLandscapeGestureConfig();
        if (gestureConfig != -1L) {
            long gestureEnable = ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(gestureEnable, 64L);
        }
        return true;
    }

    @Override
    public boolean canTogglePlay() {
        if (locked) {
            return false;
        }

        long gestureConfig = config.getLandscapeGestureConfig();
        if (gestureConfig != -1L) {
            long gestureEnable = ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(gestureEnable, 32L);
        }
        return true;
    }

    @Override
    public boolean canTogglePanel() {
        // No lock check here, so tapping can still toggle the panel while locked.
        long gestureConfig = config.getLandscapeGestureConfig();
        if (gestureConfig != -1L) {
            long gestureEnable = ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(gestureEnable, 16L);
        }
        return true;
    }

    @Override
    public void setComponentEnabled(int type, boolean hidePanel) {
        // Type 2 makes the container visible; with the flag set, the panel is shown and the bottom
        // bar is synced to the player's current position at once. Any other type hides the
        // container and the panel.
        if (type == 2) {
            if(container!=null) {
                container.setVisibility(View.VISIBLE);
            }
            if (hidePanel) {
                showPanel();
                onProgressChanged(player.getCurrentPosition());
            } else {
                hidePanel();
            }
        } else {
            if(container!=null) {
                container.setVisibility(View.GONE);
            }
            hidePanel();
            // Closes an open right panel through hidePanelAnimated(false) without showing the panel again.
            if (isBlocked()) {
                rightPanel.hidePanelAnimated(false);
            }
        }
    }

    @Override
    public boolean canAdjustVolume() {
        if (locked) {
            return false;
        }
        long gestureConfig = config.getLandscapeGestureConfig();
        if (gestureConfig != -1L) {
            long gestureEnable = ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(gestureEnable, 128L);
        }
        return true;
    }

    @Override
    public void onBrightnessEnd(int gesture, float brightness) {
        super.onBrightnessEnd(gesture, brightness);
        if (getPlayerComponentClickListener() != null) {
            // Reports id 64; brightness is truncated toward zero, so 37.9 is sent as 37.
            getPlayerComponentClickListener().onPlayerComponentClicked(64L, new GestureEvent(gesture, (int) brightness));
        }
    }

    @Override
    public FullVideoView getPlayerController() {
        return controller;
    }

    @Override
    public void onSeekProgress(int newProgress, int totalLength) {
        // The bottom bar receives seekPosition after the base class has handled the new progress,
        // and only when seeking is allowed.
        if (canSeek()) {
            super.onSeekProgress(newProgress, totalLength);
            if (bottomPresenter != null) {
                bottomPresenter.updateProgress(seekPosition);
            }
        }
    }

    @Override
    public boolean canBoostSpeed() {
        if (locked) {
            return false;
        }

        long gestureConfig = config.getLandscapeGestureConfig();
        if (gestureConfig != -1L) {
            long gestureEnable = ComponentSpec.getComponent(gestureConfig);
            return ComponentsHelper.isEnable(gestureEnable, 512L);
        }
        return true;
    }

    public void applyConfig(VideoViewConfig config) {
        // Replaces the config, creates any missing presenters, and reconfigures each one with the
        // new components.
        this.config = config;
        this.setController(config.getIBaseVideoView());

        onShowPanelRequested();
        if (topPresenter != null) {
            topPresenter.configureComponent(this.config.getLandscapeTopConfig(), this.config.getLandscapeTopComponent());
            // Re-applying the current visibility makes newly configured components match what was
            // already on screen.
            if (topPresenter.isShowing()) {
                topPresenter.showComponent();
            } else {
                topPresenter.hideComponent();
            }
        }

        if (bottomPresenter != null) {
            bottomPresenter.configureComponent(this.config.getLandscapeBottomConfig(), this.config.getLandscapeBottomComponent());
            if (bottomPresenter.isShowing()) {
                bottomPresenter.showComponent();
            } else {
                bottomPresenter.hideComponent();
            }
        }

        // Adds the lock button if the new config enables it and none exists yet.
        addLockView();
    }

    @Override
    public void onVolumeEnd(int gesture, float volume) {
        super.onVolumeEnd(gesture, volume);
        if (getPlayerComponentClickListener() != null) {
            // Reports id 128 with the volume truncated to an int in the same way as brightness.
            getPlayerComponentClickListener().onPlayerComponentClicked(128L, new GestureEvent(gesture, (int) volume));
        }
    }


    @Override
    public void setTouchBlocked(boolean state) {
        if (isBlocked()) {
            if (rightPanel != null) {
                // The state argument is passed on as the animation flag for closing the right
                // panel.
                rightPanel.hidePanelAnimated(state);
            }
            showPanel();
        }
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSeekEnd(int oldProgress, int newProgress) {
        if (getPlayerComponentClickListener() != null) {
            // The listener receives both progresses and seekPosition before the base class
            // finishes the seek.
            getPlayerComponentClickListener().onPlayerComponentClicked(256L, new GestureEvent(oldProgress, newProgress, seekPosition));
        }

        super.onSeekEnd(oldProgress, newProgress);
    }

    @Override
    public boolean canShowSeekPanel() {
        // Always true, so onScale depends only on the player being present.
        return true;
    }

    @Override
    public void onScale(int type, float value) {
        if (canShowSeekPanel() && player != null) {
            // Scale gestures are forwarded to player.setVolume with their type and value
            // unchanged.
            player.setVolume(type, value);
        }
    }

    @Override
    public void setCurrentState(int pos) {
        // Shows the seek popup at pos and keeps pos as the seek position used by later seek
        // callbacks.
        showSeekPopup(pos);
        seekPosition = pos;
    }

    @Override
    protected void attachTipView(View tip) {
        // Tips are centred horizontally 70dp below the container's top; a null container or tip is
        // ignored.
        if (container != null && tip != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.topMargin = DisplayUtils.dpToPxSafe(activity, 70f);
            container.addView(tip, lp);
        }
    }
}

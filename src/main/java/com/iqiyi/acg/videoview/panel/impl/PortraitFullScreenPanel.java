/*
 * Drives the portrait full-screen player overlay: a top and a bottom control component, a lock
 * button, and a speed-change tip, all placed in containers taken from the player container. The
 * two components are created lazily by onShowPanelRequested and updated by showPanel, hidePanel
 * and the progress callbacks. Gesture checks read a bitmask from VideoViewConfig and, except for
 * panel toggling, return false while the lock is on. Gestures, taps and lock clicks are reported
 * to the click listener with a numeric spec. applyConfig swaps in a new config and re-applies it
 * to existing components, and onActivityDestroy releases them.
 */
package com.iqiyi.acg.videoview.panel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videoview.panel.BasePanel;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;
import com.iqiyi.acg.videoview.panel.TrackPlayerInfo;
import com.iqiyi.acg.videoview.panel.viewcomponent.GestureEvent;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull.PortraitFullScreenPanelBottomComponent;
import com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull.PortraitFullScreenPanelTopComponent;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.mode.PlayerRate;

public class PortraitFullScreenPanel extends BasePanel implements TrackPlayerInfo {
    /**
     * Returned as the top container, while the portrait full-screen anchor (container) serves as
     * the bottom container and hosts the lock button and tips.
     */
    private ViewGroup landscapeUiContainer;
    private IPortraitComponentContract.IPortraitFullScreenPanelTopComponent topComponent;
    private IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent bottomComponent;

    /**
     * Told onViewDestroyed when the components are shown unlocked, and onViewCreated when they are
     * hidden; cleared on release.
     */
    private PanelLifecycle panelController;

    /**
     * Toggled only by the lock button's click handler. While true, showPanel reveals just the lock
     * button and most gesture checks return false.
     */
    private boolean locked = false;
    private ImageView lockView;

    private IPlayerComponentClickListener clickListener;

    private VideoViewConfig videoViewConfig;

    /**
     * With a null playerContainer, container and videoViewConfig stay unset. The gesture checks
     * and lazy component creation read videoViewConfig without a null check, so applyConfig must
     * supply one before they run.
     */
    public PortraitFullScreenPanel(Activity activity, BadaPlayerContainer playerContainer) {
        super(activity);
        if (playerContainer != null) {
            this.container = playerContainer.getAnchorPortraitFullScreenControl();
            landscapeUiContainer = playerContainer.getLandscapeExtraUiContainer();
            videoViewConfig = playerContainer.getVideoViewConfig();
            setController(videoViewConfig.getIBaseVideoView());
        }
        attachContainer(container);
    }

    public void setPanelController(PanelLifecycle panelController) {
        this.panelController = panelController;
    }

    @Override
    public void setComponentEnabled(int mode, boolean enable) {
        if (topComponent != null) {
            topComponent.onConfigurationChanged(mode == Configuration.ORIENTATION_LANDSCAPE);
        }

        if (bottomComponent != null) {
            bottomComponent.onConfigurationChanged(mode == Configuration.ORIENTATION_LANDSCAPE);
        }

        if (mode == Configuration.ORIENTATION_PORTRAIT) {
            showPanel();
            onProgressChanged(player.getCurrentPosition());
        } else {
            hidePanel();
        }
    }

    private void initTopComponent() {
        // Created once. Later config changes go through configureComponent in applyConfig, not
        // through initComponent.
        if (topComponent == null) {
            topComponent = new PortraitFullScreenPanelTopComponent(this);
            topComponent.initComponent(videoViewConfig.getPortraitFullScreenTopConfig(), videoViewConfig.getPortraitFullScreenTopComponent());
        }
    }

    private void initBottomComponent() {
        if (bottomComponent == null) {
            bottomComponent = new PortraitFullScreenPanelBottomComponent(this);
            bottomComponent.initComponent(videoViewConfig.getPortraitFullScreenBottomConfig(), videoViewConfig.getPortraitFullScreenBottomComponent());
        }
    }

    /**
     * Components set to null here are rebuilt on the next onShowPanelRequested, using whatever
     * videoViewConfig holds at that time.
     */
    private void releaseComponents() {
        panelController = null;
        if (topComponent != null) {
            topComponent.release();
            topComponent = null;
        }
        if (bottomComponent != null) {
            bottomComponent.release();
            bottomComponent = null;
        }
    }

    /**
     * Speed-change tip, inflated on first use by onRateChange and hidden by hideTipRunnable,
     * onRateChangeFail or hidePanelAndTips.
     */
    private View tipView2;
    private TextView tipText2;

    @Override
    protected void attachTipView(View v) {
        // Places tips centred horizontally, 80dp below the top of container; onRateChange uses the
        // same layout for tipView2.
        if (container != null && v != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            lp.topMargin = DisplayUtils.dpToPxSafe(activity, 80.0F);
            container.addView(v, lp);
        }
    }

    /**
     * Posted with a 1500 ms delay after a successful rate change, and also run directly by
     * hidePanelAndTips.
     */
    private final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipView2 != null) {
                tipView2.setVisibility(View.GONE);
            }
        }
    };

    /** The lock button's state: while locked, gestures and taps leave the panel alone. */
    @Override
    public boolean isLocked() {
        return locked;
    }

    public boolean canToggleFullScreen() {
        return false;
    }

    @Override
    public boolean canTogglePlay() {
        if (locked) {
            return false;
        }

        long portraitFullScreenGestureConfig = videoViewConfig.getPortraitFullScreenGestureConfig();

        // -1 means no gesture config is set, so every gesture is allowed
        if (portraitFullScreenGestureConfig != -1L) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(portraitFullScreenGestureConfig), 32L);
        }

        return true;
    }

    @Override
    public boolean canTogglePanel() {
        long portraitFullScreenGestureConfig = videoViewConfig.getPortraitFullScreenGestureConfig();

        if (portraitFullScreenGestureConfig != -1L) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(portraitFullScreenGestureConfig), 16L);
        }

        return true;
    }

    @Override
    public boolean canAdjustBrightness() {
        if (locked) {
            return false;
        }

        long portraitFullScreenGestureConfig = videoViewConfig.getPortraitFullScreenGestureConfig();

        if (portraitFullScreenGestureConfig != -1L) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(portraitFullScreenGestureConfig), 64L);
        }

        return true;
    }

    @Override
    public boolean canAdjustVolume() {
        if (locked) {
            return false;
        }

        long portraitFullScreenGestureConfig = videoViewConfig.getPortraitFullScreenGestureConfig();

        if (portraitFullScreenGestureConfig != -1L) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(portraitFullScreenGestureConfig), 128L);
        }

        return true;
    }

    @Override
    public boolean canSeek() {
        if (locked) {
            return false;
        }

        long portraitFullScreenGestureConfig = videoViewConfig.getPortraitFullScreenGestureConfig();

        if (portraitFullScreenGestureConfig != -1L) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(portraitFullScreenGestureConfig), 256L);
        }

        return true;
    }

    @Override
    public boolean canBoostSpeed() {
        if (locked) {
            return false;
        }

        long portraitFullScreenGestureConfig = videoViewConfig.getPortraitFullScreenGestureConfig();

        if (portraitFullScreenGestureConfig != -1L) {
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(portraitFullScreenGestureConfig), 512L);
        }

        return true;
    }

    @Override
    public boolean canShowSeekPanel() {
        return false;
    }

    @Override
    public void setFullscreenMode(boolean currentMode) {
        // true starts playback and false pauses it; the panel's own visibility is not changed.
        if (currentMode) {
            player.start();
        } else {
            player.pause();
        }
    }

    @Override
    protected void onHidePanelRequested() {
        setTouchBlocked(true);
    }

    @Override
    protected void onShowPanelRequested() {
        initTopComponent();

        initBottomComponent();
    }

    @Override
    public void onStartToSeek(int range) {
        // The drag begins from the given value, which later seek updates and the bottom bar read.
        seekPosition = range;
    }

    @Override
    public void onSeekProgress(int direction, int offset) {
        // Drags are ignored while locked or when the seek bit is off, so the bottom bar does not
        // move either.
        if (! canSeek()) {
            return;
        }

        // After the base class handles the drag, the bottom bar shows seekPosition instead of
        // playback progress.
        super.onSeekProgress(direction, offset);
        if (bottomComponent != null) {
            bottomComponent.updateProgress(seekPosition);
        }
    }

    @Override
    public void onStopToSeek(int nextPosition) {
        // Playback resumes if the player was paused, so finishing a drag always leaves it playing.
        // The state is cast to BaseState, so the player must report that type.
        player.seekTo(nextPosition);

        BaseState playerState = (BaseState) player.getCurrentState();
        if (playerState.isOnPaused()) {
            player.start();
        }

        hideAllPopups();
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
    public long getBufferLength() {
        return player.getBufferLength();
    }

    public void updatePlayButton(boolean showPause) {
        if (bottomComponent != null) {
            bottomComponent.updatePlayBtnState(showPause);
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void hidePanel() {
        if (topComponent != null) {
            topComponent.hideComponent();
        }

        if (bottomComponent != null) {
            bottomComponent.hideComponent();
        }

        if (panelController != null) {
            panelController.onViewCreated();
        }

        checkPinchAvailable();
    }

    @Override
    public void hidePanelAndTips() {
        super.hidePanelAndTips();
        hideTipRunnable.run();
    }

    @Override
    public boolean isShowing() {
        boolean hasTopPanel = false;

        if (topComponent != null) {
            hasTopPanel = topComponent.isShowing();
        }

        boolean hasBottomPanel = false;
        if (bottomComponent != null) {
            hasBottomPanel = bottomComponent.isShowing();
        }

        boolean hasLockPopup = false;
        ImageView viewById = lockView;
        if (viewById != null) {
            hasLockPopup = viewById.getVisibility() == View.VISIBLE;
        }

        return hasLockPopup || hasTopPanel || hasBottomPanel ;
    }

    @Override
    public IVideoViewPlayer getPlayer() {
        return player;
    }

    @Override
    public void togglePlayPause() {
        // The event is built before the base toggle, so its flag is true when playback was running
        // before the tap, and false when paused.
        BaseState playerState = (BaseState) player.getCurrentState();
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(32L, new GestureEvent(32, ! playerState.isOnPaused()));
        }
        super.togglePlayPause();
    }

    @Override
    public void onRateChange(boolean success, PlayerRate oldRate, PlayerRate currentRate) {
        // Reuses the single tipView2, creating it in container on first call. A successful change
        // restarts the 1500 ms hide timer by removing any pending hide first. A call with success
        // false leaves the tip up with the in-progress text.
        if (activity == null) {
            return;
        }

        if (tipView2 == null) {
            tipView2 = View.inflate(activity, R.layout.video_view_tip_portrait, null);
            tipText2 = (TextView) tipView2.findViewById(R.id.tv_video_tip_portrait);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            lp.topMargin = DisplayUtils.dpToPxSafe(activity, 80.0F);
            container.addView(tipView2, lp);
        }

        if (tipText2 != null) {
            tipText2.setText(buildRateTip(activity, success, currentRate));
        }

        if (tipView2 != null) {
            tipView2.setVisibility(View.VISIBLE);
            if (success) {
                MainThreadHandler.getInstance().removeCallback(hideTipRunnable);
                MainThreadHandler.getInstance().postDelayed(hideTipRunnable, 1500L);
            }
        }
    }

    @Override
    public void onRateChangeFail(int error, PlayerRate oldRate, PlayerRate currentRate) {
        if (activity == null) {
            return;
        }

        // Any rate tip on screen is hidden, then a fixed failure toast is shown.
        if (tipView2 != null) {
            tipView2.setVisibility(View.GONE);
        }
        ToastHelper.showToast(activity, "切换失败，请稍候重试！");
    }

    /**
     * The label defaults to the rate's description. When PlayRateConst knows the rate's rt, the
     * label is its simple desc followed by its desc. A null context or rate yields an empty
     * string.
     */
    private static CharSequence buildRateTip(Context context, boolean success, PlayerRate currentRate) {
        if (context == null || currentRate == null) {
            return "";
        }

        String rateStr = currentRate.getDescription();
        PlayRateConst rateConstant = PlayRateConst.find(currentRate.rt);

        if (rateConstant != null) {
            rateStr = rateConstant.getSimpleDesc() + rateConstant.getDesc();
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();

        String msg = success ?
                context.getResources().getString(R.string.code_rate_tip_changed_info, rateStr) :
                context.getResources().getString(R.string.code_rate_tip_changing_info, rateStr);

        sb.append(msg);
        // Rates with getRate() of 512 or more get a fixed tint, and lower ones get white; for
        // example 512 is tinted and 511 is white.
        if (currentRate.getRate() >= 512) {
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5C686")), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The label is assumed to end the formatted message, and the last rateStr.length()
        // characters are bolded. For example, a 14-character message with a 4-character label
        // bolds characters 10 to 14.
        int end = sb.length();
        int start = end - rateStr.length();
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public ViewGroup getTopContainer() {
        return landscapeUiContainer;
    }

    @Override
    public ViewGroup getBottomContainer() {
        return container;
    }

    public boolean scheduleAutoHide() {
        return true;
    }

    @Override
    public void onSingleTap() {
        // Reported after the base tap handling, so the event carries the panel's visibility after
        // the tap has been applied.
        super.onSingleTap();
        if (getPlayerComponentClickListener() != null) {
            GestureEvent gestureEvent = new GestureEvent(31);
            gestureEvent.setPanelShowing(isShowing());
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(16L), gestureEvent);
        }
    }

    @Override
    public void onSwipeReleased(int type) {
        // Acts only for swipe type 62, since scheduleAutoHide always returns true.
        if (scheduleAutoHide() && type == 62) {
            setTouchBlocked(true);
        }
    }

    @Override
    public void onActivityDestroy() {
        releaseComponents();
    }

    @Override
    public void setTouchBlocked(boolean blocked) {

    }

    @Override
    public void onProgressChanged(long currentPosition) {
        // Playback updates are skipped while isSeeking so they do not overwrite the position being
        // dragged.
        if (bottomComponent != null && ! isSeeking) {
            bottomComponent.updateProgress(currentPosition);
        }
    }

    @Override
    public FullVideoView getPlayerController() {
        return controller;
    }

    public void applyConfig(@NonNull VideoViewConfig config) {
        // Order matters here. Components are created if missing, then reconfigured, then re-shown
        // or re-hidden to match their current visibility so the new config is applied. Finally the
        // lock button is created or hidden.
        videoViewConfig = config;
        setController(config.getIBaseVideoView());
        onShowPanelRequested();

        if (topComponent != null) {
            topComponent.configureComponent(videoViewConfig.getPortraitFullScreenTopConfig(), videoViewConfig.getPortraitFullScreenTopComponent());
            if (topComponent.isShowing()) {
                topComponent.showComponent();
            } else {
                topComponent.hideComponent();
            }
        }

        if (bottomComponent != null) {
            bottomComponent.configureComponent(videoViewConfig.getPortraitFullScreenBottomConfig(), videoViewConfig.getPortraitFullScreenBottomComponent());
            if (bottomComponent.isShowing()) {
                bottomComponent.showComponent();
            } else {
                bottomComponent.hideComponent();
            }
        }

        initGestures();
    }

    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        return clickListener;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initGestures() {
        // The lock button is created once and added to container, vertically centred with a 16dp
        // left margin. When the config disables portrait lock, an existing button is only hidden.
        if (videoViewConfig != null && videoViewConfig.isLockPortraitEnable()) {
            ImageView viewById = lockView;

            if (viewById == null) {
                viewById = new ImageView(activity);
                viewById.setId(R.id.player_lock_view_portrait);
                lockView = viewById;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.setMargins(DisplayUtils.dpToPxSafe(activity, 16.0F), 0, 0, 0);
                viewById.setBackgroundResource(R.drawable.player_lockscreen_selector);
                viewById.setSelected(locked);
                container.addView(viewById, lp);

                viewById.setOnClickListener(v -> {
                    // A click flips locked, reports it with spec 32768, and updates the button's
                    // selected state. Locking hides only the components so the button remains
                    // available to unlock; unlocking calls showPanel.
                    locked = ! locked;
                    if (getPlayerComponentClickListener() != null) {
                        getPlayerComponentClickListener().onPlayerComponentClicked(32768L, locked);
                    }

                    lockView.setSelected(locked);
                    if (locked) {
                        hideComponents();
                    } else {
                        showPanel();
                    }
                });
            }

        } else {
            if (lockView != null) {
                lockView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPanel() {
        // The lock button is checked and shown first. The components and the controller callback
        // follow only when unlocked, so a locked panel shows just the button.
        super.showPanel();
        initGestures();

        ImageView viewById = lockView;
        if (viewById != null && videoViewConfig != null && videoViewConfig.isLockPortraitEnable()) {
            viewById.setVisibility(View.VISIBLE);
        }

        if (! locked) {
            if (topComponent != null) {
                topComponent.showComponent();
            }

            if (bottomComponent != null) {
                bottomComponent.showComponent();
            }

            if (panelController != null) {
                panelController.onViewDestroyed();
            }
        }
    }

    /**
     * Used when locking. It matches hidePanel except that the lock button stays visible.
     */
    private void hideComponents() {
        if (topComponent != null) {
            topComponent.hideComponent();
        }

        if (bottomComponent != null) {
            bottomComponent.hideComponent();
        }

        if (panelController != null) {
            panelController.onViewCreated();
        }
    }

    private void checkPinchAvailable() {
        ImageView viewById = lockView;

        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCurrentState(int state) {
        // The value is both shown in the seek popup and stored as seekPosition, which later seek
        // callbacks read.
        showSeekPopup(state);
        seekPosition = state;
    }

    @Override
    public void showRightPanel(int panel) {
    }

    @Override
    public void onBrightnessEnd(int gesture, float offset) {
        super.onBrightnessEnd(gesture, offset);
        if (getPlayerComponentClickListener() != null) {
            // The float offset is truncated to int, so 12.7 becomes 12.
            GestureEvent gestureEvent = new GestureEvent(gesture, (int) offset);
            getPlayerComponentClickListener().onPlayerComponentClicked(64L, gestureEvent);
        }
    }

    @Override
    public void onVolumeEnd(int gesture, float offset) {
        super.onVolumeEnd(gesture, offset);
        if (getPlayerComponentClickListener() != null) {

            GestureEvent gestureEvent = new GestureEvent(gesture, (int) offset);
            getPlayerComponentClickListener().onPlayerComponentClicked(128L, gestureEvent);
        }
    }

    @Override
    public void onSeekEnd(int gestureDirection, int offSet) {
        if (getPlayerComponentClickListener() != null) {

            // The event is built before the base class runs, so it carries the seekPosition
            // reached by the drag before any base-class handling.
            GestureEvent gestureEvent = new GestureEvent(gestureDirection, offSet, seekPosition);
            getPlayerComponentClickListener().onPlayerComponentClicked(256L, gestureEvent);
        }
        super.onSeekEnd(gestureDirection, offSet);
    }

    @Override
    public void onAudioTrackChange(boolean success, AudioTrack at, AudioTrack oldAudio) {

    }

    @Override
    public void onAudioTrackChangeFail(int error, AudioTrack oldAT, AudioTrack currentAT) {

    }

    public void onGetAudioData(int type, byte[] data, int size, int sampleRate, int channels, int bits, double pts, double duration) {

    }

    @Override
    public void onSpeedChanged(int speedLevel) {
        // The tip is shown before the base class applies the speed. Auto-hide after 2000 ms is
        // scheduled only when isSpeedBoosting is false once the base class has run.
        showTipPortrait();
        super.onSpeedChanged(speedLevel);
        if (! isSpeedBoosting) {
            postAutoHide(2000L);
        }
    }

    @Override
    public void onShowSubtitle(String subtitle) {
        // nothing
    }

    @Override
    public void onShowSubtitle(String subtitle, int backColor) {
        // nothing
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        // nothing
    }

    @Override
    public void onSubtitleParserError() {
        // nothing
    }
}

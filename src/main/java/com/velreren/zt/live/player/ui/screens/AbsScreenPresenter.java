/*
 * Lays out and drives the on-screen controls of a live video player for one screen mode, which the
 * subclass supplies through getScreenMode. The constructor adds two gradient views and five button
 * containers (top, bottom, left, right, center) to a RelativeLayout root. Buttons are kept in
 * per-gravity lists and placed in the container by their layout id, or queued in pendingButtons
 * until updateLayout reports this presenter's own mode and replays them. Control visibility is a
 * single flag, controlsVisible, which isFullscreen returns: showing posts a 4000 ms hide runnable
 * on a main-thread Handler, touches on the containers cancel and restart it, and locking hides
 * everything. Touch events go through a scale detector, a gesture detector and a GestureHandler,
 * which call back into the package-private methods here for play/pause, volume, brightness, seek
 * and swipes.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flag.FlagChecker;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.DefaultControllerView;
import com.velreren.zt.live.player.ui.playerbtns.ControlCallback;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.SpaceBtn;
import com.velreren.zt.live.player.ui.screens.popup.BrightnessPopup;
import com.velreren.zt.live.player.ui.screens.popup.SeekPopup;
import com.velreren.zt.live.player.ui.screens.popup.VolumePopup;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.player.widgets.InterceptableLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Implements IScreenPresenter for the hosting controller, GestureHost for the GestureHandler built
 * in the constructor, and ControlCallback, which is handed to each button's init. Subclasses must
 * supply getScreenMode and may override the empty protected hooks.
 */
public abstract class AbsScreenPresenter
        implements IScreenPresenter, GestureHost, ControlCallback {

    /**
     * Bound to the main looper, so the auto-hide runnable runs on the UI thread whichever thread
     * posts it.
     */
    protected final Handler uiHandler;
    private final ZoomController zoomController;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final GestureHandler gestureHandler;
    /**
     * Pinch handling: onScaleBegin accepts a gesture only for panoramic video, so for other video
     * the detector never calls onScale.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Worked example: a span growing from 300 to 350 px gives delta 50, which is
                    // above the 20 threshold, and the zoom event then carries -10. A pinch-in of
                    // 50 gives +10, so spreading the fingers yields a negative scale delta.
                    float delta = detector.getCurrentSpan() - detector.getPreviousSpan();
                    // small span changes are ignored as jitter
                    boolean scaled = Math.abs(delta) > 20.0F;
                    if (scaled) {
                        ZoomController zoomController = AbsScreenPresenter.this.zoomController;
                        ZoomEvent.Builder gestureConfig = ZoomEvent.builder();
                        gestureConfig.setScaleDelta(-delta / 5.0F);
                        zoomController.onZoom(gestureConfig.build());
                    }
                    // Returning false tells ScaleGestureDetector not to reset its previous span,
                    // so several small moves add up until together they pass 20. True is returned
                    // only when a zoom was sent for panoramic video.
                    return scaled && AbsScreenPresenter.this.isPanoramicVideo();
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return AbsScreenPresenter.this.isPanoramicVideo();
                }
            };
    protected Activity activity;
    protected RelativeLayout rootLayout;
    protected ILivePlayer livePlayer;
    /**
     * Bit set used as a gate in addCustomButton, where a nonzero button id must share a bit with
     * it. The flag helpers below probe only its top bit.
     */
    protected long featureFlags;
    protected AbsControllerView controllerView;
    /**
     * False until updateLayout is called with this presenter's own mode. While it is false,
     * removePlayerBtn queues buttons in pendingButtons instead of inserting them.
     */
    protected boolean layoutReady;
    protected InterceptableLinearLayout topContainer;
    protected InterceptableLinearLayout bottomContainer;
    protected InterceptableLinearLayout leftContainer;
    protected InterceptableLinearLayout rightContainer;
    protected InterceptableLinearLayout centerContainer;
    protected View topGradientView;
    protected View bottomGradientView;
    /**
     * While true, gestures only reveal the controls, the gradients stay hidden, and every button
     * receives onShow(true).
     */
    protected boolean screenLocked;
    /**
     * Starts true even though nothing has been shown, so a first setControlVisible(true) only
     * restarts the hide timer, while a first setControlVisible(false) runs the full hide path.
     */
    protected boolean controlsVisible = true;
    /**
     * Posted 4000 ms after controls appear. It runs through setControlVisible(false), so an
     * automatic hide also applies immersive mode and notifies the screen listener.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            AbsScreenPresenter.this.setControlVisible(false);
        }
    };
    private VolumePopup volumePopup;
    private BrightnessPopup brightnessPopup;
    private SeekPopup seekPopup;
    /**
     * -1 means no seek is in progress. Otherwise it holds the target built up by successive
     * showSeekIndicator calls until finishSeek uses it.
     */
    private int pendingSeekPosition = -1;
    private ScreenModeCallback screenListener = null;
    /**
     * Buttons handed to removePlayerBtn before the layout is ready. They are replayed by
     * setLayoutReady(true) and discarded by setLockedState(true).
     */
    private final List<IPlayerBtn> pendingButtons = new ArrayList();
    /**
     * Each gravity list is kept in ascending layout-id order through findSortedIndex, and
     * findInsertIndex relies on that order to place views in the same order inside the container.
     */
    private final List<IPlayerBtn> topButtons = new ArrayList();
    private final List<IPlayerBtn> bottomButtons = new ArrayList();
    private final List<IPlayerBtn> centerButtons = new ArrayList();
    private final List<IPlayerBtn> leftButtons = new ArrayList();
    private final List<IPlayerBtn> rightButtons = new ArrayList();
    /**
     * CUSTOM buttons sit directly in rootLayout with their own layout params rather than in one of
     * the linear containers.
     */
    private final List<IPlayerBtn> customButtons = new ArrayList();
    /**
     * Shared by all five containers. A touch that begins on any control cancels auto-hide, and
     * lifting the finger restarts the 4000 ms countdown, so controls do not vanish under a finger.
     */
    private InterceptableLinearLayout.OnInterceptTouchListener touchInterceptListener =
            new InterceptableLinearLayout.OnInterceptTouchListener() {
        @Override
        public void onTouchStart() {
            AbsScreenPresenter.this.onUserInteraction();
        }

        @Override
        public void onTouchEnd() {
            AbsScreenPresenter.this.resetHideTimer();
        }
    };

    /**
     * container must be a RelativeLayout or the cast throws ClassCastException. The zoom
     * controller is built before the gesture handler, which receives it on the next line.
     * Gradients are added before the containers, so the containers, added later, draw above them.
     */
    public AbsScreenPresenter(Activity activity, ViewGroup container, AbsControllerView view, long flags) {
        this.activity = activity;
        this.rootLayout = (RelativeLayout) container;
        this.controllerView = view;
        this.livePlayer = view.getLivePlayer();
        this.featureFlags = flags;
        this.zoomController = new ZoomController(this);
        this.gestureHandler = new GestureHandler(this.activity, this.rootLayout, this);
        this.gestureHandler.setZoomController(this.zoomController);
        this.gestureDetector = new GestureDetector(this.activity, this.gestureHandler);
        this.scaleDetector = new ScaleGestureDetector(this.activity, this.scaleListener);
        this.uiHandler = new Handler(Looper.getMainLooper());

        createGradientViews();
        createContainers();
    }

    /**
     * Returns false only for a duplicate. A button with id zero is always attached. A nonzero id
     * needs a bit in common with featureFlags: id 0x4 with flags 0x6 is attached, but with flags
     * 0x2 it is neither attached nor listed.
     */
    private boolean addCustomButton(IPlayerBtn button) {
        if (this.customButtons.contains(button)) {
            return false;
        }
        long btnId = button.getBtnId();
        // a button with an id is only attached when its feature flag is enabled
        if ((btnId == 0L) || ((btnId & this.featureFlags) != 0L)) {
            button.init(this.activity, this);
            View buttonView = button.getView();
            // ViewGroup.addView throws IllegalStateException for a view that already has a parent,
            // so a view already in rootLayout is not added again.
            if (this.rootLayout.indexOfChild(buttonView) == -1) {
                this.rootLayout.addView(buttonView, button.getLayoutInfo().getLayoutParams());
            }
            // A new button takes on the current control state at once instead of waiting for the
            // next show or hide.
            if (isFullscreen()) {
                button.onShow(isScreenLocked());
            } else {
                button.onHide();
            }
            this.customButtons.add(button);
            return true;
        }
        return true;
    }

    /**
     * Reached through addPlayerBtn for CUSTOM gravity. The view is detached and release is called
     * only if the list held the button, so a second call returns false and does nothing.
     */
    private boolean removeCustomButton(IPlayerBtn button) {
        if (this.customButtons.remove(button)) {
            this.rootLayout.removeView(button.getView());
            button.release();
            return true;
        }
        return false;
    }

    /**
     * A popup is dismissed only if it was created, is showing, and the activity exists and is not
     * finishing. Popup objects are kept for reuse, not cleared.
     */
    public void dismissPopups() {
        if ((this.volumePopup != null) && (this.volumePopup.isShowing()) && (this.activity != null) && (!this.activity.isFinishing())) {
            this.volumePopup.dismiss();
        }
        if ((this.brightnessPopup != null) && (this.brightnessPopup.isShowing()) && (this.activity != null) && (!this.activity.isFinishing())) {
            this.brightnessPopup.dismiss();
        }
        if ((this.seekPopup != null) && (this.seekPopup.isShowing()) && (this.activity != null) && (!this.activity.isFinishing())) {
            this.seekPopup.dismiss();
        }
    }

    /**
     * This helper and the four like it below pass the same arguments, featureFlags and
     * Long.MIN_VALUE (the mask with only bit 63 set), to FlagChecker.hasFlag.
     */
    boolean hasFeatureFlag() {
        return FlagChecker.hasFlag(this.featureFlags, Long.MIN_VALUE);
    }

    boolean isFeatureFlagSet() {
        return FlagChecker.hasFlag(this.featureFlags, Long.MIN_VALUE);
    }

    boolean isFeatureEnabled() {
        return FlagChecker.hasFlag(this.featureFlags, Long.MIN_VALUE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector before the gesture detector, so pinch spans are
        // tracked even for events the gesture detector consumes. The GestureHandler's verdict is
        // what is returned; the detector's result is used only if no handler exists.
        if (this.gestureDetector != null) {
            this.scaleDetector.onTouchEvent(event);
            boolean consumed = this.gestureDetector.onTouchEvent(event);
            return this.gestureHandler != null ? this.gestureHandler.handleTouchEvent(event) : consumed;
        }

        return false;
    }

    boolean isFlagEnabled() {
        return FlagChecker.hasFlag(this.featureFlags, Long.MIN_VALUE);
    }

    boolean checkFeatureFlag() {
        return FlagChecker.hasFlag(this.featureFlags, Long.MIN_VALUE);
    }

    /**
     * With no controller attached, the controller counts as ready, so immersive mode is still
     * applied on hide.
     */
    protected boolean isControllerReady() {
        return this.controllerView != null ? this.controllerView.isLiveViewReady() : true;
    }

    @Override
    public void setControlVisible(boolean visible) {
        // A request to show is refused when there is no controller or it reports its controls
        // hidden. A request to hide always goes ahead.
        if (((this.controllerView == null) || (this.controllerView.isControlsHidden()))
                && (visible)) {
            return;
        }

        // Since isFullscreen returns controlsVisible, this branch runs only on a real change.
        // Hidden plus a show request calls showControls. Shown plus a show request only restarts
        // the 4000 ms timer in the else branch. Hiding when already hidden does nothing.
        if (visible != isFullscreen()) {
            if (visible) {
                showControls();
            } else {
                hideControls();
                if (isControllerReady()) {
                    // The system UI changes only on a hide: landscape enters immersive mode and
                    // portrait-full updates the system bars through BitRateUtil, while plain
                    // portrait leaves them alone.
                    if (getScreenMode() == ScreenMode.LANDSCAPE) {
                        BitRateUtil.enterImmersive(this.activity, this.activity.getWindow(), true);
                    } else if (getScreenMode() == ScreenMode.PORTRAIT_FULL) {
                        BitRateUtil.updateSystemUi(this.activity.getWindow(), false, true);
                    }
                }
            }
            // Fired only on a real visibility change, after the buttons have already been shown or
            // hidden.
            if (this.screenListener != null) {
                this.screenListener.onControlVisibilityChanged(visible);
            }
        } else if (visible) {
            this.uiHandler.removeCallbacks(this.hideControlsRunnable);
            this.uiHandler.postDelayed(this.hideControlsRunnable, 4000L);
        }
    }

    @Override
    public LivePlayer getPlayer() {
        return this.livePlayer;
    }


    @Override
    public boolean isPanoramicVideo() {
        return this.livePlayer.isPanoramicVideo();
    }

    /**
     * Uses GONE, so hidden gradients are also left out of layout.
     */
    private void setGradientsVisible(boolean visible) {
        if (visible) {
            this.topGradientView.setVisibility(View.VISIBLE);
            this.bottomGradientView.setVisibility(View.VISIBLE);
        } else {
            this.topGradientView.setVisibility(View.GONE);
            this.bottomGradientView.setVisibility(View.GONE);
        }
    }

    /**
     * Heights come from dimension resources truncated to int pixels. The top gradient uses the
     * portrait height resource in every mode.
     */
    protected void createGradientViews() {
        this.topGradientView = new View(this.activity);
        int topHeight =
                (int) this.activity.getResources().getDimension(R.dimen.qiyi_player_top_gradient_height_portrait);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
        // The rules pin the top gradient to the parent top and the bottom gradient to the
        // parent bottom.
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.topGradientView.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.player_top_gradient_bg));
        // The ids let RelativeLayout rules of other views refer to the gradients.
        this.topGradientView.setId(R.id.player_top_backgroud);
        this.rootLayout.addView(this.topGradientView, topParams);

        this.bottomGradientView = new View(this.activity);
        int bottomHeight = (int) this.activity.getResources().getDimension(
                R.dimen.qiyi_player_portrait_bottom_tips_gradient_height);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bottomGradientView.setBackgroundDrawable(
                this.activity.getResources().getDrawable(R.drawable.player_portrait_bottom_gradient_bg));
        this.bottomGradientView.setId(R.id.player_bottom_backgroud);
        this.rootLayout.addView(this.bottomGradientView, bottomParams);

        // Turning off clipToPadding lets children draw into the root's padding area.
        this.rootLayout.setClipToPadding(false);
    }

    /**
     * Acts only on a change, and going to false leaves the queue as it is. ready is stored before
     * the loop on purpose: removePlayerBtn checks layoutReady, and if it were still false it would
     * find each button already queued and return false, inserting nothing.
     */
    private void setLayoutReady(boolean ready) {
        if (this.layoutReady != ready) {
            this.layoutReady = ready;

            if (ready) {
                Iterator<IPlayerBtn> pendingBtnIt = this.pendingButtons.iterator();
                while (pendingBtnIt.hasNext()) {
                    IPlayerBtn button = pendingBtnIt.next();
                    // Because layoutReady is now true, this inserts the button into its gravity
                    // list and container.
                    removePlayerBtn(button);
                    if (isFullscreen()) {
                        button.onShow(this.screenLocked);
                    } else {
                        button.onHide();
                    }
                }

                // Cleared in one step after the loop, because removing entries from the list
                // directly during iteration would break the iterator.
                this.pendingButtons.clear();
            }
        }
    }

    /**
     * Empty hooks for subclasses. Of these, this class itself calls only onSeekStarted,
     * onSeekFinished and onOrientationChanged.
     */
    protected void onVolumeChanged(int gravity, float progress) {
    }

    protected void onBrightnessChanged(int gravity, float progress) {
    }

    protected void onSeekStarted(int keyCode, int count, int duration) {
    }

    protected void onSeekFinished(int keyCode, int count, int duration) {
    }

    protected void onOrientationChanged(int orientation) {
    }

    @Override
    public boolean isScreenLocked() {
        return this.screenLocked;
    }

    /**
     * Gradients show only when controls are visible and the screen is unlocked. Buttons receive
     * the lock state through onShow.
     */
    private void applyControlsVisibility(boolean visible) {
        setGradientsVisible(visible && !this.screenLocked);
        setButtonsVisible(this.topButtons, visible);
        setButtonsVisible(this.bottomButtons, visible);
        setButtonsVisible(this.leftButtons, visible);
        setButtonsVisible(this.rightButtons, visible);
        setButtonsVisible(this.centerButtons, visible);
        setButtonsVisible(this.customButtons, visible);
    }

    private void setButtonsVisible(List<IPlayerBtn> buttons, boolean visible) {
        Iterator<IPlayerBtn> it = buttons.iterator();
        while (it.hasNext()) {
            IPlayerBtn button = it.next();
            if (visible) {
                button.onShow(this.screenLocked);
            } else {
                button.onHide();
            }
        }
    }

    @Override
    public void setScreenLocked(boolean locked) {
        if (this.screenLocked != locked) {
            this.screenLocked = locked;
            if (locked) {
                hideControls();
            } else {
                showControls();
            }
        }
        if (this.screenListener != null) {
            this.screenListener.onScreenLockChanged(locked);
        }
    }

    private void createContainers() {
        // The top bar gets a status-bar-height top margin only in portrait-full. Its 10 dp right
        // margin applies in every mode.
        this.topContainer = new InterceptableLinearLayout(this.activity);
        this.topContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.topContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.topContainer.setId(R.id.player_btn_container_top);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (getScreenMode().isPortraitFull()) {
            topParams.topMargin = CutoutUtil.getStatusBarHeight(this.activity);
        }
        topParams.rightMargin = DensityUtils.dip2px(10.0F);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.rootLayout.addView(this.topContainer, topParams);

        this.bottomContainer = new InterceptableLinearLayout(this.activity);
        // Turning off clipChildren lets bottom-bar buttons draw outside the bar's bounds.
        this.bottomContainer.setClipChildren(false);
        this.bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.bottomContainer.setId(R.id.player_btn_container_bottom);
        // Bottom bar height is 38 dp in portrait and 45 dp in landscape. Any other mode falls back
        // to -2, which is WRAP_CONTENT.
        int bottomHeight = 0;
        if (getScreenMode() == ScreenMode.PORTRAIT) {
            bottomHeight = 38;
        } else if (getScreenMode() == ScreenMode.LANDSCAPE) {
            bottomHeight = 45;
        }
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                bottomHeight > 0 ? DensityUtils.dip2px(bottomHeight) : -2);
        // Right padding is 20 dp in landscape, 8 dp in portrait, and none in other modes.
        if (getScreenMode() == ScreenMode.LANDSCAPE) {
            this.bottomContainer.setPadding(0, 0, DensityUtils.dip2px(20.0F), 0);
        } else if (getScreenMode() == ScreenMode.PORTRAIT) {
            this.bottomContainer.setPadding(0, 0, DensityUtils.dip2px(8.0F), 0);
        }
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.rootLayout.addView(this.bottomContainer, bottomParams);

        this.centerContainer = new InterceptableLinearLayout(this.activity);
        this.centerContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.centerContainer.setId(R.id.player_btn_container_center);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(this.centerContainer, centerParams);

        this.leftContainer = new InterceptableLinearLayout(this.activity);
        this.leftContainer.setOrientation(LinearLayout.VERTICAL);
        this.leftContainer.setId(R.id.player_btn_container_left);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The side containers are centred vertically against the left and right edges.
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.rootLayout.addView(this.leftContainer, leftParams);

        this.rightContainer = new InterceptableLinearLayout(this.activity);
        this.rightContainer.setOrientation(LinearLayout.VERTICAL);
        this.rightContainer.setId(R.id.player_btn_container_right);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.rootLayout.addView(this.rightContainer, rightParams);

        // Attached last, once every container exists.
        this.topContainer.setOnInterceptTouchListener(this.touchInterceptListener);
        this.bottomContainer.setOnInterceptTouchListener(this.touchInterceptListener);
        this.leftContainer.setOnInterceptTouchListener(this.touchInterceptListener);
        this.rightContainer.setOnInterceptTouchListener(this.touchInterceptListener);
        this.centerContainer.setOnInterceptTouchListener(this.touchInterceptListener);
    }

    /**
     * Also cancels any pending auto-hide, so nothing fires later. Unlike showControls, it does not
     * check the controller.
     */
    private void hideControls() {
        this.controlsVisible = false;
        applyControlsVisibility(false);
        this.uiHandler.removeCallbacks(this.hideControlsRunnable);
    }

    /**
     * When the controller is missing or reports its controls hidden, nothing happens and
     * controlsVisible stays as it was. Otherwise the 4000 ms countdown restarts from now.
     */
    private void showControls() {
        if ((this.controllerView != null) && (!this.controllerView.isControlsHidden())) {
            this.controlsVisible = true;
            applyControlsVisibility(true);
            this.uiHandler.removeCallbacks(this.hideControlsRunnable);
            this.uiHandler.postDelayed(this.hideControlsRunnable, 4000L);
        }
    }

    /**
     * Keeps the controls up (a button is being used, such as the seek bar being dragged) until
     * resetHideTimer.
     */
    @Override
    public void cancelAutoHide() {
        this.uiHandler.removeCallbacks(this.hideControlsRunnable);
    }

    @Override
    public void resetHideTimer() {
        // Restarts the countdown only while controls are shown, so a touch ending on hidden
        // controls schedules no hide.
        if (this.controlsVisible) {
            this.uiHandler.removeCallbacks(this.hideControlsRunnable);
            this.uiHandler.postDelayed(this.hideControlsRunnable, 4000L);
        }
    }

    void togglePlayPause() {
        // While locked, a tap only reveals the controls and playback is not toggled.
        if (this.screenLocked) {
            setControlVisible(true);
            return;
        }
        if (this.livePlayer != null) {
            // Chosen by the player's current state: if it is playing the player is paused, and in
            // any other state it is resumed.
            if (this.livePlayer.getCurrentState().isOnPlaying()) {
                this.livePlayer.pause();
            } else {
                this.livePlayer.resume();
            }
        }
    }

    /**
     * Ignored while locked, which leaves pendingSeekPosition set. Otherwise it seeks to the target
     * built up by showSeekIndicator, or -1 if none was, then resets it to -1 so the next seek
     * anchors on the player position again.
     */
    void finishSeek(int keyCode, int count) {
        if (this.screenLocked) {
            return;
        }
        int duration = this.pendingSeekPosition;
        this.livePlayer.seekTo(duration);
        // A finished seek always leaves the player playing, because a paused player is resumed.
        if (!this.livePlayer.getCurrentState().isOnPlaying()) {
            this.livePlayer.resume();
        }
        this.pendingSeekPosition = -1;
        onSeekFinished(keyCode, count, duration);
    }

    /**
     * The popup is created on first use and reused afterwards. The gravity argument is not used
     * here.
     */
    void showVolumeIndicator(int gravity, float level) {
        if (this.screenLocked) {
            setControlVisible(true);
            return;
        }
        if (this.volumePopup == null) {
            this.volumePopup = new VolumePopup(this.activity, this.rootLayout);
        }
        if (!this.volumePopup.isShowing()) {
            this.volumePopup.show();
        }
        this.volumePopup.setProgress(level);
    }

    void showBrightnessIndicator(int gravity, float level) {
        if (this.screenLocked) {
            setControlVisible(true);
            return;
        }
        if (this.brightnessPopup == null) {
            this.brightnessPopup = new BrightnessPopup(this.activity, this.rootLayout);
        }
        if (!this.brightnessPopup.isShowing()) {
            this.brightnessPopup.show();
        }
        this.brightnessPopup.setProgress(level);
    }

    void showSeekIndicator(int keyCode, int count) {
        if (this.screenLocked) {
            setControlVisible(true);
            return;
        }
        if (this.seekPopup == null) {
            this.seekPopup = new SeekPopup(this.activity, this.rootLayout);
            // The popup's range is set only when it is created: the player's duration if the live
            // state equals 3, otherwise the live current time. Later calls keep that range.
            int duration = (int) (this.livePlayer.getLiveState().getState() == 3 ? this.livePlayer.getDuration()
                    : this.livePlayer.getLiveCurrentTime());
            this.seekPopup.setDuration(duration);
        }
        if (!this.seekPopup.isShowing()) {
            this.seekPopup.show();
        }

        // Steps add up: the first call anchors on the player's position and later calls on the
        // previous target, so repeated presses keep moving further.
        long cureentPos = computeSeekPosition(count);

        // Only a DPAD_LEFT step is checked against the live time. When it is capped, the
        // player_living_already_current toast is shown.
        boolean isSeekToPre = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        // the position is capped at the live edge
        if ((isSeekToPre) &&
                (this.livePlayer.getLiveCurrentTime() > 0L) && (cureentPos >= this.livePlayer.getLiveCurrentTime())) {
            cureentPos = (int) this.livePlayer.getLiveCurrentTime();
            ToastUtils2.show(this.activity, R.string.player_living_already_current);
        }
        // The target goes to the popup with its direction, is stored for finishSeek, and is
        // reported to the onSeekStarted hook.
        this.seekPopup.update((int) cureentPos, 0, isSeekToPre);
        this.pendingSeekPosition = (int) cureentPos;
        onSeekStarted(keyCode, count, (int) cureentPos);
    }


    /**
     * Example: a duration of 3,600,000 gives a step of 360, so count 5 from anchor 1,000,000
     * yields 1,001,800. A duration of 500,000 gives 50, which is raised to 100. The result is
     * clamped to 0 through duration, so a large negative count lands on 0.
     */
    private long computeSeekPosition(int count) {
        long duration = this.livePlayer.getDuration();
        long anchor = this.pendingSeekPosition == -1 ? this.livePlayer.getCurrentPosition(): this.pendingSeekPosition;
        // one step is a ten-thousandth of the duration, at least 100
        long step = duration / 10000L;
        if (step < 100L) {
            step = 100L;
        }
        long position = Math.min(Math.max(0L, anchor + step * count),duration);
        return position;
    }

    @Override
    public boolean isFullscreen() {
        // Reports whether the controls are shown, not a window or orientation state; every show
        // and hide decision in this class keys off it.
        return this.controlsVisible;
    }

    @Override
    public boolean addPlayerBtn(IPlayerBtn button) {
        if (button == null) {
            return false;
        }

        if (this.pendingButtons.remove(button)) {
            return true;
        }

        IPlayerBtn.LayoutInfo layoutInfo = button.getLayoutInfo();
        switch (layoutInfo.getGravity()) {
            case TOP:
                return removeButtonFrom(button, this.topButtons, this.topContainer);
            case BOTTOM:
                return removeButtonFrom(button, this.bottomButtons, this.bottomContainer);
            case LEFT:
                return removeButtonFrom(button, this.leftButtons, this.leftContainer);
            case RIGHT:
                return removeButtonFrom(button, this.rightButtons, this.rightContainer);
            case CENTER:
                return removeButtonFrom(button, this.centerButtons, this.centerContainer);
            case CUSTOM:
                return removeCustomButton(button);
            default:
                return false;
        }
    }

    /**
     * The view is removed and release is called only if the list held the button, so a second
     * removal returns false.
     */
    private boolean removeButtonFrom(IPlayerBtn button, List<IPlayerBtn> buttons, LinearLayout container) {
        if (buttons.remove(button)) {
            container.removeView(button.getView());
            button.release();
            return true;
        }
        return false;
    }

    /**
     * Counts the children that come before the first one whose button has a larger id. Children
     * not found in the list, such as SpaceBtn spacers, are counted past. Example: children with
     * ids 10, 20 and 30 and a new id 25 give index 2. The new button is already in the list but
     * its view is not yet in the container, so it never matches itself.
     */
    private int findInsertIndex(IPlayerBtn button, List<IPlayerBtn> buttons, LinearLayout container) {
        int targetId = button.getLayoutInfo().getId();
        int insertIndex = 0;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            IPlayerBtn existing = findButtonByView(buttons, container.getChildAt(i));
            if (existing != null && targetId < existing.getLayoutInfo().getId()) {
                break;
            }
            insertIndex++;
        }
        return insertIndex;
    }

    /**
     * Matches by view identity and returns null for a view that belongs to no listed button.
     */
    private IPlayerBtn findButtonByView(List<IPlayerBtn> buttons, View view) {
        Iterator<IPlayerBtn> it = buttons.iterator();
        while (it.hasNext()) {
            IPlayerBtn button = it.next();
            if (button.getView() == view) {
                return button;
            }
        }
        return null;
    }

    /**
     * Counts the leading entries whose id is less than or equal to the new id, so equal ids go
     * after existing ones: a list 10, 20, 20 and a new 20 give index 3. The list must already be
     * sorted.
     */
    private int findSortedIndex(IPlayerBtn button, List<IPlayerBtn> buttons) {
        int targetId = button.getLayoutInfo().getId();
        int insertIndex = 0;

        for (int i = 0; (i < buttons.size()) && (targetId >= buttons.get(i).getLayoutInfo().getId()); i++) {
            insertIndex++;
        }
        return insertIndex;
    }

    /**
     * A duplicate is refused with false and not re-initialised. init runs before getView is first
     * called and before the list insert that findInsertIndex depends on.
     */
    private boolean insertButton(IPlayerBtn button, List<IPlayerBtn> buttons, LinearLayout container) {
        if (buttons.contains(button)) {
            return false;
        }

        button.init(this.activity, this);
        buttons.add(findSortedIndex(button, buttons), button);
        int insertIndex = findInsertIndex(button, buttons, container);
        container.addView(button.getView(), insertIndex, button.getLayoutInfo().getLayoutParams());
        if (isFullscreen()) {
            button.onShow(isScreenLocked());
        } else {
            button.onHide();
        }
        return true;
    }

    @Override
    public void onButtonAction(@NonNull IPlayerBtn button, @Nullable Object data) {
        if ((this.controllerView != null) && ((this.controllerView instanceof DefaultControllerView))) {
            ((DefaultControllerView) this.controllerView).onButtonAction(button, data);
        }
    }

    @Override
    public boolean removePlayerBtn(IPlayerBtn button) {
        if (button == null) {
            return false;
        }

        if (this.layoutReady) {
            IPlayerBtn.LayoutInfo layoutInfo = button.getLayoutInfo();
            switch (layoutInfo.getGravity()) {
                case TOP:
                    return insertButton(button, this.topButtons, this.topContainer);
                case BOTTOM:
                    return insertButton(button, this.bottomButtons, this.bottomContainer);
                case LEFT:
                    return insertButton(button, this.leftButtons, this.leftContainer);
                case RIGHT:
                    return insertButton(button, this.rightButtons, this.rightContainer);
                case CENTER:
                    return insertButton(button, this.centerButtons, this.centerContainer);
                case CUSTOM:
                    return addCustomButton(button);
                default:
                    break;
            }
        } else if (!this.pendingButtons.contains(button)) {
            this.pendingButtons.add(button);
            return true;
        }

        return false;
    }

    /**
     * Works in two passes. All custom views come off rootLayout first and are then re-added in
     * list order. Default buttons come back only if shouldDisplay is true. Non-default buttons are
     * dropped from the list when locking and re-added otherwise.
     */
    private void refreshCustomButtons(boolean lockState) {
        Iterator<IPlayerBtn> it = this.customButtons.iterator();
        while (it.hasNext()) {
            IPlayerBtn button = it.next();
            this.rootLayout.removeView(button.getView());
        }

        it = this.customButtons.iterator();
        while (it.hasNext()) {
            IPlayerBtn button = it.next();
            if (button.isDefault()) {
                if (button.shouldDisplay()) {
                    this.rootLayout.addView(button.getView(), button.getLayoutInfo().getLayoutParams());
                }
            } else if (lockState) {
                // Removal has to go through the iterator; calling customButtons.remove here would
                // throw ConcurrentModificationException on the next step.
                it.remove();
            } else {
                this.rootLayout.addView(button.getView(), button.getLayoutInfo().getLayoutParams());
            }
        }
    }

    @Override
    public void addPlayerListener(LivePlayerListener listener) {
        // Listener calls are delegated crosswise: addPlayerListener and addBusinessListener reach
        // the controller's remove methods, and the two remove methods reach its add methods.
        this.controllerView.removeLiveListener(listener);
    }

    public void invokeCommand(int command, String msg) {
        this.livePlayer.invokeCommand(command, msg);
    }

    @Override
    public void removeBusinessListener(BusinessEventListener listener) {
        this.controllerView.addBusinessListener(listener);
    }

    @Override
    public boolean isMultiVisionSupported() {
        // Returns false when there is no player.
        return this.livePlayer != null ? this.livePlayer.isMultiVisionSupport(): false;
    }

    @Override
    public void toggleMixVision() {
        if (this.livePlayer != null) {
            this.livePlayer.toggleMixVision();
        }
    }

    @Override
    public void updateLayout(int width, int height, ScreenMode screenMode, boolean update) {
        // Each presenter handles only its own mode. The matching one becomes visible, replays
        // queued buttons before applying visibility so those buttons already exist, and shows or
        // hides controls as update says. Any other presenter hides its controls, marks its layout
        // not ready, cancels auto-hide and goes GONE.
        if (screenMode == getScreenMode()) {
            this.rootLayout.setVisibility(View.VISIBLE);
            setLayoutReady(true);
            setControlVisible(update);

            // On notched screens, the subclass hook receives the activity's requested orientation.
            if (CutoutUtil.isNotchScreen(this.activity)) {
                onOrientationChanged(this.activity.getRequestedOrientation());
            }
        } else {
            setControlVisible(false);
            setLayoutReady(false);
            this.uiHandler.removeCallbacks(this.hideControlsRunnable);
            this.rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void addBusinessListener(BusinessEventListener listener) {
        this.controllerView.removeBusinessListener(listener);
    }

    @Override
    public void removePlayerListener(LivePlayerListener listener) {
        this.controllerView.addLiveListener(listener);
    }

    @Override
    @Nullable
    public FrameLayout attachOverlayView(int gravity, boolean replace, ScreenChangeListener listener) {
        // May return null, as the annotation states.
        return this.controllerView.createExtLayer(gravity, replace, listener);
    }

    @Override
    public void onLandscapeReverse(boolean reverse) {
    }

    @Override
    public void showDialogSheet(DialogSheet sheet) {
        this.controllerView.showDialogSheet(sheet);
    }

    /**
     * Rebuilds every container from its list. Locking also discards queued buttons so they are
     * never replayed.
     */
    @Override
    public void setLockedState(boolean lockState) {
        refreshCustomButtons(lockState);
        populateLayout(this.topButtons, this.topContainer, lockState);
        populateLayout(this.bottomButtons, this.bottomContainer, lockState);
        populateLayout(this.leftButtons, this.leftContainer, lockState);
        populateLayout(this.rightButtons, this.rightContainer, lockState);
        populateLayout(this.centerButtons, this.centerContainer, lockState);

        if (lockState) {
            this.pendingButtons.clear();
        }
    }

    /**
     * The container is emptied first, so every view is re-added in list order. Non-default buttons
     * are removed from the list while locked.
     */
    private void populateLayout(List<IPlayerBtn> buttons, LinearLayout container, boolean lockState) {
        container.removeAllViews();
        Iterator<IPlayerBtn> it = buttons.iterator();
        while (it.hasNext()) {
            IPlayerBtn button = it.next();
            IPlayerBtn.LayoutInfo layoutInfo = button.getLayoutInfo();
            boolean addView = false;
            if (button.isDefault()) {
                if (button.shouldDisplay()) {
                    container.addView(button.getView(), layoutInfo.getLayoutParams());
                    addView = true;
                }
            } else if (lockState) {
                it.remove();
            } else {
                container.addView(button.getView(), button.getLayoutInfo().getLayoutParams());
                addView = true;
            }

            // a hidden weighted button is replaced by a spacer so the layout keeps its proportions
            if ((!addView) && ((layoutInfo.getLayoutParams() instanceof LinearLayout.LayoutParams)) && (((LinearLayout.LayoutParams) layoutInfo.getLayoutParams()).weight != 0.0F)) {
                SpaceBtn spaceBtn = new SpaceBtn(this.activity, layoutInfo.getMode(), layoutInfo.getGravity(), layoutInfo.getId());
                spaceBtn.getLayoutInfo().setLayoutParams(layoutInfo.getLayoutParams());
                container.addView(spaceBtn.getView(), spaceBtn.getLayoutInfo().getLayoutParams());
            }
        }
    }

    @Override
    public void setScreenListener(ScreenModeCallback listener) {
        this.screenListener = listener;
    }

    /**
     * Called from the constructor through createContainers, before any subclass constructor body
     * has run, so an implementation must not read fields that the subclass assigns in its
     * constructor.
     */
    protected abstract ScreenMode getScreenMode();

    /**
     * Default answers that subclasses may override: back press is not consumed, isAttached is
     * true, touches are not blocked and focus changes are ignored.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    boolean isAttached() {
        return true;
    }

    @Override
    public boolean isTouchBlocked() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Inflates resId into container, then marks each direct child that is an IPlayerBtn as
     * default, with the given gravity and mode and its XML layout params, which must be
     * MarginLayoutParams. Non-custom children get ids from their child index, 10, 20, 30 and so
     * on: the third child gets 30. The gaps let a later button with id 25 sit between. Each button
     * is initialised and appended in child order, so the lists start sorted.
     */
    protected void inflateButtons(ViewGroup container, int resId, IPlayerBtn.Gravity gravity, int mode) {
        LayoutInflater.from(this.activity).inflate(resId, container);

        JSONObject buttonInfo = new JSONObject();
        JSONObject orderInfo = new JSONObject();
        putJsonSafe(buttonInfo, "screen", String.valueOf(mode));
        putJsonSafe(buttonInfo, "gravity", gravity.name());
        putJsonSafe(buttonInfo, "order", orderInfo);
        for (int idx = 0; idx < container.getChildCount(); idx++) {
            View child = container.getChildAt(idx);
            if ((child instanceof IPlayerBtn)) {
                IPlayerBtn button = (IPlayerBtn) child;
                button.setDefault(true);
                IPlayerBtn.LayoutInfo layoutInfo = button.getLayoutInfo();
                layoutInfo.setGravity(gravity);
                layoutInfo.setMode(mode);
                layoutInfo.setLayoutParams((ViewGroup.MarginLayoutParams) child.getLayoutParams());
                if (gravity != IPlayerBtn.Gravity.CUSTOM) {
                    int btnId = (idx + 1) * 10;
                    layoutInfo.setId(btnId);
                    putJsonSafe(orderInfo, child.getClass().getSimpleName(), String.valueOf(btnId));
                }
                registerButton(button, gravity);
            }
        }
    }

    private void registerButton(IPlayerBtn button, IPlayerBtn.Gravity gravity) {
        button.init(this.activity, this);
        switch (gravity) {
            case BOTTOM:
                this.bottomButtons.add(button);
                break;
            case TOP:
                this.topButtons.add(button);
                break;
            case LEFT:
                this.leftButtons.add(button);
                break;
            case RIGHT:
                this.rightButtons.add(button);
                break;
            case CENTER:
                this.centerButtons.add(button);
                break;
            case CUSTOM:
                this.customButtons.add(button);
                break;
            default:
                break;
        }
    }

    /**
     * A JSONException is caught and dropped, so one failing put does not stop the ones after it.
     */
    private void putJsonSafe(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException jsonException) {
        }
    }

    @Override
    public void onUserInteraction() {
        if (!this.controlsVisible) {
            setControlVisible(true);
        }
        this.uiHandler.removeCallbacks(this.hideControlsRunnable);
    }

    @Override
    public int getDispatcherHashCode() {
        // Returns 0 when no controller exists.
        return this.controllerView != null ? this.controllerView.getDispatcherHashCode() : 0;
    }

    @Override
    public void showLoading() {
        if (this.controllerView != null) {
            this.controllerView.showMaskLayer(new MaskLoadingBean());
        }
    }

    @Override
    public void switchScreenMode(boolean landscape) {
        if (landscape) {
            this.controllerView.getLiveVideoView().setScreenMode(this.controllerView.isMovieMode() ? ScreenMode.PORTRAIT_FULL: ScreenMode.LANDSCAPE);
        } else {
            this.controllerView.getLiveVideoView().setScreenMode(ScreenMode.PORTRAIT);
        }
    }

    /**
     * Based on controlsVisible through isFullscreen. setControlVisible can still refuse to show.
     */
    public void toggleControlVisible() {
        setControlVisible(!isFullscreen());
    }

    /**
     * While locked, a swipe only reveals the controls. In portrait, a negative delta switches to
     * landscape unless in movie mode, and a positive one does nothing. In landscape, a negative
     * delta changes scale type 0 to 3, while a non-negative delta changes 3 back to 0 or, from any
     * other type, returns to portrait.
     */
    void handleVerticalSwipe(double delta) {
        if (this.screenLocked) {
            setControlVisible(true);
            return;
        }
        if (this.controllerView == null) {
            return;
        }

        if ((getScreenMode().isPortrait())) {
            if ((delta < 0.0D) && (!this.controllerView.isMovieMode())) {
                switchScreenMode(true);
            }
        } else if (getScreenMode().isLandscape()) {
            if (delta < 0.0D) {
                if (this.controllerView.getLivePlayer().getScaleType(ScreenMode.LANDSCAPE) == 0) {
                    this.controllerView.getLivePlayer().changeScaleType(3);
                }
            } else if (this.controllerView.getLivePlayer().getScaleType(ScreenMode.LANDSCAPE) == 3) {
                this.controllerView.getLivePlayer().changeScaleType(0);
            } else {
                switchScreenMode(false);
            }
        }
    }
}

/*
 * Drives the player's landscape control layer: a top bar and a bottom bar (each a presenter with a
 * swappable view), an optional lock button, and a right-hand side panel. Top and bottom presenters
 * are built lazily on the first showPanel call, so methods that touch them do nothing before that.
 * A ValueAnimator acts as a 5-second countdown. Showing the controls or interacting with them
 * restarts it, and when it runs to completion the controls hide. The shared isLandscapeLocked flag
 * keeps the top and bottom bars hidden and turns off the double-tap, volume, brightness and seek
 * gestures. Gesture callbacks forward to the base class and report to the component click
 * listener.
 */
package com.iqiyi.acg.videoview.playerpresenter.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.INormalVideoActivity;
import com.iqiyi.acg.videoview.panelservice.RightPanelManager;
import com.iqiyi.acg.videoview.player.IVideoPlayerContract$IView;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.playerpresenter.AbsCommonControlPresenter;
import com.iqiyi.acg.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.acg.videoview.playerpresenter.ILandscapeComponentParent;
import com.iqiyi.acg.videoview.playerpresenter.IPresentersCooperationHelper;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseBottomPresenter;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseTopComponent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseTopPresenter;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;

import org.teldetix.video.utils.PlayerResourcesTool;

public class LandscapeViewPresenterImpl extends AbsCommonControlPresenter implements ILandscapeComponentParent {
    /**
     * Same model object that is passed to super; kept here so onScale can forward scale changes to
     * it.
     */
    IVideoPlayerModel mViewModel;
    private IVideoPlayerContract$IView mIView;
    private ILandscapeComponentContract.ILandscapeTopPresenter mTopPresenter;
    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;
    private VideoViewConfig mVideoViewConfig;

    private IPlayerComponentClickListener mComponentClickListener;
    private ImageView lockView;
    /**
     * True while the user has locked the screen. showPanel then reveals only the lock button, and
     * most gesture switches return false.
     */
    private boolean isLandscapeLocked = false;
    /**
     * Countdown timer: its animated value counts milliseconds from 0 to 5000, so a value of 5000
     * at the end means it ran the whole time without being cancelled.
     */
    private ValueAnimator controlValueAnimator;
    /**
     * Threshold compared against the animator's value in onAnimationEnd. It must equal the
     * animator's end value (5 * 1000), or the controls would never auto-hide.
     */
    private final int delayHideTime = 5 * 1000;

    /**
     * Notified whenever the top and bottom bars are shown or hidden; stays null until
     * setParentPresenter is called, and the notifications are skipped.
     */
    private IControlParentPresenter mParentPresenter;

    private RelativeLayout mAnchorView;

    /**
     * Owns the right-hand side panel, which is placed in the anchor's parent rather than in the
     * anchor itself.
     */
    private RightPanelManager mRightPresenter;

    public ILandscapeComponentContract.ILandscapeTopPresenter getTopPresenter() {
        return mTopPresenter;
    }

    /**
     * The landscape anchor must be a RelativeLayout with a ViewGroup parent: it is cast to both
     * and used to host the lock button and the right panel. The top and bottom presenters are not
     * created here; initPresenter builds them on first show.
     */
    public LandscapeViewPresenterImpl(Activity activity, IVideoPlayerModel viewModel, IVideoPlayerContract$IView iView) {
        super(activity, iView.getAnchorLandscapeControl(), viewModel);
        mAnchorView = (RelativeLayout) iView.getAnchorLandscapeControl();
        mViewModel = viewModel;
        mIView = iView;
        mVideoViewConfig = iView.getVideoViewConfig();
        mRightPresenter = new RightPanelManager(activity, viewModel);
        mRightPresenter.initContainView((ViewGroup) mAnchorView.getParent());

        // The duration equals the end value, so getAnimatedValue reads as elapsed milliseconds;
        // e.g. 2.5 s after start it reads about 2500.
        controlValueAnimator = ValueAnimator.ofInt(0, 5 * 1000);
        controlValueAnimator.setDuration(5 * 1000);
        controlValueAnimator.addListener(hideControlListener);
    }

    /**
     * Builds both presenters if either is missing, falling back to the default config bits when
     * the video config has none. The stored click listener is re-applied at the end because it may
     * have been set before the presenters existed.
     */
    private void initPresenter() {
        if (mTopPresenter == null || mBottomPresenter == null) {
            long configTop = mVideoViewConfig.getLandscapeTopConfig() == null ? LandscapeTopConfigBuilder.DEFAULT : mVideoViewConfig.getLandscapeTopConfig();
            mTopPresenter = new LandscapeBaseTopPresenter(mActivity, mAnchorView, mVideoModel, configTop, mVideoViewConfig.getLandscapeTopComponent());
            mTopPresenter.setParentPresenter(this);
            long configBottom = mVideoViewConfig.getLandscapeBottomConfig() == null ? LandscapeBottomConfigBuilder.DEFAULT : mVideoViewConfig.getLandscapeBottomConfig();
            mBottomPresenter = new LandscapeBaseBottomPresenter(mActivity, mAnchorView, mVideoModel, configBottom, mVideoViewConfig.getLandscapeBottomComponent());
            mBottomPresenter.setParentPresenter(this);
            setPlayerComponentClickListener(mComponentClickListener);
        }
    }

    public void setParentPresenter(IControlParentPresenter presenter) {
        mParentPresenter = presenter;
    }

    public void setCooperationHelper(IPresentersCooperationHelper helper) {

    }

    /**
     * In landscape the controls are hidden only when the screen is not locked, so a locked screen
     * keeps its lock button state. In any other orientation both the controls and the right panel
     * are closed.
     */
    public void onConfigurationChanged(int newWidthSP, int newHeightSP, int newOrientation, boolean isLock) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isLock)
                hidePanel();
        } else {
            hidePanel();
            hideRightPanel(false);
        }
    }

    public void updatePlayBtn(boolean isPlaying) {
        if (mBottomPresenter != null) {
            mBottomPresenter.updatePlayBtnState(isPlaying);
        }
    }

    /**
     * Hides both the lock button and the top and bottom bars; the bars' hide path also cancels the
     * countdown.
     */
    @Override
    public void hidePanel() {
        hideLock();
        hideTopBottomPanel();
    }

    private void hideLock() {
        if (lockView != null)
            lockView.setVisibility(View.GONE);
    }

    private void hideTopBottomPanel() {
        // Cancels a running countdown. Android fires onAnimationEnd on cancel, but the value is
        // then below 5000, so no second hide happens.
        if (controlValueAnimator != null && controlValueAnimator.isRunning()) {
            controlValueAnimator.cancel();
        }
        if (mTopPresenter != null)
            mTopPresenter.hideComponent();
        if (mBottomPresenter != null)
            mBottomPresenter.hideComponent();
        if (mParentPresenter != null) {
            mParentPresenter.onControlPanelHide();
        }
    }

    /**
     * 开始倒计时隐藏的动画
     */
    private void startHideControlAnimation() {
        // Cancelling first makes start() run from 0 again, so the full 5 seconds count from this
        // call.
        if (controlValueAnimator.isStarted() && controlValueAnimator.isRunning()) {
            controlValueAnimator.cancel();
        }
        controlValueAnimator.start();
    }


    @Override
    public void showPanel() {
        // The lock button is created before the presenters so it can be made visible below. When
        // locked, only the lock button appears, but the countdown still starts, so it hides after
        // 5 seconds.
        configLockScreenView();  // 检查是否需要锁控件
        initPresenter();

        if (lockView != null)
            lockView.setVisibility(View.VISIBLE);
        if (!isLandscapeLocked) {
            if (mTopPresenter != null)
                mTopPresenter.showComponent();
            if (mBottomPresenter != null)
                mBottomPresenter.showComponent();
            if (mParentPresenter != null) {
                mParentPresenter.onControlPanelShow();
            }
        }
        startHideControlAnimation();
    }


    /**
     * Reports true if any one of the top bar, the bottom bar or the lock button is visible.
     */
    @Override
    public boolean isShowing() {
        boolean isShowingTop = false;
        boolean isShowingBottom = false;
        boolean isShowingLockView = false;
        if (mTopPresenter != null)
            isShowingTop = mTopPresenter.isShowing();
        if (mBottomPresenter != null)
            isShowingBottom = mBottomPresenter.isShowing();

        if (lockView != null && lockView != null && lockView.getVisibility() == View.VISIBLE)
            isShowingLockView = true;
        return isShowingTop || isShowingBottom || isShowingLockView;
    }

    /**
     * Swaps views and config only for presenters that already exist. If called before the first
     * showPanel, the new config is just stored and later picked up by initPresenter. Each bar
     * keeps its visible or hidden state across the view swap. The explicit config is applied
     * through modifyComponentConfig after the view is initialised.
     */
    public void configureVideoView(VideoViewConfig videoViewConfig) {
        mVideoViewConfig = videoViewConfig;
        if (mTopPresenter != null) {
            Long config = mVideoViewConfig.getLandscapeTopConfig();
            ILandscapeComponentContract.ILandscapeComponentView view = mVideoViewConfig.getLandscapeTopComponent();
            if (view != null) {
                // 如果是默认的则需要手动实例化组件，避免组件为空
                view = BaseComponentHelper.isDefault(view) ? new LandscapeBaseTopComponent(mActivity, mAnchorView) : view;
                boolean isShowing = mTopPresenter.isShowing();
                mTopPresenter.setView(view);
                view.setPresenter(mTopPresenter);
                mTopPresenter.setPlayerComponentClickListener(mComponentClickListener);
                long initConfig = mVideoViewConfig.getLandscapeTopConfig() == null ? LandscapeTopConfigBuilder.DEFAULT : mVideoViewConfig.getLandscapeTopConfig();
                view.initComponent(initConfig);
                if (isShowing) {
                    mTopPresenter.showComponent();
                } else {
                    mTopPresenter.hideComponent();
                }
            }
            if (config != null) {
                mTopPresenter.modifyComponentConfig(config);
            }
        }
        if (mBottomPresenter != null) {
            Long config = mVideoViewConfig.getLandscapeBottomConfig();
            ILandscapeComponentContract.ILandscapeComponentView view = mVideoViewConfig.getLandscapeBottomComponent();
            if (view != null) {
                // 如果是默认的则需要手动实例化组件，避免组件为空
                view = BaseComponentHelper.isDefault(view) ? new LandscapeBaseBottomComponent(mActivity, mAnchorView) : view;
                boolean isShowing = mBottomPresenter.isShowing();
                mBottomPresenter.setView(view);
                view.setPresenter(mBottomPresenter);
                mBottomPresenter.setPlayerComponentClickListener(mComponentClickListener);
                long initConfig = mVideoViewConfig.getLandscapeBottomConfig() == null ? LandscapeBottomConfigBuilder.DEFAULT : mVideoViewConfig.getLandscapeBottomConfig();
                view.initComponent(initConfig);
                if (isShowing) {
                    mBottomPresenter.showComponent();
                } else {
                    mBottomPresenter.hideComponent();
                }
            }
            if (config != null) {
                mBottomPresenter.modifyComponentConfig(config);
            }
        }
        configLockScreenView();
    }

    /**
     * Creates the lock button at most once, and only if the config enables it. Turning the option
     * off later does not remove an existing button. It is vertically centred with a 16dp left
     * margin inside the anchor.
     */
    private void configLockScreenView() {
        if (mVideoViewConfig != null && mVideoViewConfig.isLockLandscapeEnable() && lockView == null) {
            // 检查是否需要添加锁屏空间
            lockView = new ImageView(mActivity);
            lockView.setId(PlayerResourcesTool.getResourceIdForID("player_lock_view_landscape"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(DensityUtil.dip2px(mActivity, 16), 0, 0, 0);
            lockView.setBackgroundResource(PlayerResourcesTool.getResourceIdForDrawable("player_lockscreen_selector"));
            lockView.setSelected(isLandscapeLocked);
            mAnchorView.addView(lockView, params);

            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the lock state and reports the lock component spec with the new state
                    // before updating the button's selected look.
                    isLandscapeLocked = !isLandscapeLocked;

                    long componentId = ComponentSpec.makeLandscapeComponentSpec(4194304L);
                    if (mComponentClickListener != null)
                        mComponentClickListener.onPlayerComponentClicked(componentId, isLandscapeLocked);
                    lockView.setSelected(isLandscapeLocked);
                    // Locking hides only the bars and restarts the countdown, so the lock button
                    // stays visible for another 5 seconds. Unlocking goes through showPanel, which
                    // reveals the bars again.
                    if (isLandscapeLocked) {
                        hideTopBottomPanel();
                        startHideControlAnimation();
                    } else {
                        showPanel();
                    }
                }
            });
        }
    }

    /**
     * Each of these text updaters asks the bottom presenter to refresh the text of one component,
     * picked by its spec bit (1024 here, 8192, 4096 and 2048 below). They do nothing before the
     * presenters exist.
     */
    public void updateBitStreamText() {
        if (mBottomPresenter != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(1024L);
            mBottomPresenter.updateComponentText(componentId);
        }
    }

    public void updateLanguageText() {
        if (mBottomPresenter != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(8192L);
            mBottomPresenter.updateComponentText(componentId);
        }
    }

    public void updateSubtitleText() {
        if (mBottomPresenter != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(4096L);
            mBottomPresenter.updateComponentText(componentId);
        }
    }

    public void updateDolbyText() {
        if (mBottomPresenter != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(2048L);
            mBottomPresenter.updateComponentText(componentId);
        }
    }

    public void updatePanelByVPlayBack() {
    }

    /**
     * False when no right panel manager exists.
     */
    @Override
    public boolean isShowingRightPanel() {
        if (mRightPresenter != null)
            return mRightPresenter.isRightPanelShow();
        return false;
    }

    /**
     * Checks whether the right panel is open before hiding it, because the check would be false
     * afterwards. In landscape, closing an open panel brings the main controls back.
     */
    @Override
    public void hideRightPanel(boolean won) {
        if (ScreenOrienUtils.isLandscape(mActivity)) {
            if(isShowingRightPanel())
               showPanel();
        }
        if (mRightPresenter != null)
            mRightPresenter.hidePanel(won);
    }

    /**
     * Skipped while a gesture seek is in progress, so the bottom bar keeps showing the gesture's
     * target instead of the playing position.
     */
    @Override
    public void onProgressChanged(long progress) {
        if (mBottomPresenter != null && !mIsGestureSeek) {
            mBottomPresenter.updateProgress(progress);
        }
    }

    /**
     * Opening the side panel always hides the main controls and the lock button.
     */
    @Override
    public void showRightPanel(int panelSpec) {
        if (mRightPresenter != null) {
            mRightPresenter.showPanel(panelSpec, true);
        }
        hidePanel();
    }

    private Animator.AnimatorListener hideControlListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        // A finished or released activity (mActivity is nulled in release) makes a late callback a
        // no-op.
        @Override
        public void onAnimationEnd(Animator animation) {
            if (mActivity == null || mActivity.isFinishing())
                return;
            // Only a full run reaches 5000. A cancelled countdown also ends here, but with a
            // smaller value, and must not hide anything.
            if ((Integer) controlValueAnimator.getAnimatedValue() >= delayHideTime) {
                hideTopBottomPanel();
                hideLock();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Stored so presenters created later by initPresenter or rebuilt in configureVideoView receive
     * it too.
     */
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mComponentClickListener = listener;
        if (mTopPresenter != null)
            mTopPresenter.setPlayerComponentClickListener(listener);
        if (mBottomPresenter != null)
            mBottomPresenter.setPlayerComponentClickListener(listener);
    }

    /**
     * Gesture switches read bits from the landscape gesture config: 16 single tap, 32 double tap,
     * 64 brightness, 128 volume, 256 seek. With no config, every switch defaults to enabled.
     * Single tap is not blocked by the lock, so a tap can still reveal the lock button.
     */
    @Override
    public boolean isEnableGestureSingleTap() {
        Long l = mVideoViewConfig.getLandscapeGestureConfig();
        if (l != null)
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(l), 16L);
        return true;
    }

    /**
     * For player type 0 the activity is also cast to INormalVideoActivity, so such activities must
     * implement it. The click listener is told about the tap with a GestureEvent(31) even when the
     * base handling is skipped.
     */
    @Override
    public void onGestureSingleTap() {
        // Normal videos only get the default tap handling in barrage states 3 and -1
        if (mActivity != null && mActivity instanceof IBaseVideoActivity) {
            if (((IBaseVideoActivity) mActivity).getVideoPlayerType() == 0) {
                if (((INormalVideoActivity) mActivity).getBarrageState() == 3 || ((INormalVideoActivity) mActivity).getBarrageState() == -1) {
                    super.onGestureSingleTap();
                }
            } else {
                super.onGestureSingleTap();
            }
        } else {
            super.onGestureSingleTap();
        }
        if (mComponentClickListener != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(16L);
            GestureEvent event = new GestureEvent(31);
            mComponentClickListener.onPlayerComponentClicked(componentId, event);
        }
    }

    @Override
    public boolean isEnableGestureFling() {
        return false;
    }

    @Override
    public boolean isEnableGestureScale() {
        return true;
    }

    /**
     * Disabled while locked, then decided by bit 32 of the gesture config.
     */
    @Override
    public boolean isEnableGestureDoubleTap() {
        if (isLandscapeLocked)
            return false;
        Long l = mVideoViewConfig.getLandscapeGestureConfig();
        if (l != null)
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(l), 32L);
        return true;
    }

    /**
     * In a normal-video activity whose barrage state is neither 3 nor -1, a double tap is handled
     * exactly like a single tap. Otherwise the current state is read before calling super. The
     * event carries !isOnPaused, so a playing video reports true and a paused one false. When
     * paused, the countdown is started.
     */
    @Override
    public void onGestureDoubleTap() {
        if (mActivity != null && mActivity instanceof INormalVideoActivity) {
            if (((INormalVideoActivity) mActivity).getBarrageState() != 3 && ((INormalVideoActivity) mActivity).getBarrageState() != -1) {
                onGestureSingleTap();
                return;
            }
        }
        BaseState state = (BaseState) mVideoModel.getCurrentState();
        if (mComponentClickListener != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(32L);
            GestureEvent event = new GestureEvent(32, !state.isOnPaused());
            mComponentClickListener.onPlayerComponentClicked(componentId, event);
        }
        if (state.isOnPaused()) {
            if (controlValueAnimator != null)
                controlValueAnimator.start();
        }
        super.onGestureDoubleTap();
    }

    /**
     * Disabled while locked, then decided by bit 128 of the gesture config.
     */
    @Override
    public boolean isEnableGestureVolume() {
        if (isLandscapeLocked)
            return false;
        Long l = mVideoViewConfig.getLandscapeGestureConfig();
        if (l != null)
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(l), 128L);
        return true;
    }

    /**
     * Disabled while locked, then decided by bit 64 of the gesture config.
     */
    @Override
    public boolean isEnableGestureBright() {
        if (isLandscapeLocked)
            return false;
        Long l = mVideoViewConfig.getLandscapeGestureConfig();
        if (l != null)
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(l), 64L);
        return true;
    }

    /**
     * Disabled while locked, then decided by bit 256 of the gesture config.
     */
    @Override
    public boolean isEnableGestureSeek() {
        if (isLandscapeLocked)
            return false;
        Long l = mVideoViewConfig.getLandscapeGestureConfig();
        if (l != null)
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(l), 256L);
        return true;
    }

    @Override
    public void onGestureBrightnessScroll(int action, float percent) {
        super.onGestureBrightnessScroll(action, percent);
    }

    @Override
    public void onGestureVolumeScroll(int action, float percent) {
        super.onGestureVolumeScroll(action, percent);
    }

    /**
     * Moves the bottom bar's progress to the drag target while the seek gesture runs;
     * onProgressChanged stays out of the way during this.
     */
    @Override
    protected void onGestureSeekScroll(int action, int current, int target) {
        super.onGestureSeekScroll(action, current, target);
        if (mBottomPresenter != null) {
            mBottomPresenter.updateProgress(target);
        }
    }

    /**
     * The reported percent loses its fraction through the int cast; e.g. 42.9 is sent as 42. The
     * volume handler below does the same.
     */
    @Override
    public void onStopBrightnessScroll(int action, float percent) {
        super.onStopBrightnessScroll(action, percent);
        if (mComponentClickListener != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(64L);
            GestureEvent event = new GestureEvent(action, (int) percent);
            mComponentClickListener.onPlayerComponentClicked(componentId, event);
        }
    }

    @Override
    public void onStopVolumeScroll(int action, float percent) {
        super.onStopVolumeScroll(action, percent);
        if (mComponentClickListener != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(128L);
            GestureEvent event = new GestureEvent(action, (int) percent);
            mComponentClickListener.onPlayerComponentClicked(componentId, event);
        }
    }

    /**
     * Reports the gesture's action with both the start and target positions, after the base class
     * finishes the seek.
     */
    @Override
    protected void onStopSeekScroll(int action, int current, int target) {
        super.onStopSeekScroll(action, current, target);
        if (mComponentClickListener != null) {
            long componentId = ComponentSpec.makeLandscapeComponentSpec(256L);
            GestureEvent event = new GestureEvent(action, current, target);
            mComponentClickListener.onPlayerComponentClicked(componentId, event);
        }
    }

    /**
     * Forwards the scale to the model after the base class handles it; skipped if no model was
     * given.
     */
    @Override
    public void onScale(int scale, float factor) {
        super.onScale(scale, factor);
        if (mViewModel != null) {
            mViewModel.onScale(scale, factor);
        }
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {

    }

    /**
     * Cancels the countdown and drops the activity reference, so any animator callback arriving
     * afterwards returns early.
     */
    @Override
    public void onActivityDestroy() {
        release();
    }

    /**
     * Records where a seek drag begins.
     */
    @Override
    public void onStartToSeek(int seekPreviewPos) {
        mLastSeekPosition = seekPreviewPos;
    }

    /**
     * Updates the seek preview popup for each user-driven progress change.
     */
    @Override
    public void onProgressChangedFromUser(int seekPreviewPos) {
        updateSeekPopWindow(seekPreviewPos);
        /* 更新上一次拖动的进度 */
        mLastSeekPosition = seekPreviewPos;
    }

    @Override
    public void onStopToSeek() {
        hiddenPopWindow();
    }

    /**
     * Pausing cancels the countdown so the controls stay on screen; resuming starts a fresh
     * 5-second countdown.
     */
    @Override
    public void clickPauseStart(boolean isStart) {
        if (controlValueAnimator != null) {
            if (!isStart) {
                controlValueAnimator.cancel();
            } else {
                controlValueAnimator.start();
            }
        }
    }

    /**
     * Restarting after any capture click gives the controls another full 5 seconds.
     */
    @Override
    public void captureClick() {
        if (controlValueAnimator != null) {
            controlValueAnimator.cancel();
            controlValueAnimator.start();
        }
    }

    /**
     * Only cancels the countdown and clears the activity. The presenters and the right panel
     * manager are left as they are.
     */
    private void release() {
        if (controlValueAnimator != null)
            controlValueAnimator.cancel();
        mActivity = null;
    }
}

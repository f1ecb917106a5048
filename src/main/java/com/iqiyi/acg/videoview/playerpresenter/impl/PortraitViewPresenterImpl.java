/*
 * Drives the portrait player's control overlay, made of a top and a bottom component presenter
 * built from VideoViewConfig specs, an optional lock button and a right-side panel manager, all
 * hosted in the anchor RelativeLayout. showPanel shows the controls and starts a 5-second
 * ValueAnimator; only a run that reaches its end hides them again, so cancelling or restarting it
 * keeps them up. Gesture callbacks from the base presenter are gated by the portrait gesture
 * config and the lock flag, then forwarded to the shared click listener as GestureEvent payloads
 * tagged with a portrait component spec. Player progress reaches the bottom presenter except
 * during a gesture seek. onActivityDestroy releases the timer, activity, model and child
 * presenters.
 */
package com.iqiyi.acg.videoview.playerpresenter.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videoview.panelservice.RightPanelManager;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.playerpresenter.AbsCommonControlPresenter;
import com.iqiyi.acg.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.acg.videoview.playerpresenter.IPortraitComponentParent;
import com.iqiyi.acg.videoview.playerpresenter.IPresentersCooperationHelper;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseBottomPresenter;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseTopComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseTopPresenter;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.utils.PlayerResourcesTool;

public class PortraitViewPresenterImpl extends AbsCommonControlPresenter implements IPortraitComponentParent {
    private IControlParentPresenter  mParentPresenter;
    private IPortraitComponentContract.IPortraitBottomPresenter  mBottomPresenter;
    private IPortraitComponentContract.IPortraitTopPresenter     mTopPresenter;
    private  IVideoPlayerModel mVideoModel;
    private RightPanelManager mRightPresenter;
    private RelativeLayout mAnchorView;
    private VideoViewConfig mVideoViewConfig;
    private boolean mIsLandscape;
    /**
     * True between onGestureSeekScroll and onStopSeekScroll, so player progress callbacks do not
     * overwrite the position the user is dragging to.
     */
    private boolean mIsGestureSeek;
    private IPlayerComponentClickListener mComponentClickListener;
    /**
     * Toggled only by the lock button; while true, showPanel shows just the lock icon, and double
     * tap, volume, brightness and seek gestures report disabled.
     */
    private boolean isLandscapeLocked = false;
    private ImageView lockView;
    /**
     * Auto-hide timer counting 0 to delayHideTime over delayHideTime milliseconds, so the animated
     * value equals the delay only when a run completes.
     */
    private ValueAnimator controlValueAnimator;
    /**
     * Milliseconds of inactivity before the controls and lock icon hide.
     */
    private  final int delayHideTime = 5000;

    public IPortraitComponentContract.IPortraitTopPresenter getTopPresenter(){
        return mTopPresenter;
    }

    /**
     * The anchor must be a RelativeLayout with a ViewGroup parent: the right panel manager
     * attaches to that parent, while the top, bottom and lock views live inside the anchor.
     */
    public PortraitViewPresenterImpl(Activity activity, IVideoPlayerModel model, ViewGroup anchor, VideoViewConfig config){
        super(activity, anchor, model);
        mIsLandscape = OrientationUtils.isLandscape(activity);

        mAnchorView = (RelativeLayout)anchor;
        mVideoModel = model;
        mVideoViewConfig = config;

        mRightPresenter = new RightPanelManager(activity, model);
        mRightPresenter.initContainView((ViewGroup)mAnchorView.getParent());

        // A missing bottom spec falls back to the builder default; the component view from the
        // config is passed as given.
        long bottomConfig = config.getPortraitBottomConfig() == null
                ? PortraitBottomConfigBuilder.DEFAULT
                : config.getPortraitBottomConfig();
        mBottomPresenter = new PortraitBaseBottomPresenter(activity, mAnchorView, model,
                bottomConfig, config.getPortraitBottomComponent());
        // Only the bottom presenter is given this object as its parent here.
        mBottomPresenter.setParentPresenter(this);


        long topConfig = config.getPortraitTopConfig() == null
                ? PortraitTopConfigBuilder.DEFAULT
                : config.getPortraitTopConfig();
        mTopPresenter = new PortraitBaseTopPresenter(activity, mAnchorView, mVideoModel,
                topConfig, config.getPortraitTopComponent());

        // The listener decides at the end of each run whether to hide, so cancel and restart can
        // be used freely to reset the countdown.
        controlValueAnimator  = ValueAnimator.ofInt(0,delayHideTime);
        controlValueAnimator.setDuration(delayHideTime);
        controlValueAnimator.addListener(hideControlListener);
    }
    public boolean isNowVerticalFullScreen(){
        // False for any activity other than CommunityHalfVideoActivity, including after release
        // sets mActivity to null.
        return mActivity != null && mActivity instanceof CommunityHalfVideoActivity && ((CommunityHalfVideoActivity) mActivity).isNowVerticalFullScreen();
    }


    private Animator.AnimatorListener hideControlListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            // Skips the hide once the activity is finishing or the presenter has been released,
            // since release nulls mActivity.
            if(mActivity == null || mActivity.isFinishing()){//避免Activity逃离后的调用问题
                return;
            }
            // cancel() also ends the animation and calls this, but at a value below delayHideTime,
            // so only a full run hides the panel; for example a cancel after 2 seconds leaves a
            // value near 2000 and nothing hides.
            int value = (int)controlValueAnimator.getAnimatedValue();
            if(value >= delayHideTime){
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
     * Stops any pending countdown so it cannot fire later, hides the controls and tells the parent
     * presenter the panel went away.
     */
    private void hideTopBottomPanel(){
        if(controlValueAnimator != null && controlValueAnimator.isRunning()){
            controlValueAnimator.cancel();
        }
        // The top component is hidden only for player type 1 or 3, or for type 2 while the
        // activity reports vertical full screen; for other types the top bar stays as is while the
        // bottom one hides.
        if(mTopPresenter != null
                && mActivity != null
                && !mActivity.isFinishing()
                && mActivity instanceof IBaseVideoActivity && (((IBaseVideoActivity)mActivity).getVideoPlayerType() == 1 || ((IBaseVideoActivity)mActivity).getVideoPlayerType() == 3
                || ((IBaseVideoActivity)mActivity).getVideoPlayerType() == 2 && isNowVerticalFullScreen())){
            mTopPresenter.hideComponent();
        }
        if(mBottomPresenter != null){
            mBottomPresenter.hideComponent();
        }
        if(mParentPresenter != null){
            mParentPresenter.onControlPanelHide();
        }
    }

    private void hideLock(){
        if(lockView != null){
            lockView.setVisibility(View.GONE);
        }

    }

    public void setParentPresenter(IControlParentPresenter mParentPresenter) {
        this.mParentPresenter = mParentPresenter;
    }

    @Override
    public void onActivityDestroy() {
        // After this the activity, model and child presenters are null, so later calls that reach
        // the model, such as onConfigurationChanged with visible true or onGestureDoubleTap, must
        // not happen.
        release();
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

    @Override
    public void onProgressChanged(long progress) {
        // Ignored while the user drags a gesture seek, so the bar keeps showing the dragged
        // position instead of jumping back.
        if(mBottomPresenter != null && !mIsGestureSeek){
            mBottomPresenter.updateProgress(progress);
        }
    }

    public void onConfigurationChanged(int gravity, int playerStatus, int orientation, boolean visible) {
        // Any orientation other than landscape counts as not landscape; only an explicit portrait
        // value can show the panel.
        mIsLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            if (mTopPresenter != null){
                mTopPresenter.onConfigurationChanged(false);
            }
            if (visible){
                // Refreshes the bar from the model's current position before showing, since
                // progress may have been skipped while the panel was hidden.
                onProgressChanged(mVideoModel.getCurrentPosition());
                showPanel();
            }else {
                hidePanel();
            }
        }else {
            if (mTopPresenter != null){
                mTopPresenter.onConfigurationChanged(true);
            }
            // In landscape the portrait overlay always hides, whatever the visible flag says.
            hidePanel();
        }
    }

    /**
     * Creates the lock button once, while the config enables it; when disabled the button is
     * hidden and the reference dropped, so a later enable builds a new view.
     */
    private void configLockScreenView(){
        if(mVideoViewConfig != null && mVideoViewConfig.isLockPortraitEnable()){
            if(lockView == null){
                lockView = new ImageView(mActivity);
                lockView.setId(PlayerResourcesTool.getResourceIdForID("player_lock_view_portrait"));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(DensityUtil.dip2px(mActivity, 16), 0, 0,0);
                lockView.setBackgroundResource(PlayerResourcesTool.getResourceIdForDrawable("player_lockscreen_selector"));
                // The selected state mirrors the lock flag, which survives the view being
                // recreated.
                lockView.setSelected(isLandscapeLocked);
                mAnchorView.addView(lockView, params);
                lockView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        isLandscapeLocked = !isLandscapeLocked;
                        // The listener receives the new lock state, reported under the portrait
                        // lock component spec.
                        long clickComponent = ComponentSpec.makePortraitComponentSpec(16384L);
                        mComponentClickListener.onPlayerComponentClicked(clickComponent, isLandscapeLocked);
                        lockView.setSelected(isLandscapeLocked);
                        // Locking hides the top and bottom bars and restarts the timer, leaving
                        // the lock icon shown until the timeout; unlocking shows the full panel
                        // again.
                        if(isLandscapeLocked){
                            hideTopBottomPanel();
                            startHideControlAnimation();
                        }else{
                            showPanel();
                        }
                    }

                });
            }
        }else{
            if(lockView != null){
                lockView.setVisibility(View.GONE);
                lockView = null;
            }

        }
    }

    public void updatePlayBtn(boolean playing) {
        if(mBottomPresenter != null){
            mBottomPresenter.updatePlayBtnState(playing);
        }
    }

    @Override
    public void hideRightPanel(boolean animate) {
        // Brings the controls back first when a right panel was open, since showRightPanel hid
        // them.
        if(isShowingRightPanel()){
            showPanel();
        }

        if (mRightPresenter != null){
            mRightPresenter.hidePanel(animate );
        }
    }

    @Override
    public void hidePanel() {
        hideTopBottomPanel();
        hideLock();
    }

    @Override
    public boolean isShowing() {
        // For player types 0 and 2 the top bar is left out of the result, so only the lock icon or
        // the bottom bar count as showing.
        boolean mTopShowing = false;
        boolean mBottomShowing = false;
        boolean touchLocked = false;
        if (mTopPresenter != null){
            mTopShowing = mTopPresenter.isShowing();
        }
        if (mBottomPresenter != null){
            mBottomShowing = mBottomPresenter.isShowing();
        }
        if(lockView != null && lockView != null && lockView.getVisibility() == View.VISIBLE){
            touchLocked = true;
        }
        if(mActivity instanceof IBaseVideoActivity
                && (((IBaseVideoActivity) mActivity).getVideoPlayerType() == 0
                    ||((IBaseVideoActivity) mActivity).getVideoPlayerType() == 2)){
            return touchLocked || mBottomShowing;
        }else{
            return touchLocked || mTopShowing || mBottomShowing;
        }

    }

    @Override
    public void showPanel() {
        // Built or torn down on each show so a changed lock config takes effect before the icon's
        // visibility is set.
        configLockScreenView();

        if(lockView != null){
            lockView.setVisibility(View.VISIBLE);
        }

        // While locked only the lock icon appears, yet the timer still starts so the icon hides
        // again.
        if (!isLandscapeLocked){
            if (mTopPresenter != null) {
                mTopPresenter.showComponent();
            }
            if (mBottomPresenter != null) {
                mBottomPresenter.showComponent();
            }
            if(mParentPresenter != null){
                mParentPresenter.onControlPanelShow();
            }

        }

        startHideControlAnimation();
    }

    /**
     * Restarts the countdown from zero; player type 3 never auto-hides, so its panel stays until
     * hidden explicitly.
     */
    private void startHideControlAnimation(){
        if(controlValueAnimator == null){
            return;
        }
        if (mActivity != null && !mActivity.isFinishing() && mActivity instanceof IBaseVideoActivity) {
                    if (((IBaseVideoActivity)mActivity).getVideoPlayerType() == 3){
                        return;
                    }
        }
        // Cancelling a running animator first makes start() begin a fresh five-second run rather
        // than continuing the old one.
        if(controlValueAnimator.isStarted() && controlValueAnimator.isRunning()){
            controlValueAnimator.cancel();
        }
        controlValueAnimator.start();

    }

    /**
     * Swaps in new top and bottom views and specs at runtime, keeping each bar's current showing
     * state and the click listener across the swap.
     */
    public void configureVideoView(@NonNull VideoViewConfig config) {
        mVideoViewConfig = config;

        if (mTopPresenter != null) {
            Long config1 = mVideoViewConfig.getPortraitTopConfig();
            IPortraitComponentContract.IPortraitComponentView view = mVideoViewConfig.getPortraitTopComponent();

            if(view != null){
                // A view marked as default is replaced by a new built-in top component attached to
                // the anchor.
                view = BaseComponentHelper.isDefault(view) ?
                        new PortraitBaseTopComponent(mActivity, mAnchorView) : view;

                // Read before setView, because the new view starts without the old one's
                // visibility.
                boolean isShowing = mTopPresenter.isShowing();
                mTopPresenter.setView(view);

                view.setPresenter(mTopPresenter);

                mTopPresenter.setPlayerComponentClickListener(mComponentClickListener);
                Long componentSpec = mVideoViewConfig.getPortraitTopConfig();
                // The view is initialised with the default spec when the config has none, while
                // modifyComponentConfig below only runs for a non-null spec.
                view.initComponent(componentSpec == null ? PortraitTopConfigBuilder.DEFAULT : componentSpec);

                if (isShowing) {
                    mTopPresenter.showComponent();
                }else {
                    mTopPresenter.hideComponent();
                }
            }

            if (config1 != null){
                mTopPresenter.modifyComponentConfig(config1);
            }
        }
        if (mBottomPresenter != null) {
            Long config1 = mVideoViewConfig.getPortraitBottomConfig();
            IPortraitComponentContract.IPortraitComponentView view = mVideoViewConfig.getPortraitBottomComponent();

            if(view != null){
                view = BaseComponentHelper.isDefault(view) ? new PortraitBaseBottomComponent(mActivity, mAnchorView) : view;

                boolean isShowing = mBottomPresenter.isShowing();
                mBottomPresenter.setView(view);

                view.setPresenter(mBottomPresenter);

                mBottomPresenter.setPlayerComponentClickListener(mComponentClickListener);
                Long componentSpec = mVideoViewConfig.getPortraitBottomConfig();
                view.initComponent(componentSpec == null ? PortraitBottomConfigBuilder.DEFAULT : componentSpec);

                if (isShowing) {
                    mBottomPresenter.showComponent();
                }else {
                    mBottomPresenter.hideComponent();
                }
            }

            if (config1 != null){
                mBottomPresenter.modifyComponentConfig(config1);
            }
        }

        // Reapplies the lock button rule in case the new config toggled isLockPortraitEnable.
        configLockScreenView();
    }

    @Override
    public boolean isEnableGestureFling() {
        return true;
    }

    @Override
    public boolean isEnableGestureScale() {
        return false;
    }

    @Override
    public boolean isEnableGestureSingleTap() {
        // With no gesture config every gesture here defaults to enabled; otherwise a single-tap
        // bit is tested in the component part of the spec.
        Long componentSpec = mVideoViewConfig.getPortraitGestureConfig();
        if (componentSpec != null){
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentSpec), 16L);
        }
        return true;
    }

    @Override
    public void onGestureSingleTap() {
        super.onGestureSingleTap();
        if (mComponentClickListener != null) {
            long clickComponent = ComponentSpec.makePortraitComponentSpec(16L);
            GestureEvent data = new GestureEvent(31);
            // The event records whether the panel was showing after the base handler ran, letting
            // the listener tell a show from a hide.
            data.setPanelShowing(isShowing());
            mComponentClickListener.onPlayerComponentClicked(clickComponent, data);
        }
    }

    @Override
    public boolean isShowingRightPanel() {
        return mRightPresenter != null && mRightPresenter.isRightPanelShow();
    }

    @Override
    public boolean isEnableGestureDoubleTap() {
        if(isLandscapeLocked){
            return false;
        }
        Long componentSpec = mVideoViewConfig.getPortraitGestureConfig();
        if (componentSpec != null){
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentSpec), 32L);
        }
        return true;
    }

    @Override
    public void onGestureDoubleTap() {
        // The state is read before the base handler runs, so the event and the branch below use
        // the play state from before the tap.
        BaseState state = (BaseState) mVideoModel.getCurrentState();
        if(mComponentClickListener != null){
            long clickComponent = ComponentSpec.makePortraitComponentSpec(32L);
            GestureEvent data = new GestureEvent(32, !state.isOnPaused());
            mComponentClickListener.onPlayerComponentClicked(clickComponent, data);
        }
        if(mActivity instanceof IBaseVideoActivity
                && (((IBaseVideoActivity)mActivity).getVideoPlayerType() == 1)){
            // For player type 1 a paused state hides the controls and a playing state shows them;
            // other types leave the panel alone.
            if(state.isOnPaused()){
                hidePanel();
            }else{
                showPanel();
            }
        }

        super.onGestureDoubleTap();
    }

    @Override
    public boolean isEnableGestureVolume() {
        // The lock disables volume, brightness, seek and double tap, but single tap and fling stay
        // available so the lock can still be reached.
        if(isLandscapeLocked){
            return false;
        }
        Long componentSpec = mVideoViewConfig.getPortraitGestureConfig();
        if (componentSpec != null){
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentSpec), 128L);
        }
        return true;
    }

    @Override
    public boolean isEnableGestureBright() {
        if(isLandscapeLocked){
            return false;
        }
        Long componentSpec = mVideoViewConfig.getPortraitGestureConfig();
        if (componentSpec != null){
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentSpec), 64L);
        }
        return true;
    }

    @Override
    public boolean isEnableGestureSeek() {
        if(isLandscapeLocked){
            return false;
        }
        Long componentSpec = mVideoViewConfig.getPortraitGestureConfig();
        if (componentSpec != null){
            return ComponentsHelper.isEnable(ComponentSpec.getComponent(componentSpec), 256L);
        }
        return true;
    }

    @Override
    protected void onGestureSeekScroll(int factor, int seekPosition, int currentPosition) {
        super.onGestureSeekScroll(factor, seekPosition, currentPosition);
        // Set on every scroll step so player progress is ignored until the seek stops.
        mIsGestureSeek = true;
        if(mBottomPresenter != null){
            mBottomPresenter.updateProgress(currentPosition);
        }
    }

    @Override
    public void onStopBrightnessScroll(int moveDirection, float factor) {
        super.onStopBrightnessScroll(moveDirection,factor);
        if (mComponentClickListener != null){
            long clickComponent = ComponentSpec.makePortraitComponentSpec(64L);
            // The fractional factor is truncated to int for the event, for example 0.75 becomes 0.
            GestureEvent data = new GestureEvent(moveDirection, (int)factor);
            mComponentClickListener.onPlayerComponentClicked(clickComponent, data);
        }
    }

    @Override
    public void onStopVolumeScroll(int moveDirection,float factor) {
        super.onStopVolumeScroll(moveDirection,factor);
        if (mComponentClickListener != null){
            long clickComponent = ComponentSpec.makePortraitComponentSpec(128L);
            GestureEvent data = new GestureEvent(moveDirection, (int)factor);
            mComponentClickListener.onPlayerComponentClicked(clickComponent, data);
        }
    }

    @Override
    protected void onStopSeekScroll(int direction, int factor, int currentPosition) {
        super.onStopSeekScroll(direction, factor, currentPosition);
        // Cleared before reporting so normal progress updates resume right after the drag ends.
        mIsGestureSeek = false;
        if (mComponentClickListener != null){
            long clickComponent = ComponentSpec.makePortraitComponentSpec(256L);
            GestureEvent data = new GestureEvent(direction, factor, currentPosition);
            mComponentClickListener.onPlayerComponentClicked(clickComponent, data);
        }
    }

    @Override
    public void onFling(int status) {
        super.onFling(status);
        // Only fling status 62 closes the right panel, with animation; other statuses only reach
        // the base handler.
        if(status == 62){
            hideRightPanel(true);
        }
    }

    /**
     * Stored here for lock, gesture and configureVideoView events and pushed down to both child
     * presenters so their own clicks reach the same listener.
     */
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mComponentClickListener = listener;
        if (mTopPresenter != null){
            mTopPresenter.setPlayerComponentClickListener(listener);
        }
        if (mBottomPresenter != null){
            mBottomPresenter.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showRightPanel(int panelType) {
        if(mRightPresenter != null){
            mRightPresenter.showPanel(panelType, true);
        }
        // Opening a side panel always hides the top and bottom controls and the lock icon, which
        // also cancels the countdown.
        hidePanel();
    }

    public void setCooperationHelper(IPresentersCooperationHelper cooperationHelper) {

    }

    private void release(){
        if(controlValueAnimator != null){
            // Cancelling first keeps a pending timeout from hiding views after the references
            // below are cleared.
            controlValueAnimator.cancel();
        }
        mActivity = null;
        mVideoModel = null;
        mParentPresenter = null;
        if(mTopPresenter != null){
            mTopPresenter.release();
            mTopPresenter = null;
        }
        if(mBottomPresenter != null){
            mBottomPresenter.release();
            mBottomPresenter = null;
        }
    }

    @Override
    public void onStartToSeek(int progress) {
        mLastSeekPosition = progress;
    }

    @Override
    public void onProgressChangedFromUser(int progress) {
        updateSeekPopWindow(progress);
        // Records the dragged position so the base presenter can use it once the seek ends.
        mLastSeekPosition = progress;
    }

    @Override
    public void onStopToSeek() {
        hiddenPopWindow();
    }

    @Override
    public void clickPauseStart(boolean isPlay) {
        if(controlValueAnimator != null){
            // Pausing stops the countdown so the controls stay visible while paused; resuming
            // restarts the full five-second timer.
            if(!isPlay){
                controlValueAnimator.cancel();
            }else{
                startHideControlAnimation();
            }
        }
    }
}

/*
 * Hosts one right-side panel at a time inside the landscape player's right area view.
 * initContainView must run first to find that container. showPanel then builds a presenter by
 * integer type, hands it this manager and its animation listeners, and optionally slides the
 * container in. hidePanel, called by owners or by the presenter itself, hides the container with
 * or without a slide-out and tells the presenter to tear down. It also clears the shown flag on
 * both this object and the video model.
 */
package com.iqiyi.acg.videoview.panelservice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videoview.panelservice.audiotrack.RightPanelAudioTrackPresenter;
import com.iqiyi.acg.videoview.panelservice.barrage.RightPaneBarragePresenter;
import com.iqiyi.acg.videoview.panelservice.bitstream.RightPanelBitStreamPresenter;
import com.iqiyi.acg.videoview.panelservice.episode.RightPaneEpisodePresenter;
import com.iqiyi.acg.videoview.panelservice.setting.RightPanelSettingPresenter;
import com.iqiyi.acg.videoview.panelservice.share.RightPanelSharePresenter;
import com.iqiyi.acg.videoview.panelservice.speed.RightPanelSpeedPresenter;
import com.iqiyi.acg.videoview.panelservice.subtitle.RightPanelSubtitlePresenter;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.acg.videoview.util.ViewUtils;

/**
 * 右侧面板ViewGroup管理类
 */

public class RightPanelManager implements ILandRightPanelManager {
    private IVideoPlayerModel mVideoViewModel;
    private Activity mActivity;
    private ViewGroup mAnchorView;
    /**
     * Slides from the view's own position to one full view width to the right, off-screen; the in
     * animation below is the reverse, starting one width out and ending at rest.
     */
    private TranslateAnimation rightOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    private TranslateAnimation rightInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    private boolean isShow = false;
    private IRightPanelCommonPresenter mCommonPresenter;

    /**
     * Sets the out slide to 300 ms and the in slide to 400 ms; both are set to these values again
     * before each use.
     */
    public RightPanelManager(Activity activity, IVideoPlayerModel videoViewModel) {
        mActivity = activity;
        mVideoViewModel = videoViewModel;
        rightOutAnim.setDuration(300);
        rightInAnim.setDuration(400);
    }

    /**
     * Must be called before showPanel, because every presenter is built with mAnchorView; with no
     * container the animated show returns early and hidePanel only updates flags.
     */
    public void initContainView(ViewGroup demandView) {
        mAnchorView = (ViewGroup) ViewUtils.findViewById(demandView, "player_landscape_right_area");
        //右侧容器View的背景, 播放器类型为1时不需要背景
        if(mActivity instanceof IBaseVideoActivity){
            // Only activities implementing IBaseVideoActivity are checked; any other activity
            // leaves the container's background unchanged.
            if(((IBaseVideoActivity) mActivity).getVideoPlayerType() == 1){
                mAnchorView.setBackground(null);
            }
        }

    }


    /**
     * Installs the current presenter's listeners; hidePanelWithAnimation later replaces the out
     * listener with its own.
     */
    private void setAnimationListener(Animation.AnimationListener inListener, Animation.AnimationListener outListener) {
        if (rightInAnim != null) {
            rightInAnim.setAnimationListener(inListener);
        }
        if (rightOutAnim != null) {
            rightOutAnim.setAnimationListener(outListener);
        }
    }

    /**
     * 显示右侧面板
     *
     * @param type 类型
     * @param isVertical 是否直接显示
     */
    public void showPanel(int type, boolean isVertical) {
        // Each listed type replaces mCommonPresenter with a new presenter on the shared container
        // and builds its content at once; for example, type 8 gives the speed panel. A type not
        // listed (3, 6 or any other) leaves the previous presenter in place, so the rest of the
        // method acts on it, or does nothing if none was ever created.
        switch (type) {
            case 0:
                mCommonPresenter = new RightPaneEpisodePresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
            case 1:
                mCommonPresenter = new RightPanelBitStreamPresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
            case 2:
                mCommonPresenter = new RightPanelAudioTrackPresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
            case 5:
                mCommonPresenter = new RightPanelSettingPresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
            case 8:
                mCommonPresenter = new RightPanelSpeedPresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
            case 4:
                mCommonPresenter = new RightPanelSubtitlePresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
            case 7:
                mCommonPresenter = new RightPaneBarragePresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
            case 9:
                mCommonPresenter = new RightPanelSharePresenter(mActivity, mVideoViewModel, mAnchorView);
                mCommonPresenter.initPanel();
                break;
        }
        if (mCommonPresenter != null) {
            //为其设置管理类，便于其自己控制panel的关闭
            mCommonPresenter.setManager(this);
            setAnimationListener(mCommonPresenter.getRightInListener(), mCommonPresenter.getRightOutListener());
            // When isVertical is false, the presenter is built and wired, but the container is not
            // shown and the model's flag is not set.
            if (isVertical) {
                mVideoViewModel.setHasRightPanelShow(true);
                showPanelWithAnimation();
            }
        }
    }

    /**
     * 动画效果显示panel
     */
    private void showPanelWithAnimation() {
        if(mAnchorView == null){
            return;
        }
        mAnchorView.setVisibility(View.VISIBLE);
        // Clears any animation still attached to the container before starting the slide-in.
        mAnchorView.clearAnimation();
        rightInAnim.setDuration(400);
        mAnchorView.startAnimation(rightInAnim);
        isShow = true;
    }

    /**
     * 动画关闭Panel
     */
    private void hidePanelWithAnimation() {
        rightOutAnim.cancel();
        rightOutAnim.setDuration(300);
        // Replaces the presenter's out listener set in showPanel, so that presenter callback does
        // not run on this path; the container is hidden and the presenter torn down only when the
        // 300 ms slide ends.
        rightOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnchorView.setVisibility(View.GONE);
                mCommonPresenter.hidePanel();
            }
        });
        mAnchorView.startAnimation(rightOutAnim);
    }


    @Override
    public void hidePanel(boolean showAnimation) {
        // Without a container or presenter nothing is hidden, but the flags below are still
        // cleared.
        if (mAnchorView != null && mCommonPresenter != null) {
            if (showAnimation) {
                hidePanelWithAnimation();
            } else {
                mAnchorView.setVisibility(View.GONE);
                mCommonPresenter.hidePanel();
            }
        }
        mVideoViewModel.setHasRightPanelShow(false);

        // Cleared at once, even while the slide-out is still playing.
        isShow = false;
    }

    /**
     * True from an animated show until the next hidePanel; a show with isVertical false never sets
     * it.
     */
    public boolean isRightPanelShow(){
        return isShow;
    }
}

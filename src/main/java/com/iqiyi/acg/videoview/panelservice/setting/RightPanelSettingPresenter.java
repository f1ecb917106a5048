/*
 * Backs the player settings side panel by passing every read and change of play size, playback
 * speed, slide skipping and video scale mode straight to the shared PlayerViewModel. The
 * constructor builds the panel view and links it back to this presenter, so the view's callbacks
 * land here. The panel view is created before the view model is stored.
 */
package com.iqiyi.acg.videoview.panelservice.setting;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.AbsRightPanelCommonPresenter;
import com.iqiyi.acg.videoview.player.PlayerViewModel;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import com.velreren.baselib.utils.ui.DensityUtils;
public class RightPanelSettingPresenter extends AbsRightPanelCommonPresenter<RightPanelSettingContract>
        implements RightPanelSettingContract {

    private PlayerViewModel mVideoViewModel;

    public RightPanelSettingPresenter(Activity activity, PlayerViewModel videoViewModel, ViewGroup parent) {
        super(activity);
        mView = new RightPanelSettingView(activity, parent);
        mView.setPresenter(this);
        mVideoViewModel = videoViewModel;

    }

    public void changePlaySize(int percent) {
        mVideoViewModel.setPlaySize(percent);
    }

    public void changePlaybackSpeed(int speed) {
        mVideoViewModel.changePlaybackSpeed(speed);
    }

    public int getPlaybackSpeed() {
        return mVideoViewModel.getPlaybackSpeed();
    }

    public int getPlaySize() {
        return mVideoViewModel.getPlaySize();
    }

    public boolean isSkipSlide() {
        return mVideoViewModel.isSkipSlide();
    }

    public void skipSlide(boolean skipSlide) {
        mVideoViewModel.skipSlide(skipSlide);
    }

    @Override
    public int getVideoScaleType() {
        return mVideoViewModel.getVideoScaleType();
    }

    @Override
    public void changeVideoScaleMode(int scaleMode) {
        mVideoViewModel.changeVideoScaleMode(scaleMode);
    }

    @Override
    public boolean canScale() {
        // A missing video info means no scaling. Otherwise the screen's height-to-width ratio is
        // compared exactly, as floats, with the video's. For example, a screen of height 1080 and
        // width 1920 against a video of height 1080 and width 1920 gives 0.5625 both ways and
        // returns false. A screen of height 1080 and width 2400 gives 0.45 and returns true.
        QYVideoInfo videoInfo = mVideoViewModel.getQYVideoView().getVideoInfo();
        if (videoInfo == null) {
            return false;
        }

        // scaling only makes sense when the screen and the video have different aspect ratios
        return (float) DensityUtils.getScreenHeight() / DensityUtils.getScreenWidth()  != (float)videoInfo.getHeight() / videoInfo.getWidth();
    }
}

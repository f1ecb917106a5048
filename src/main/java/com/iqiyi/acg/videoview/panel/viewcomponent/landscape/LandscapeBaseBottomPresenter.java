/*
 * Drives the landscape bottom control bar. It creates or adopts a bottom view, registers that view
 * with the player controller, and relays the view's user actions and playback queries to the host.
 * Most calls reach the player through the PanelClickHost cast to PanelHost, and fall back to null,
 * 0, false or 100 when the host or its player is missing. release sets mIsActive to false and
 * drops the view, so calls guarded by the flag do nothing afterwards. initComponent or
 * configureComponent must run before show, hide, isShowing or the update methods.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.panel.PanelHost;
import com.iqiyi.acg.videoview.panel.PanelClickHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;

public class LandscapeBaseBottomPresenter implements ILandscapeComponentContract.ILandscapeBottomPresenter<ILandscapeComponentContract.ILandscapeBottomComponentView> {
    private Activity mActivity;
    private ILandscapeComponentContract.ILandscapeBottomComponentView mBottomComponent;
    /**
     * Starts true and only release sets it to false; it is volatile so that a release on one
     * thread is seen by calls on another.
     */
    private volatile boolean mIsActive = true;
    /**
     * Host for panel actions; many methods cast it to PanelHost to reach the player and the player
     * controller.
     */
    private PanelClickHost mILandscapeComponentCallback;

    public LandscapeBaseBottomPresenter(Activity activity, PanelClickHost iLandscapeComponentCallback) {
        this.mActivity = activity;
        this.mILandscapeComponentCallback = iLandscapeComponentCallback;
    }

    @Override
    public void showRightPanel(int panelType) {
        if (mILandscapeComponentCallback != null) {
            mILandscapeComponentCallback.showRightPanel(panelType);
        }
    }

    @Override
    public void captureClick() {
        if (mILandscapeComponentCallback != null) {
            mILandscapeComponentCallback.captureClick();
        }
    }

    @Override
    public void updateComponentText(long type) {
        // The field is read once into a local so that the null check and the call use the same
        // view, even if release clears the field in between.
        ILandscapeComponentContract.ILandscapeBottomComponentView bottomComponent = mBottomComponent;
        if (mIsActive && bottomComponent != null) {
            bottomComponent.updateComponentText(type);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mBottomComponent.show();
        }
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mBottomComponent.hide();
        }
    }

    @Override
    public void release() {
        // The flag is cleared before the view is released, so guarded calls that arrive during
        // teardown stop touching the view.
        mIsActive = false;
        mActivity = null;
        if (mBottomComponent != null) {
            mBottomComponent.release();
            mBottomComponent = null;
        }
    }

    @Override
    public void initComponent(long type, ILandscapeComponentContract.ILandscapeBottomComponentView view) {
        // Without a host there is no container or controller, so the bar is left uninitialised.
        if (mILandscapeComponentCallback == null) {
            return;
        }
        // When no view is supplied, a default LandscapeBaseBottomComponentView is built in the
        // host's bottom container, which must be a RelativeLayout.
        if (view == null) {
            mBottomComponent = new LandscapeBaseBottomComponentView(mActivity, (RelativeLayout) mILandscapeComponentCallback.getBottomContainer());
        } else {
            mBottomComponent = view;
        }
        mBottomComponent.setPanelComponent(this);
        // -1 selects the default bottom configuration
        type = (type == -1) ? LandscapeBottomConfigBuilder.DEFAULT : type;
        mBottomComponent.initComponentView(type);
        // The view is added as a control updater only when the host has a player controller.
        if (mILandscapeComponentCallback.getPlayerController() != null) {
            mILandscapeComponentCallback.getPlayerController().addControlUpdater(mBottomComponent);
        }
    }

    @Override
    public void configureComponent(long type, ILandscapeComponentContract.ILandscapeBottomComponentView view) {
        // Reconfiguring the same view only modifies its config. Any other view, including null,
        // goes through initComponent first. For example, configureComponent(-1, null) builds the
        // default view and initialises it with the default type, then calls modifyConfig(-1),
        // because the reassignment in initComponent changes only its own parameter.
        if (mBottomComponent != null && mBottomComponent == view) {
            mBottomComponent.modifyConfig(type);
        } else {
            initComponent(type, view);
            mBottomComponent.modifyConfig(type);
        }
    }

    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        if (mILandscapeComponentCallback == null) {
            return null;
        }
        return mILandscapeComponentCallback.getPlayerComponentClickListener();
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mBottomComponent.isShowing();
        }
        return false;
    }

    /**
     * Purchase requests go to the player controller, not the player, and are dropped when the host
     * or its controller is missing.
     */
    @Override
    public void toBuyFunVip() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayerController() != null) {
            panelHost.getPlayerController().toBuyFunVip();
        }
    }

    @Override
    public boolean isPlaying() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().isPlaying();
        }
        return false;
    }

    @Override
    public void playOrPause(boolean isPlay) {
        // An inactive presenter ignores play requests. Fullscreen mode is set to the play flag
        // before starting or pausing, even when the host has no player.
        if (!mIsActive) {
            return;
        }
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null) {
            panelHost.setFullscreenMode(isPlay);
            if (panelHost.getPlayer() != null) {
                if (isPlay) {
                    panelHost.getPlayer().start();
                } else {
                    panelHost.getPlayer().pause();
                }
            }
        }
    }

    /**
     * onStartToSeek and onStopToSeek pass the time straight to the host without the active check
     * that playOrPause makes.
     */
    @Override
    public void onStartToSeek(int time) {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null) {
            panelHost.onStartToSeek(time);
        }
    }

    /**
     * Sets the host's current state to the given time, then redraws the bar's progress. For
     * example, 30000 leads to setCurrentState(30000) and then updateProgress(30000), with the int
     * widened to long.
     */
    @Override
    public void onChangeProgressFromUser(int time) {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null) {
            panelHost.setCurrentState(time);
        }
        updateProgress(time);
    }

    @Override
    public void onStopToSeek(int time) {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null) {
            panelHost.onStopToSeek(time);
        }
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            panelHost.getPlayer().switchAudioStream(audioTrack);
        }
    }

    @Override
    public BitRateInfo getCurrentBitStreamInfo() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getCurrentCodeRates();
        }
        return null;
    }

    @Override
    public AudioTrack getOneAudioTrack(boolean defaultSwitch) {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getOneAudioTrack(defaultSwitch);
        }
        return null;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getAudioTrackInfo();
        }
        return null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getSubtitleInfo();
        }
        return null;
    }

    @Override
    public long getBufferLength() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getBufferLength();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentSpeed() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getPlaybackSpeed();
        }
        return 100;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().getDolbyTrialWatchingEndTime();
        }
        return 0;
    }

    @Override
    public boolean speedHasChanged() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayer() != null) {
            return panelHost.getPlayer().speedHasChanged();
        }
        return false;
    }

    /**
     * Dolby support means the player returns an audio track for getOneAudioTrack(true); with no
     * host or player that call returns null, so the answer is false.
     */
    @Override
    public boolean isSupportDolby() {
        return getOneAudioTrack(true) != null ? true : false;
    }

    /**
     * Unlike isSupportDolby, this checks the given track info instead of querying the player; null
     * info gives false.
     */
    @Override
    public boolean isSupportAtmos(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo != null) {
            return AudioTrackUtils.hasDolbyTrack(audioTrackInfo);
        }
        return false;
    }

    /**
     * hasNext and isHasMultiPlayData ask the player controller, not the player, and return false
     * when there is no controller.
     */
    @Override
    public boolean hasNext() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayerController() != null) {
            return panelHost.getPlayerController().hasNextPlayData();
        }
        return false;
    }

    @Override
    public boolean isHasMultiPlayData() {
        PanelHost panelHost = (PanelHost) mILandscapeComponentCallback;
        if (panelHost != null && panelHost.getPlayerController() != null) {
            return panelHost.getPlayerController().hasMultiPlayData();
        }
        return false;
    }

    /**
     * Forwarded to the view only while the presenter is active.
     */
    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (mIsActive) {
            mBottomComponent.updatePlayBtnState(isPlaying);
        }
    }

    @Override
    public void updateProgress(long currentPos) {
        if (mIsActive) {
            mBottomComponent.updateProgress(currentPos);
        }
    }
}

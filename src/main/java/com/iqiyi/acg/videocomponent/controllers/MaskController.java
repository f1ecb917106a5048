/*
 * Chooses the player's mask status from network state, a free-flow check and buffering, and passes
 * mask calls on to an attached MaskStatusView. setMaskView stores the view and registers this
 * controller as its PlayerStateView, so the view's reset, prepare and stop actions come back here.
 * Each call on the view is guarded, so nothing happens until a view is attached. For player type
 * 1, the attached view is cast to VerticalVideoMaskView to change its background.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.acg.videocomponent.iface.PlayerStateView;
import com.iqiyi.acg.videocomponent.iface.MaskStatusView;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoMaskView;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;

import org.teldetix.video.net.NetworkHelper2;

public class MaskController extends BaseVideoController implements PlayerStateView, MaskStatusView {

    /**
     * Null until setMaskView is called; getMaskStatus returns -1 in that case.
     */
    private MaskStatusView maskView;

    public MaskController(Context context, VideoPlayerView player) {
        super(context, player);

    }

    public void setMaskView(MaskStatusView maskView) {
        this.maskView = maskView;
        // The argument is ignored by setIPlayMaskView below, which always registers this
        // controller.
        setIPlayMaskView(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    private boolean isMemberVideo() {
        if (player != null && player.getPlayData() != null ) {
            // Returns false when there is no player or play data; otherwise it returns the
            // online-play result for the play data after the download check.
            return PlayDataUtils.isOnlinePlay(PlayDataUtils.checkDownloadAndUpdate(player.getPlayData()));
        }
        return false;
    }

    @Override
    public void onMaskToggled(boolean status) {
        if (maskView != null) {
            maskView.onMaskToggled(status);
        }
    }

    @Override
    public void onReset() {

        AcgLog2.warn(player.getTag(),"click refresh button\n");
        // With this check true, the reset only logs and shows a toast, leaving playback untouched.
        if (NetworkHelper2.isNotWifiConnected(context)) {

            AcgLog2.warn(player.getTag(),"net off line!\n");

            ToastHelper.showToast(context,"网络未连接,请检查网络设置");
            return;
        }

        if (player.isFullScreen()) {
            // In full screen the container is restarted; otherwise the player's stop handling runs
            // instead.
            player.getPlayerContainer().start();
        } else {
            player.onPlayStop();
        }
    }

    public void updateMaskStatus(boolean isProgressed) {
        // The checks are ordered: a member video without Wi-Fi gives status 2 before the network
        // branch is reached. With the network available and playerFlag false, the result is 1
        // whatever isProgressed is. A buffering player gives 5, and otherwise the result is -1 if
        // progressed or 3 if not.
        if (NetworkHelper2.isNotWifiConnected(context) && isMemberVideo()) {
            setMaskStatus(2);
            return;
        }
        if (NetworkHelper2.isNetworkAvailable(context)) {
            if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                // Because playerFlag is static, setting it here also affects later calls and other
                // instances.
                VideoComponent.playerFlag = true;
            }
            if (! VideoComponent.playerFlag) {
                setMaskStatus(1);
                return;
            }
            if (player.isBuffering()) {
                setMaskStatus(5);
                return;
            }
            setMaskStatus(isProgressed? -1 : 3);
        } else {
            // With no network, only progress matters: -1 if progressed, 3 if not.
            if(isProgressed){
                setMaskStatus(-1);
            }else{
                setMaskStatus(3);
            }
        }
    }

    @Override
    public int getMaskStatus() {
        return maskView == null? -1 : maskView.getMaskStatus();
    }

    @Override
    public long getVideoSize() {
        return player.getVideoSize();
    }

    @Override
    public void onResume(Activity activity) {
        if (maskView != null) {
            maskView.onMaskToggled(player.isLogin());
        }
    }

    @Override
    public void onStop2() {
        // Mode 2 sets screen orientation 0 and play rate 0; every other mode refreshes the player.
        if (player.getPlayMode() == 2) {
            OrientationUtils.setScreenOrientation(context, 0);
            player.setPlayRate(0);
        } else {
            player.refreshPlayer();
        }
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        if (maskView != null) {
            maskView.setCoverUrl(coverUrl);
        }
    }

    @Override
    public void setCurrentEpisodeVideoLength(long currentEpisodeVideoLength) {
        if (maskView != null) {
            maskView.setCurrentEpisodeVideoLength(currentEpisodeVideoLength);
        }
    }

    @Override
    public void setErrorMask(int code, String cause) {
        if (maskView != null) {
            maskView.setErrorMask(code, cause);
            // For player type 1 the attached view must be a VerticalVideoMaskView, or the cast
            // throws ClassCastException.
            if (getPlayerType() == 1) {
                ((VerticalVideoMaskView) maskView).setMaskBgResource(R.drawable.ca_playerfull_bg);
            }
        }
    }

    @Override
    public void setIPlayMaskView(PlayerStateView listener) {
        if (maskView != null) {
            maskView.setIPlayMaskView(this);
        }
    }

    @Override
    public void setMaskStatus(int maskFlag) {
        if (maskView != null) {
            maskView.setMaskStatus(maskFlag);
            if (getPlayerType() == 1) {
                ((VerticalVideoMaskView) maskView).setMaskBgResource(
                        (maskFlag == 3)? R.color.transparent : R.drawable.ca_playerfull_bg);
            }
        }
    }

    @Override
    public void setPlayMode(int mode) {
        if (maskView != null) {
            maskView.setPlayMode(mode);
        }
    }

    @Override
    public void onPrepare() {
        AcgLog2.warn(player.getTag(),"click user flow to play\n");
        // Setting the flag before updateMaskStatus rules out status 1. In full screen the status
        // then becomes 2, 5 or -1; otherwise it becomes 2, 5 or 3.
        VideoComponent.playerFlag = true;
        if (player.isFullScreen()) {
            updateMaskStatus(true);
            player.getPlayerContainer().start();
        } else {
            updateMaskStatus(false);
            player.onPlayStop();
        }
    }
}

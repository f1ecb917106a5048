/*
 * Drives the playback speed side panel. It creates the panel view, applies the chosen speed to the
 * player view model, and reports each choice as a pingback through the host activity. Speeds are
 * whole percentages with 100 as normal speed, both when setting and when reading the current
 * value.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.iface.ControlPanelHost;
import com.iqiyi.acg.videoview.panelservice.AbsRightPanelCommonPresenter;
import com.iqiyi.acg.videoview.player.PlayerViewModel;

public class RightPanelSpeedPresenter extends AbsRightPanelCommonPresenter<RightPanelSpeedContract>
        implements RightPanelSpeedContract {

    private PlayerViewModel mVideoViewModel;

    public RightPanelSpeedPresenter(Activity activity, PlayerViewModel videoViewModel, ViewGroup parent) {
        super(activity);
        mView = new RightPanelSpeedView(activity, parent);
        mView.setPresenter(this);
        mVideoViewModel = videoViewModel;
    }

    private void sendPingback(String r_page, String block, String rseat) {
        // Pingbacks go out only when the activity implements ControlPanelHost; otherwise the call
        // does nothing.
        if (mActivity != null && mActivity instanceof ControlPanelHost) {
            ((ControlPanelHost)mActivity).sendPingback(r_page, block, rseat);
        }
    }

    @Override
    public void changePlaybackSpeed(int speed) {
        if (mVideoViewModel != null) {
            mVideoViewModel.changePlaybackSpeed(speed);
            // The speed is applied and flagged as changed on the view model before the pingback.
            // Without a view model, nothing happens at all, not even the pingback.
            mVideoViewModel.setSpeedHasChanged(true);
            // Maps the percentage to a seat label, so 125 becomes "1.25x". A speed outside the
            // five listed values leaves the label empty, yet the pingback is still sent.
            String rseat = "";
            switch (speed) {
                case 75:
                    rseat = "0.75x";
                    break;
                case 100:
                    rseat = "1.0x";
                    break;
                case 125:
                    rseat = "1.25x";
                    break;
                case 150:
                    rseat = "1.5x";
                    break;
                case 200:
                    rseat = "2.0x";
                    break;
            }
            sendPingback("player", "nrshftspd", rseat);
        }
    }

    @Override
    public int getPlaybackSpeed() {
        // Falls back to 100, the normal-speed value, when no view model is set.
        return mVideoViewModel == null ? 100 : mVideoViewModel.getPlaybackSpeed();
    }

    @Override
    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanel(true);
        }
    }
}

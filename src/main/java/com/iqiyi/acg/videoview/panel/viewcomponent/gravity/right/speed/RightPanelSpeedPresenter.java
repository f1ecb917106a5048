/*
 * Presenter for the speed panel: it creates its view on the container, forwards speed changes to
 * the player reached through the base-class manager, and reports each change as a click statistic.
 * Every action checks the manager and player first, so before they exist changes are dropped,
 * reads fall back to 100 and closing does nothing.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;

public class RightPanelSpeedPresenter extends AbsRightPanelCommonPresenter<IRightPanelSpeedPresenter> implements IRightPanelSpeedPresenter {

    public RightPanelSpeedPresenter(Context context, ViewGroup container) {
        super(context);

        mView = new RightPanelSpeedView(context, container);
        mView.setPresenter(this);
    }
    /**
     * Sends a click statistic through the manager's view registry; skipped silently if either is
     * missing.
     */
    private void sendPingback(String block, String rSeat, String rTag) {
        if (mManager !=null && mManager.getViewRegistry() != null) {
            mManager.getViewRegistry().sendClickPingBack(block, rSeat,rTag);
        }
    }
    @Override
    public void changePlaybackSpeed(int speed) {
        if (mManager != null && mManager.getPlayer() != null) {
            mManager.getPlayer().changePlaybackSpeed(speed);  // 传递变速值给播放器
            String rTag = "";  // 未知速度时为空
            // Maps the percentage to a statistic tag; unlisted values such as 300 keep the empty
            // tag but are still sent.
            switch (speed) {
                case 75:
                    rTag = "0.75x";
                    break;
                case 100:
                    rTag = "1.0x";
                    break;
                case 125:
                    rTag = "1.25x";
                    break;
                case 150:
                    rTag = "1.5x";
                    break;
                case 200:
                    rTag = "2.0x";
                    break;
            }

            sendPingback("player", "nrshftspd", rTag); // 发送变速点击统计
        }
    }

    @Override
    public int getPlaybackSpeed() {
        if (mManager != null && mManager.getPlayer() != null) {
            return mManager.getPlayer().getPlaybackSpeed();  // 获取当前的变速值
        }
        // Without a player, 100 (1.0x) is reported, the same default the view uses when it has no
        // presenter.
        return 100;  // 默认速度为1.0x
    }

    @Override
    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanelAnimated(true);
        }
    }
}

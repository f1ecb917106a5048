/*
 * Builds a BitStreamPanelView on the given container and routes its requests onward. Rate changes
 * and rate queries go to the player, hiding goes to the manager with animation, and click
 * pingbacks go to the view registry. Each call first checks that the manager, and the player or
 * registry it needs, are not null, and does nothing otherwise.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.bitstream;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import org.teldetix.video.mode.PlayerRate;

public class RightPanelBitStreamPresenter extends AbsRightPanelCommonPresenter<BitStreamPresenter> implements BitStreamPresenter {

    public RightPanelBitStreamPresenter(Context ctx, ViewGroup rightPaneView) {
        super(ctx);
        mView = new BitStreamPanelView(ctx,rightPaneView);
        ((BitStreamPanelView) mView).setPresenter(this);
    }

    @Override
    public void changeBitRate(PlayerRate rate) {
        if (mManager != null && mManager.getPlayer() != null) {
            mManager.getPlayer().changeBitRate(rate);
        }

    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        if (mManager != null && mManager.getPlayer() != null) {
           return mManager.getPlayer().getCurrentCodeRates();
        }
        // Null when no manager or player is attached, so callers must handle null.
        return null;
    }

    @Override
    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanelAnimated(true);
        }
    }

    @Override
    public void sendClickPingBack(String rpage, String block, String rseat) {
        if (mManager != null && mManager.getViewRegistry() != null) {
            mManager.getViewRegistry().sendClickPingBack(rpage, block, rseat);
        }
    }
}

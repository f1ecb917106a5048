/*
 * Presenter for the bit-rate panel: switching the player's rate, reading the current rates, hiding
 * the panel with animation and sending click pingbacks.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.bitstream;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import org.teldetix.video.mode.PlayerRate;

public interface BitStreamPresenter extends RightPanelPresenter {
    void changeBitRate(PlayerRate rate);
    BitRateInfo getCurrentCodeRates();
    void hidePanelWithAnim();
    void sendClickPingBack(String rpage, String block, String rseat);
}

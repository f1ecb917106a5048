/*
 * Declares the red-packet view that a RedPacketPresenter2 binds to. It takes round data with a
 * falling config, shows prediction notices, items and progress, and returns its presenter through
 * getPresenter.
 */
package com.iqiyi.danmaku.redpacket.ui;

import com.iqiyi.danmaku.redpacket.model.RedPacketEvent;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.redpacket.model.RewardItem;

public interface RedPacketView {
    public void bindData(RedPacketRound packet, RedPacketEvent.FallingConfig config);

    public void dismiss();

    public void reset();

    public void refresh();

    public void showPredictNotice(RedPacketRound.PredictConfig config);

    public void showItem(int index, RewardItem item);

    public void setProgress(int progress);


    public boolean isShowing();

    public void show();

    public void hide();

    public RedPacketPresenter2 getPresenter();

    public void release();

}

package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugc.UgcCircle;

/** What the page gives the mask layers to show: the play's info and its UGC circle. */
public interface MaskLayerInvoker {
    PlayerInfo getPlayerInfo();

    void setPlayerInfo(PlayerInfo playerInfo);

    UgcCircle getUgcCircle();
}

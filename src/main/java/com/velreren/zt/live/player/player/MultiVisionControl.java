package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;

import java.util.List;

/** The player's views (camera angles) of a multi-view live: the views, the one shown, the switch. */
public interface MultiVisionControl {
    String changeVision(int id, boolean fromCloud);

    void toggleMixVision();

    boolean isMultiVisionSupport();

    MultiViewItem getCurVision();

    List<MultiViewItem> getVisionList();

    MultiVisionInfo getMultiVisionInfo();

    boolean isLandMix();
}

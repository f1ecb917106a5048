package com.velreren.zt.live.player.model.multivision;

/** The views (camera angles) of a multi-view live and the one shown. */
public class MultiVisionInfo {
    /** How the views are laid out while more than one shows. */
    public MultiViewDisplayMode displayMode;
}

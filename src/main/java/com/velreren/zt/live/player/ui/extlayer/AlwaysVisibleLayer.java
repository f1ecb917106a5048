package com.velreren.zt.live.player.ui.extlayer;

/** A layer the ext-layer manager shows even before the player's layers are shown. */
public interface AlwaysVisibleLayer extends ExtLayer {
}

package com.velreren.zt.live.player.player;

import android.app.Application;
import android.app.Activity;
import android.view.ViewGroup;

/**
 * The player SDK's entry, found by its class name: it readies the SDK's environment once, then
 * makes the live players.
 */
public interface PlayerFactory {

    void init(Application app);

    /** The type ties the player's events to the view that asked for it. */
    ILivePlayer createPlayer(Activity activity, ViewGroup container, int type);
}

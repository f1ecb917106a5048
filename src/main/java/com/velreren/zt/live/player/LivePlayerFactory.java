package com.velreren.zt.live.player;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.zt.live.player.impl.qy.QYLivePlayer;
import com.velreren.zt.live.player.player.ILivePlayer;

/** Makes the live video view's player: the player SDK's live player in the given container. */
public class LivePlayerFactory {
    private static final LivePlayerFactory INSTANCE = new LivePlayerFactory();

    public static LivePlayerFactory getInstance() {
        return INSTANCE;
    }

    /** The hash code ties the player's events to the view that asked for it. */
    public ILivePlayer createPlayer(Activity activity, ViewGroup container, int hashCode) {
        return new QYLivePlayer(activity, container, hashCode);
    }
}

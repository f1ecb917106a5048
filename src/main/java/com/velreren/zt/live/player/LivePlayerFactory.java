package com.velreren.zt.live.player;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.zt.live.player.player.ILivePlayer;

import java.lang.reflect.Constructor;

/**
 * Makes the live video view's player: the player SDK's live player, found by its class name, in
 * the given container. Without that class (or when it cannot be made) there is no player (null).
 */
public class LivePlayerFactory {
    private static final String PLAYER_CLASS = "com.velreren.zt.live.player.impl.qy.QYLivePlayer";
    private static final LivePlayerFactory INSTANCE = new LivePlayerFactory();

    public static LivePlayerFactory getInstance() {
        return INSTANCE;
    }

    /** The hash code ties the player's events to the view that asked for it. */
    public ILivePlayer createPlayer(Activity activity, ViewGroup container, int hashCode) {
        try {
            Constructor<?> constructor = Class.forName(PLAYER_CLASS)
                    .getDeclaredConstructor(Activity.class, ViewGroup.class, int.class);
            constructor.setAccessible(true);
            return (ILivePlayer) constructor.newInstance(activity, container, hashCode);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}

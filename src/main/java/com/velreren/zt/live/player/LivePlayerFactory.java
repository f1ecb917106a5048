package com.velreren.zt.live.player;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.PlayerFactory;

/**
 * Makes the live video view's player through the player SDK's factory, found by its class name
 * (kept by name) and initialised with the application once. Without that class (or when it cannot
 * be made) there is no player (null).
 */
public class LivePlayerFactory {
    private static final String FACTORY_CLASS = "com.velreren.zt.live.player.impl.qy.QYPlayerAdapter";
    private static final LivePlayerFactory INSTANCE = new LivePlayerFactory();

    private PlayerFactory mFactory;

    public static LivePlayerFactory getInstance() {
        return INSTANCE;
    }

    /** The hash code ties the player's events to the view that asked for it. */
    public ILivePlayer createPlayer(Activity activity, ViewGroup container, int hashCode) {
        PlayerFactory factory = getFactory(activity);
        return factory == null ? null : factory.createPlayer(activity, container, hashCode);
    }

    private synchronized PlayerFactory getFactory(Activity activity) {
        if (mFactory == null) {
            try {
                PlayerFactory factory = (PlayerFactory) Class.forName(FACTORY_CLASS)
                        .getDeclaredConstructor().newInstance();
                factory.init(activity.getApplication());
                mFactory = factory;
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
        }
        return mFactory;
    }
}

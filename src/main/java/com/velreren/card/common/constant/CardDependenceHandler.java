package com.velreren.card.common.constant;

import org.velreren.basecore.card.channel.IDependenceHandler;

/**
 * The handler through which the cards ask the app what their page does not hold (the area mode,
 * whether the player core is the system's, ...). Null until the app sets it: the cards then keep
 * their defaults.
 */
public class CardDependenceHandler {
    public static volatile IDependenceHandler dependenceHandler;

    private CardDependenceHandler() {
    }
}

package org.velreren.basecard.v3.eventbus;

/**
 * Registers the subscribers of a card page (view holders, windows) with the card event bus, one
 * by one or all of them at once.
 */
public interface ICardEventBusRegister {

    void register(Object subscriber);

    void unRegister(Object subscriber);

    void registerAll();

    void unregisterAll();
}

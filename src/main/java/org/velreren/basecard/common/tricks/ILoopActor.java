package org.velreren.basecard.common.tricks;

/**
 * Work that a card looper runs again and again (a countdown's tick) until it quits.
 */
public interface ILoopActor {

    /** One step, on the looper's thread. */
    void onLoop();

    /** true once the actor is done: the looper then drops it. */
    boolean quit();
}

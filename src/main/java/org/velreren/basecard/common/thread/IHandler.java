package org.velreren.basecard.common.thread;

/**
 * Where the cards run their background work (the card video's worker thread, the adapters'
 * worker): post now or later, and take back what is still waiting.
 */
public interface IHandler {

    void post(Runnable r);

    void postDelay(Runnable r, long delayMillis);

    void removeCallbacks(Runnable r);

    /** Stops the handler's thread; what is still waiting is dropped. */
    boolean quit();
}

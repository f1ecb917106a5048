package com.iqiyi.danmaku.contract;

/**
 * The vertical (display strategy) presenter: consumeKeyBack is true where it lets the danmaku take
 * touches and the back key (landscape, default mode); the logic controller vetoes touches otherwise.
 */
public interface KeyBackConsumer {
    boolean consumeKeyBack();
}

package com.iqiyi.danmaku.contract;

/**
 * A danmaku part that may take the back key first (e.g. to close its panel); true when it did.
 */
public interface KeyBackConsumer {
    boolean consumeKeyBack();
}

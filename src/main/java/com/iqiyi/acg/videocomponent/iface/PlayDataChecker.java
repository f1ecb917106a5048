package com.iqiyi.acg.videocomponent.iface;

/**
 * Tells whether a play item exists before or after the current one.
 */
public interface PlayDataChecker {

    boolean hasPreviousPlayData();

    boolean hasNextPlayData();

    /** More than the current item: one before it or one after it (the player's episode controls). */
    default boolean hasMultiPlayData() {
        return hasPreviousPlayData() || hasNextPlayData();
    }
}

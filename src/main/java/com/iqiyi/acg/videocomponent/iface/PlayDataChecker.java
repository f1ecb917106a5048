package com.iqiyi.acg.videocomponent.iface;

/**
 * Tells whether a play item exists before or after the current one.
 */
public interface PlayDataChecker {

    boolean hasPreviousPlayData();

    boolean hasNextPlayData();
}

/*
 * Declares the contract for recording tagged events, deriving millisecond costs between pairs of
 * them, and exposing the stored events, costs and key/value info as concurrent maps and a list.
 */
package com.iqiyi.video.qyplayersdk.debug.events;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface EventRecorder {
    /**
     * The implementation shown turns the base tag into tag + "_end" (and "_begin" below), which
     * pairs the two for its begin/end cost lookups.
     */
    void recordEnd(String tag);

    void recordBegin(String tag);

    void recordEvent(Event2 event2);

    void recordEvent(String tag);

    void appendEvent(Event2 event2);

    void putInfo(String key, String value);

    long getSecondLoadingEndCost();

    long getSecondLoadingCost();

    ConcurrentHashMap<String, Event2> getEventMap();

    ConcurrentHashMap<String, Long> getCostMap();

    ConcurrentHashMap<String, String> getInfoMap();

    List<Event2> getEventList();

    long getRemoveLoadingCost();

    long getTotalCost();

    long getSdkPlayCost();

    void checkPauseBeforePlaying();

    String getCostSummary();

    void reset();

    boolean hasEvent(String tag);

    void computeAllCosts();
}

package com.iqiyi.video.qyplayersdk.debug;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's start-time statistics: the cores and the player report debug events, the start
 * report reads the durations.
 */
public interface IDebugInfoStatistics {

    void onEvent(DebugEvent event);

    long calculateBeginPlay2PrepareMovieSpendTimeLong();

    ConcurrentHashMap<String, Long> retrieveStartMap();

    long calculateBeginPlay2StartSpendTimeLong();

    String retrieveAllEventSpendTime();

    void clearStatistics();
}

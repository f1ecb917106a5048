package com.iqiyi.video.qyplayersdk.statistics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes the VV (video view) parameters the player collects for the big core's pingback: the ones
 * keyed by name, and the numbered slots.
 */
public interface BigCorePingbackListener {
    void onStringMap(ConcurrentHashMap<String, String> map);

    void onIntMap(ConcurrentHashMap<Integer, String> map);
}

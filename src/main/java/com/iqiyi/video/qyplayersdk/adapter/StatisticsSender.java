/*
 * Host sink for statistics events, each with a code, name and params, optionally with a float
 * value.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface StatisticsSender {
    void sendEvent(int code, String name, String params);

    void sendFloatEvent(int code, float value, String name, String params);
}

/*
 * Log entry points with empty bodies; calls to them discard the message.
 */
package com.iqiyi.video.qyplayersdk.log;

/**
 * 日志桩，空实现
 */
public class LogStub {

    public static void logDebugStub(String msg) {
    }

    public static void logErrorStub(String msg) {
    }
}

/*
 * Holds a single mutable static debug switch shared across the whole process.
 */
package com.iqiyi.video.qyplayersdk.debug;

/**
 * 全局调试开关
 */
public class DebugFlags {

    public static boolean enabled;
}

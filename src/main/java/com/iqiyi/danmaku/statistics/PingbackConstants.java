/*
 * Holds the rpage tags shared by the helpers; fullPlayTag is the default rpage in
 * DanmakuPingbackHelper.
 */
package com.iqiyi.danmaku.statistics;

public class PingbackConstants {
    
    public static String fullPlayTag = "full_ply";
    
    public static String halfPlayTag = "half_ply";
}

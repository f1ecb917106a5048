package com.iqiyi.paopao.middlecommon.library.statistics;

/**
 * The rpage and rseat that paopao's pingbacks carry, global to the process: each screen puts back
 * its own when it resumes.
 */
public class PingbackParams {

    public static String rpage = "";
    public static String rseat = "";

    private PingbackParams() {
    }
}

/*
 * Holds the short key names under which TraceBean.toTraceMap reports each field, and the four
 * status values that TraceManager steps through.
 */
package com.iqiyi.psdk.base.trace;

/**
 * 常量类
 * 1，字段  2,状态
 */
public class TraceKeys {

    //region 字段信息
    public static String startTimeKey = "tsttm";

    public static String bizIdKey = "tbizid";

    public static String subBizIdKey = "tsubizid";

    public static String ldTypeKey = "tldtp";

    public static String cacheTypeKey = "tcache";

    public static String bizTypeKey = "tbiztp";

    public static String prepareIntervalKey = "tprptv";

    public static String bizErrorCodeKey = "tberrno";

    public static String bizErrorMsgKey = "tberrmsg";

    public static String parseIntervalKey = "tpartv";

    public static String viewModelCreateIntervalKey = "tmotv";

    public static String bizTraceTotalIntervalKey = "ttotv";
    //endregion

    //region 状态信息
    public static int statusIdle = 0;

    /**
     * Started and Failed are the only states in which TraceManager accepts performance data.
     */
    public static int statusStarted = 1;

    public static int statusFailed = 2;

    /**
     * Set after a submission; it blocks further submits until the next startTrace.
     */
    public static int statusSubmitted = 3;
    //endregion
}

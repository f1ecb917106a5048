/*
 * Holds the short string keys under which BizTraceModel.toParamMap stores each trace field in the
 * map sent for collection.
 */
package com.iqiyi.video.download.biztrace;

public class BizTraceKeys
{
  public static String bizIdKey = "tbizid";
  public static String bizTypeKey = "tbiztp";
  public static String errMsgKey = "tberrmsg";
  public static String errNoKey = "tberrno";
  public static String parseTimeKey = "tprptv";
  public static String startTimeKey = "tsttm";
  public static String subBizIdKey = "tsubizid";
  public static String totalTimeKey = "ttotv";
}

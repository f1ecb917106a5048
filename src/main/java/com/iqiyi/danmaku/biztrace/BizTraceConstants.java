/*
 * Constants used for interface tracing: the business id stamped on each trace, load type values,
 * the keys of the map built by BizTraceModel.toMap(), and error codes. All of them are public
 * static and not final, so any code can reassign them at runtime.
 */
package com.iqiyi.danmaku.biztrace;

public class BizTraceConstants {
    // 审计的业务id
    public static String BIZ_ID = "21";

    // load_type值, 对应字段值
    public static String LOAD_TYPE_1 = "1";
    public static String LOAD_TYPE_2 = "2";

    // load_type默认值
    public static String LOAD_TYPE_DEFAULT = "0";


    // 上报字段key
    public static String KEY_START_TIME = "tsttm";
    public static String KEY_BIZ_ID = "tbizid";
    public static String KEY_SUB_BIZ_ID = "tsubizid";
    public static String KEY_LOAD_TYPE = "tldtp";
    public static String KEY_CACHE = "tcache";
    public static String KEY_BIZ_TYPE = "tbiztp";

    public static String KEY_PREPARE_TIME = "tprptv";
    public static String KEY_BIZ_ERR_NO = "tberrno";
    public static String KEY_ERR_MSG = "tberrmsg";
    public static String KEY_PARSE_TIME = "tpartv";
    public static String KEY_MODEL_TIME = "tmotv";
    public static String KEY_TOTAL_TIME = "ttotv";
    // 自定义错误码
    public static long ERROR_CODE_FAILED = 80070001;
    public static long ERROR_CODE_SERVER = 80080000;
    public static long ERROR_CODE_PARSE = 80080001;

}

package com.iqiyi.basepay.pingback;

/**
 * The kind of a pay step's failure, as a quality pingback's diy_failtype names it. No file gives
 * the values: each is its own name in lower case.
 */
public class PingbackDefaultValue {
    public static final String DATA_WRONG = "data_wrong";
    public static final String ERR_DATA = "err_data";
    public static final String ERR_NET = "err_net";
    public static final String ERR_SDK = "err_sdk";
    public static final String PARAM_CHECK = "param_check";
    public static final String PRE_CHECK = "pre_check";
    public static final String SDK_CALLBACK = "sdk_callback";
    public static final String SDK_INVOKE = "sdk_invoke";
    public static final String STEP_CHECK_APP = "step_check_app";
    public static final String STEP_ORDER = "step_order";
    public static final String STEP_SDK = "step_sdk";
    public static final String DATA_ERROR = "data_error";
    public static final String NET_ERROR = "net_error";
    public static final String CLIENT_FAIL = "client_fail";
    public static final String FAIL_TYPE = "fail_type";
}

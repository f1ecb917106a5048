package com.iqiyi.basepay.pingback;

/**
 * Why a pay step failed, as a quality pingback's diy_failcode names it. No file gives the codes'
 * values: each is its own name in lower case.
 */
public class PingbackCode {
    public static final String ALIPAY_NOT_INSTALLED = "alipay_not_installed";
    public static final String APP_NOT_INSTALLED = "app_not_installed";
    public static final String CANCEL = "cancel";
    public static final String COMMON_ERROR = "common_error";
    public static final String DATA_UNEXPECTED = "data_unexpected";
    public static final String DATA_WRONG = "data_wrong";
    public static final String FAIL = "fail";
    public static final String INVOKE_EXCEPTION = "invoke_exception";
    public static final String NETWORK_ERROR = "network_error";
    public static final String NOT_LOGIN = "not_login";
    public static final String ORDER_CONTENT_NULL = "order_content_null";
    public static final String ORDER_EMPTY = "order_empty";
    public static final String PARAM_NULL = "param_null";
    public static final String PAY_ERROR = "pay_error";
    public static final String PAY_PENDING = "pay_pending";
    public static final String PROCESSING = "processing";
    public static final String RESPONSE_NULL = "response_null";
    public static final String RESULT_ERROR = "result_error";
    public static final String SDK_FAIL = "sdk_fail";
    public static final String SEND_FAIL = "send_fail";
    public static final String USER_CANCEL = "user_cancel";

    public static final String EMPTY_DATA = "empty_data";
    public static final String NO_NETWORK = "no_network";
    public static final String NO_VIP_TYPE = "no_vip_type";
    public static final String STYLE_ERROR = "style_error";
    public static final String WX_MINI_PAY = "wx_mini_pay";
    public static final String VIP_USER = "vip_user";
    public static final String NO_PAY_TYPE = "no_pay_type";
    public static final String PASSWORD_FREE = "password_free";
    public static final String PASSWORD_FREE_CLOSE = "password_free_close";
    public static final String QR_INVALID = "qr_invalid";

    /** An exception's class name, e.g. "SocketTimeoutException"; "" for none. */
    public static String fromException(Exception e) {
        return e == null ? "" : e.getClass().getSimpleName();
    }
}

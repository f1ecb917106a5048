/*
 * Maps a string status code to a pingback label: "9000" gives an empty string, "6001" cancel,
 * "8000" processing, "4000" fail and "6002" network error. Any other value is returned unchanged;
 * because equals is called on the literals, null is returned as null without throwing.
 */
package com.iqiyi.payment.codeutil;

import com.iqiyi.basepay.pingback.PingbackCode;

public class StatusCodeMessages {

    public static String describeCode(String statusCode){
        if("9000".equals(statusCode)){
            return "";
        }
        if("6001".equals(statusCode)){
            return PingbackCode.CANCEL;
        }
        if("8000".equals(statusCode)){
            return PingbackCode.PROCESSING;
        }
        if("4000".equals(statusCode)){
            return PingbackCode.FAIL;
        }
        if("6002".equals(statusCode)){
            return PingbackCode.NETWORK_ERROR;
        }
        return statusCode;
    }
}

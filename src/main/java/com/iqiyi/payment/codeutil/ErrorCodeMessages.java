/*
 * Maps an integer error code to a pingback label: 0 gives an empty string, -1 the common-error
 * code and -2 cancel, while any other code gives its decimal text, e.g. 7 gives "7".
 */
package com.iqiyi.payment.codeutil;

import com.iqiyi.basepay.pingback.PingbackCode;

public class ErrorCodeMessages {

    public static String describeCode(int errorCode){
        if(errorCode == 0){
            return "";
        }
        if(errorCode == -1 ){
            return PingbackCode.COMMON_ERROR;
        }
        if(errorCode == -2 ){
            return PingbackCode.CANCEL;
        }
        return String.valueOf(errorCode);
    }
}

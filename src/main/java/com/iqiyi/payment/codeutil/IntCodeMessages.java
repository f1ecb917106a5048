/*
 * Maps an integer status code to a pingback label: 1 gives an empty string, -199 cancel, -198 pay
 * error and -1 fail, while any other code gives its decimal text, e.g. 5 gives "5".
 */
package com.iqiyi.payment.codeutil;

import com.iqiyi.basepay.pingback.PingbackCode;

public class IntCodeMessages {

    public static String describeCode(int statusCode){
        if(statusCode == 1){
            return "";
        }
        if(statusCode == -199){
            return PingbackCode.CANCEL;
        }
        if(statusCode == -198){
            return PingbackCode.PAY_ERROR;
        }
        if(statusCode == -1){
            return PingbackCode.FAIL;
        }
        return String.valueOf(statusCode);
    }
}

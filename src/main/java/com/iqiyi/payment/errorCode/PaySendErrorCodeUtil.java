package com.iqiyi.payment.errorCode;

import com.iqiyi.basepay.log.Log2;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Reports a pay SDK's failure to the pay server. Fire and forget: the answer is only logged.
 */
public class PaySendErrorCodeUtil {

    public static void sendErrorCode(ErrorReport errorReport) {
        ErrorCodeRequests.buildRequest(errorReport).sendRequest(new INetworkCallback<String>() {
            @Override
            public void onResponse(String response) {
                Log2.logInfo("PaySendErrorCodeUtil", response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                Log2.logInfo("PaySendErrorCodeUtil", String.valueOf(e));
            }
        });
    }
}

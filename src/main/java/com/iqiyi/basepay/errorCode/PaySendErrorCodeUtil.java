/*
 * Sends error reports without waiting for the result, and classifies third-party payment result
 * codes. The result codes decide whether a toast is shown and whether the caller still has to
 * handle the code.
 */
package com.iqiyi.basepay.errorCode;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.net.adapter.INetworkCallback;

public class PaySendErrorCodeUtil {
    /**
     * Fire-and-forget: the response body and any failure message are only logged through DbLog.e,
     * with no retry and nothing returned to the caller.
     */
    public static void sendErrorCode(PayErrorCodeBean errorCodeBean) {
        PayErrorCodeRequest.getPayErrorCodeReq(errorCodeBean).sendRequest(new INetworkCallback<String>() {
            @Override
            public void onResponse(String response) {
                DbLog.e("PaySendErrorCodeUtil", response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e("PaySendErrorCodeUtil", e.getMessage());
            }
        });
    }

    /**
     * 第三方支付错误时展示toast
     * @return 错误码是否已处理
     */
    public static boolean showErrorToast(Context context, String msg) {
        boolean flag = true;
        // "6001", "-1" and "-2" show the p_third_pay_error toast and return true. "-199" and
        // "-198" return true with no toast. Anything else, null included, returns false, leaving
        // the caller to handle it. For example, "-2" shows the toast and returns true.
        if (TextUtils.equals(msg, "6001") || TextUtils.equals(msg, "-1") || TextUtils.equals(msg, "-2")) {
            PayToast.showCustomToast(context, context.getString(R.string.p_third_pay_error));
        } else if (TextUtils.equals(msg, "-199") || TextUtils.equals(msg, "-198")) {
            // 已处理，不展示toast
        } else {
            flag = false;
        }
        return flag;
    }

}

/*
 * Holds an immutable response code, user-facing error message and report string for a failed
 * billing operation, and is built through its Builder. When build() finds the message empty, the
 * builder fills it from string resources chosen by the response code, using the application
 * context held by QYPayManager.
 */
package com.iqiyi.pay.iab;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.api.QYPayManager;

import org.velreren.android.video.pay.R;

/**
 * 错误信息，特殊情况时提供
 */
public class IabErrorInfo {

    private final int responseCode;
    private final String errorMsg;
    private final String reportInfo;

    public static class Builder {

        private int responseCode;
        private String errorMsg;
        private String reportInfo;

        public Builder() {}

        public Builder reportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public IabErrorInfo build() {
            if (TextUtils.isEmpty(errorMsg)) {
                setDefaultErrorMsg();
            }
            return new IabErrorInfo(this);
        }

        /**
         * The message stays empty for code 0, for code 7, or when no context is available. Codes
         * 2, 1 and 8 map to the network, payment and other error strings. Any other nonzero code,
         * for example 5, falls to the parameter error string.
         */
        private void setDefaultErrorMsg() {
            if (responseCode == 0) {
                return;
            }
            Context context = QYPayManager.getInstance().mContext;
            if (context == null) {
                return;
            }
            switch (responseCode) {
                case 7:
                    return;
                case 2:
                    errorMsg = context.getString(R.string.p_iab_error_net_error);
                    break;
                case 1:
                    errorMsg = context.getString(R.string.p_iab_error_pay_error);
                    break;
                case 8:
                    errorMsg = context.getString(R.string.p_iab_error_other);
                    break;
                default:
                    errorMsg = context.getString(R.string.p_iab_error_params_error);
            }
        }
    }

    private IabErrorInfo(Builder builder) {
        responseCode = builder.responseCode;
        errorMsg = builder.errorMsg;
        reportInfo = builder.reportInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReportInfo() {
        return reportInfo;
    }
}

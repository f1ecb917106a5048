/*
 * Immutable error report built through ErrorBuilder: factory methods preset the category code,
 * setters fill the rest, and build() copies the builder's values into a new PayError.
 * getReportInfo shortens report strings that start with known network exception names, so
 * pingbacks get one label per exception kind.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.psdk.base.utils.StringUtils2;
/**
 * Value object whose only mutable field is cause. Codes set by the factory methods: 1 invalid
 * param, 2 success, 3 SDK cancel, 4 SDK error, 5 timeout, 6 network, 7 server answer (api), 8 answer
 * not handled. A plain builder() leaves the code at 0.
 */
public class PayError {
    public static final int THIRD_SDK_ERROR = 4;
    public static final int THIRD_SDK_CANCEL = 3;
    private final int code;
    private final String errorCode;
    private final String errorMsg;
    private final String reportInfo;
    private final boolean showToast;
    /**
     * AbsInterceptorPay.onError sets it to the stored SDK error when the code is THIRD_SDK_ERROR.
     */
    public PayError cause;
    private final boolean retryable;
    private final boolean fromSdkResult;

    /**
     * Used by AbsInterceptorPay.pay for exceptions thrown while the chain runs.
     */
    public static ErrorBuilder builder() {
        return new ErrorBuilder();
    }

    public static ErrorBuilder invalidParamBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(1);
        return builder;
    }

    public static ErrorBuilder thirdSdkErrorBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(THIRD_SDK_ERROR);
        return builder;
    }

    public static ErrorBuilder cancelBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(THIRD_SDK_CANCEL);
        return builder;
    }

    public static ErrorBuilder successBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(2);
        return builder;
    }

    public static ErrorBuilder timeoutBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(5);
        return builder;
    }

    public static ErrorBuilder netErrorBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(6);
        return builder;
    }

    public static ErrorBuilder apiErrorBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(7);
        return builder;
    }

    public static ErrorBuilder handleErrorBuilder() {
        ErrorBuilder builder = new ErrorBuilder();
        builder.setCode(8);
        return builder;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Prefix match, not exact: for example ErrorResponsejava.net.ConnectException: timeout becomes
     * ErrorResponseConnectException. Null, empty and unmatched values come back unchanged.
     */
    public String getReportInfo() {
        if (!StringUtils2.isEmpty(reportInfo)) {
            if (reportInfo.startsWith("ErrorResponsejava.io.IOException")) {
                return "ErrorResponseIOException";
            } else if (reportInfo.startsWith("ErrorResponsejava.net.ConnectException")) {
                return "ErrorResponseConnectException";
            } else if (reportInfo.startsWith("ErrorResponseokhttp3")) {
                return "ErrorResponseOkhttp3";
            } else if (reportInfo.startsWith("ErrorResponsejava.net.SocketException")) {
                return "ErrorResponseSocketException";
            } else {
                return reportInfo;
            }
        }
        return reportInfo;
    }

    public boolean isShowToast() {
        return showToast;
    }


    public boolean isRetryable() {
        return retryable;
    }

    /** True when the pay SDK's own answer, not a step before it, ended the pay. */
    public boolean isFromSdkResult() {
        return fromSdkResult;
    }

    /**
     * Leaves out code, cause, retryable and fromSdkResult, so a logged error does not show its
     * category.
     */
    @Override
    public String toString() {
        return "errorCode : " + errorCode + "\n" +
                " errorMsg : " + errorMsg + "\n" +
                " reportInfo : " + reportInfo + "\n" +
                " showToast : " + showToast;
    }

    /**
     * Copies the builder's values, so one builder can produce several independent errors and later
     * setter calls do not change built ones.
     */
    private PayError(ErrorBuilder errorBuilder) {
        this.errorCode = errorBuilder.errorCode;
        this.errorMsg = errorBuilder.errorMsg;
        this.reportInfo = errorBuilder.reportInfo;
        String extraInfo = errorBuilder.extraInfo;
        this.code = errorBuilder.code;
        this.showToast = errorBuilder.showToast;
        this.retryable = errorBuilder.retryable;
        this.fromSdkResult = errorBuilder.fromSdkResult;
    }

    /**
     * Mutable, chainable builder; each setter returns the builder itself.
     */
    public static class ErrorBuilder {

        private String errorCode;
        private String errorMsg;
        private String reportInfo;
        private String extraInfo;
        /**
         * isShowToast is true unless setShowToast(false) is called.
         */
        private boolean showToast = true;
        private int code;
        private boolean retryable;
        private boolean fromSdkResult;
        /** Whether the cashier or this product caused the error (the order submit's answers). */
        private boolean cashierMistake;
        private boolean qiyiCause;

        public ErrorBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ErrorBuilder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public ErrorBuilder setReportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public ErrorBuilder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public ErrorBuilder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public ErrorBuilder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public ErrorBuilder fromSdkResult(boolean fromSdkResult) {
            this.fromSdkResult = fromSdkResult;
            return this;
        }

        public ErrorBuilder setCashierMistake(boolean cashierMistake) {
            this.cashierMistake = cashierMistake;
            return this;
        }

        public ErrorBuilder setQiyiCause(boolean qiyiCause) {
            this.qiyiCause = qiyiCause;
            return this;
        }

        public ErrorBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public PayError build() {
            return new PayError(this);
        }
    }
}

/*
 * Carries the outcome of one payment attempt: an error code, a message, report text, the numbered
 * step it came from and whether a toast should be shown. Instances can only be made through the
 * nested Builder, because the constructor is private. The static factories return a Builder with
 * the step already set, 1 to 4 for failures and 5 for success, and callers chain the other setters
 * before build().
 */
package com.iqiyi.pay.cashier.beans;

public class PayErrorInfo {

    private final String errorCode;
    private final String errorMsg;
    private final String errorReportInfo;
    private final int payStep;
    private final boolean showToast;
    //三方的错误信息
    public PayErrorInfo thirdInvokeErrorInfo;

    private PayErrorInfo(Builder builder) {
        this.errorCode = builder.errorCode;
        this.errorMsg = builder.errorMsg;
        this.errorReportInfo = builder.reportInfo;
        this.payStep = builder.payStep;
        this.showToast = builder.showToast;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReportInfo() {
        return errorReportInfo;
    }

    public int getPayStep() {
        return payStep;
    }

    public boolean isShowToast() {
        return showToast;
    }

    @Override
    public String toString() {
        // payStep and thirdInvokeErrorInfo are left out, so results from different steps can print
        // identically.
        return "errorCode : " + errorCode + "\n errorMsg : " + errorMsg + "\n reportInfo : " + errorReportInfo + "\n showToast : " + showToast;
    }

    /**
     * A plain builder leaves payStep at 0, which none of the step factories use.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static Builder stepOneError() {
        Builder b = new Builder();
        b.payStep(1);
        return b;
    }

    public static Builder stepTwoError() {
        Builder b = new Builder();
        b.payStep(2);
        return b;
    }

    public static Builder stepThreeError() {
        Builder b = new Builder();
        b.payStep(3);
        return b;
    }

    public static Builder stepFourError() {
        Builder b = new Builder();
        b.payStep(4);
        return b;
    }

    /**
     * 支付成功情况，不属于错误信息，但是也可以进行消息封装
     * @return
     */
    public static Builder success() {
        Builder b = new Builder();
        b.payStep(5);
        return b;
    }

    public static class Builder {
        private String errorCode;
        private String errorMsg;
        private String reportInfo;
        /**
         * Defaults to true, so a toast is requested unless the caller passes showToast(false).
         */
        private boolean showToast = true;
        private int payStep;

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder reportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public Builder showToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder payStep(int step) {
            this.payStep = step;
            return this;
        }

        /**
         * Copies the builder's current values, so the same Builder can be changed and built again
         * without altering instances already built.
         */
        public PayErrorInfo build() {
            return new PayErrorInfo(this);
        }
    }
}

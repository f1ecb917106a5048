/*
 * Starts the billing purchase flow for the configured item type, using the appId of the
 * DoPayParams argument as the product id. If the pay asks to skip launching, it clears the skip
 * flag and goes on at once. While the flow runs, a loading dialog shows through the extra view.
 * The error callback hides it and then either offers a retry dialog or fails the chain with a
 * step-three error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IIabExtraView;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.iab.IabErrorInfo;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import org.velreren.android.video.pay.R;

/**
 * 提供GOOGLE IAB内购/订阅功能
 */
public class IabPurchaseInterceptor extends AbsBaseIabInterceptor {

    private String mItemType;

    public IabPurchaseInterceptor(String mItemType) {
        this.mItemType = mItemType;
    }

    @Override
    protected void intercept(@NonNull final GooglePay pay, @NonNull final IabService iabService, @NonNull final IPayContext payContext) {
        // 跳过这一步，直接执行process
        if (pay.isSkipLaunchFlow()) {
            // Clearing the flag first means a later run of this interceptor on the same pay
            // launches the flow again.
            pay.resetSkipLaunchFlowStat();
            pay.process();
            return;
        }

        // pay.getArg() must be a DoPayParams: the cast throws otherwise, and a null argument
        // throws on the appId read.
        String prodId = ((DoPayParams) (pay.getArg())).appId;
        IIabExtraView iabExtraView = getIabExtraView();
        // This dialog bypasses the base-class counter, so it is closed with dismissLoadingDialog
        // directly.
        iabExtraView.showLoadingDialog(PayContextUtils.getStringFromContext(payContext, R.string.p_iab_loading_msg));

        iabService.launchPurchaseFlow(payContext.getActivity(), 10001, mItemType, prodId, new IabService.IPurchaseCallback() {
            @Override
            public void onActionError(IabErrorInfo errorInfo) {
                getIabExtraView().dismissLoadingDialog();
                // Null error info gets a plain "IabPurchaseError" tag; response codes 1 and 3 open
                // the retry dialog, whose retry runs the whole interceptor again, skip check
                // included.
                if (errorInfo == null) {
                    PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepThreeError();
                    errorInfoBuilder.reportInfo("IabPurchaseError");
                    pay.error(errorInfoBuilder.build());
                } else if (errorInfo.getResponseCode() == 1 ||
                        errorInfo.getResponseCode() == 3) {
                    // 显示重试对话框
                    showRetryDialog(errorInfo.getErrorMsg(), pay, payContext.getPayView());
                } else if (errorInfo.getResponseCode() == -1011) {
                    // Only code -1011 gets the localized not-supported message.
                    String errorMsg = PayContextUtils.getStringFromContext(payContext, R.string.p_not_support_iab3);

                    PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepThreeError();
                    errorInfoBuilder.reportInfo("IabPurchaseError" + errorInfo.getReportInfo());
                    errorInfoBuilder.errorMsg(errorMsg);
                    pay.error(errorInfoBuilder.build());
                } else {
                    // Every other code fails with a null message and the error's report info
                    // appended to "IabPurchaseError".
                    PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepThreeError();
                    errorInfoBuilder.reportInfo("IabPurchaseError" + errorInfo.getReportInfo());
                    errorInfoBuilder.errorMsg(null);
                    pay.error(errorInfoBuilder.build());
                }

            }
        });

    }

    @Override
    public void finish(Object result) {

    }

}

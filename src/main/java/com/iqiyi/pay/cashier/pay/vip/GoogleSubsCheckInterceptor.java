/*
 * Shows the pay view's loading state, then queries existing purchases of type "inapp"
 * asynchronously through IabService with a filter that overrides nothing. On error, the callback
 * hides the loading state and fails the pay with a step-one error carrying the service's report
 * info.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.iab.IFilter;
import com.iqiyi.pay.iab.IabErrorInfo;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.iab.Purchase;

/**
 * 校验是否支持订阅功能
 */
public class GoogleSubsCheckInterceptor extends AbsBaseIabInterceptor{


    @Override
    protected void intercept(@NonNull final GooglePay pay, @NonNull final IabService iabService, @NonNull final IPayContext payContext) {
        // The loading state is raised through the pay view, not the base-class counter, so the pay
        // view's dismissLoading closes it.
        payContext.getPayView().showLoading(1);
        iabService.queryPurchaseAsync("inapp", new IFilter<Purchase>() {

        }, new IabService.IQueryPurchasesCallback() {

            @Override
            public void onActionError(IabErrorInfo errorInfo) {
                payContext.getPayView().dismissLoading();
                PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepOneError();
                errorInfoBuilder.reportInfo(errorInfo.getReportInfo());
                pay.error(errorInfoBuilder.build());
            }
        });
    }

    @Override
    public void finish(Object result) {

    }

}

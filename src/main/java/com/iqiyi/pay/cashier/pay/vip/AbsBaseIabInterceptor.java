/*
 * Base class for interceptors in the GooglePay billing flow. The public intercept checks that the
 * chain is a GooglePay, that it has a pay context and that the context offers an IIabExtraView
 * service. If a check fails, the chain ends with a step-three error tagged GoogleNull, ContextNull
 * or ViewNull; otherwise the typed pay, the IabService singleton and the context go to the
 * subclass hook. The stored view backs the dialog and loading helpers, so those helpers work only
 * after a successful intercept.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IIabExtraView;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.iab.IabService;

public abstract class AbsBaseIabInterceptor implements IPayInterceptor {
    private IIabExtraView mIabExtraView;
    /**
     * Loading counter: showLoading raises it only from zero, so it stays at zero or one;
     * dismissLoading lowers it and resets it once it reaches zero or below.
     */
    private int mLoadingNum = 0;

    @Override
    public void intercept(IChain chain) {
        GooglePay pay = null;
        IPayContext context = null;
        // When the chain is not a GooglePay, pay stays null, so the next check reports GoogleNull
        // through the untyped chain.
        if (chain instanceof GooglePay) {
            pay = (GooglePay) chain;
            context = pay.getPayContext();
        }
        if (pay == null) {
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepThreeError();
            errorInfoBuilder.reportInfo("GoogleNull");
            chain.error(errorInfoBuilder.build());
            return;
        }

        if (context == null) {
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepThreeError();
            errorInfoBuilder.reportInfo("ContextNull");
            pay.error(errorInfoBuilder.build());
            return;
        }

        mIabExtraView = context.getExtraService(IIabExtraView.class);
        if (mIabExtraView == null) {
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepThreeError();
            errorInfoBuilder.reportInfo("ViewNull");
            pay.error(errorInfoBuilder.build());
            return;
        }

        intercept(pay, IabService.getInstance(), context);

    }

    protected IIabExtraView getIabExtraView() {
        return mIabExtraView;
    }

    protected abstract void intercept(@NonNull GooglePay pay, @NonNull IabService iabService, @NonNull IPayContext context);

    @Override
    public void finish(Object result) {

    }

    /**
     * Retry runs the whole public intercept again on the same chain, validation included; cancel
     * fails the chain with a step-three UserCancel error. The payView argument is not used here.
     */
    protected void showRetryDialog(String msg, final IChain chain, IPayView payView) {
        mIabExtraView.showRetryDialog(msg, new IIabExtraView.IRetryCallback() {
            @Override
            public void retry() {
                AbsBaseIabInterceptor.this.intercept(chain);
            }

            @Override
            public void cancel() {
                PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepThreeError();
                errorInfoBuilder.reportInfo("UserCancel");
                chain.error(errorInfoBuilder.build());
            }
        });
    }

    protected void showMessageDialog(String title, String msg, final IIabExtraView.IMessageCallback messageCallback) {
        mIabExtraView.showMessageDialog(title, msg, messageCallback);
    }

    /**
     * Example: two calls in a row leave the counter at one and show one dialog.
     */
    protected void showLoading(String msg) {
        if (mLoadingNum == 0) {
            mLoadingNum++;
            mIabExtraView.showLoadingDialog(msg);
        }
    }

    /**
     * Example: with the counter at one, it drops to zero and the dialog is hidden; called at zero,
     * it drops to minus one and is reset to zero.
     */
    protected void dismissLoading() {
        mLoadingNum--;
        if (mLoadingNum <= 0) {
            forceDismissLoading();
        }
    }

    protected void forceDismissLoading() {
        mLoadingNum = 0;
        getIabExtraView().dismissLoadingDialog();
    }
}

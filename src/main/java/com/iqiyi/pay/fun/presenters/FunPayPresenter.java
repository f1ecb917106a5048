/*
 * Drives the fun-vip cashier screen between its view and FunRequestBuilder. Each public call shows
 * the view's loading state, sends one request, and dismisses loading in the callback before
 * acting. A response whose code is "A00000" counts as success; anything else becomes a toast that
 * prefers the server message over a fallback string resource. updateData loads cashier info and
 * sends a show pingback, doPay submits an order and hands the result to the view's pay screen, and
 * checkOrder confirms payment and then reloads the cashier by calling updateData again.
 */
package com.iqiyi.pay.fun.presenters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.fun.contracts.IFunPayContract$IView;
import com.iqiyi.pay.fun.contracts.IFunPayContract$IPresenter;
import com.iqiyi.pay.fun.models.FunCashierInfo;
import com.iqiyi.pay.fun.models.FunCheckOrderResult;
import com.iqiyi.pay.fun.models.FunGetOrderResult;
import com.iqiyi.pay.fun.request.FunRequestBuilder;
import com.iqiyi.pay.vip.models.VipProduct;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class FunPayPresenter implements IFunPayContract$IPresenter {
    private IFunPayContract$IView mView;

    /**
     * Binds both ways at construction: the view is given this presenter through setPresenter right
     * away, so view must not be null.
     */
    public FunPayPresenter(IFunPayContract$IView view){
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void updateData(String fv, String fc, String amount, String payAutoRenew) {
        mView.showLoading();
        FunRequestBuilder.buildCashierInfoRequest(fv, fc, amount, payAutoRenew)
                .sendRequest(new INetworkCallback<FunCashierInfo>() {
            @Override
            public void onResponse(FunCashierInfo cashierInfo) {
                mView.dismissLoading();
                if (cashierInfo == null) {
                    showToast(null, R.string.p_getdata_error);
                } else if ("A00000".equals(cashierInfo.code)) {
                    mView.updateCashierView(cashierInfo);
                    // The show pingback always passes "0" and "funvip"; the last argument is empty
                    // on success, the server code on a failed code, and "ErrorResponse" on a
                    // network error.
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0), "funvip", "", "");
                } else {
                    showToast(cashierInfo.msg, R.string.p_getdata_error);
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0), "funvip", "", cashierInfo.code);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                mView.dismissLoading();
                // Only the network-error path shows the reload view; a null or failed response
                // just shows a toast and leaves the current view.
                mView.showReloadView();
                showToast(null, R.string.p_getdata_error);
                PayPingbackHelper.sendShowCashPingback(String.valueOf(0), "funvip", "", "ErrorResponse");
            }
        });
    }

    /**
     * product is final so the callback can pass it to toPayView together with the order result.
     */
    @Override
    public void doPay(String fv, String fc, @NonNull final VipProduct product) {
        mView.showLoading();
        FunRequestBuilder.buildGetOrderRequest(fv, fc,product).sendRequest(new INetworkCallback<FunGetOrderResult>() {
            @Override
            public void onResponse(FunGetOrderResult funGetOrderResult) {
                mView.dismissLoading();
                if(funGetOrderResult == null){
                    showToast(null, R.string.p_pay_error);
                } else if("A00000".equals(funGetOrderResult.code)){
                    mView.toPayView(product, funGetOrderResult);
                }else{
                    showToast(funGetOrderResult.msg, R.string.p_pay_error);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                mView.dismissLoading();
                showToast(null, R.string.p_pay_error);
            }
        });
    }

    /**
     * Picks the text to show: a non-empty msg wins, otherwise resId is resolved against the pay
     * manager's context; an empty msg with resId 0 shows nothing. Example: msg "" with p_pay_error
     * shows that resource's text.
     */
    private void showToast(String msg, @StringRes int resId){
        Context context = QYPayManager.getInstance().mContext;
        if(!BaseCoreUtil.isEmpty(msg)){
            PayToast.showCustomToast(context, msg);
        }else if (resId != 0) {
            PayToast.showCustomToast(context, context.getString(resId));
        }
    }

    @Override
    public void checkOrder(String partnerOrderCode){
        mView.showLoading();
        FunRequestBuilder.buildCheckOrderRequest(partnerOrderCode).sendRequest(new INetworkCallback<FunCheckOrderResult>() {
            @Override
            public void onResponse(FunCheckOrderResult funCheckOrderResult) {
                mView.dismissLoading();
                // Success needs all three: a non-null result, code "A00000" and orderStatus 1; any
                // other result only ends loading, with no message.
                if(funCheckOrderResult != null && "A00000".equals(funCheckOrderResult.code) && funCheckOrderResult.orderStatus == 1){
                    showToast(null, R.string.p_pay_success);
                    // Empty arguments make the cashier request leave out fv, fc, amount and
                    // payAutoRenew, since FunRequestBuilder adds each only when non-empty.
                    updateData("", "","","");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                showToast(null, R.string.p_pay_error);
                mView.dismissLoading();
            }
        });
    }
}

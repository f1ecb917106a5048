/*
 * After a purchase, asks the server whether the rights for pay.mCurrentPurchase were granted, then
 * acts on the returned code. The request joins the purchase with amount, fc, fv and aid from the
 * DoPayParams argument; a missing argument fails at step two before any request is sent. On
 * success, "inapp" purchases are consumed, a PayResultData is stored on the pay, and a success
 * dialog continues the chain when dismissed. Other codes lead to a retry dialog, automatic retries
 * or a step-four error. mRetryNum is shared across the automatic retries and reset whenever a
 * response leaves the retry loop.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IIabExtraView;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.iab.Purchase;
import com.iqiyi.pay.vippayment.models.IabRightsData;
import com.iqiyi.pay.vippayment.models.IabRightsResult;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vippayment.request.params.IabGetRightsParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

/**
 * 部分消耗型商品在支付后，会请求服务器进行权益充值，该类的作用是查询服务器充值结果
 */

public class IabOpenRightsInterceptor extends AbsBaseIabInterceptor {
    // 该计数器用来记录retry的次数
    private int mRetryNum = 0;

    public IabOpenRightsInterceptor() {
    }

    @Override
    protected void intercept(@NonNull final GooglePay pay, @NonNull final IabService iabService,
                             @NonNull final IPayContext payContext) {
        // 生成请求对象
        final IabGetRightsParams params = new IabGetRightsParams(pay.mCurrentPurchase);
        final DoPayParams doPayParams = pay.getArg();
        if (doPayParams == null) {
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepTwoError();
            // 统计时，服务器返回错误信息为：DoPayNull
            errorInfoBuilder.errorCode("DoPayNull");
            errorInfoBuilder.reportInfo("DoPayNull");
            pay.error(errorInfoBuilder.build());
            return;
        }
        // Only these four fields are copied; the rest of the request comes from the purchase given
        // to the IabGetRightsParams constructor.
        params.amount = doPayParams.amount;
        params.fc = doPayParams.fc;
        params.fv = doPayParams.fv;
        params.aid = doPayParams.aid;

        HttpRequest<IabRightsResult> request = VipPaymentRequestBuilder.buildOpenIabRightsRequest(params);
        // Loading is shown after the request is built and before it is sent; on an automatic
        // retry, dismissLoading first returns the counter to zero so it can show again.
        showLoading(PayContextUtils.getStringFromContext(payContext, R.string.p_iab_loading_msg));

        request.sendRequest(new INetworkCallback<IabRightsResult>() {
            @Override
            public void onResponse(IabRightsResult response) {
                // An empty code counts as bad data, and the chain fails with null error info.
                if (BaseCoreUtil.isEmpty(response.code)) { // 返回数据异常
                    forceDismissLoading();
                    pay.error(null);
                    mRetryNum = 0;
                } else if ("A00000".equals(response.code)) { // 充值成功
                    // forceDismissLoading sets the counter to zero and hides the dialog, however
                    // many retries ran.
                    forceDismissLoading();
                    mRetryNum = 0;
                    // 充值成功后，对部分商品进行consume处理
                    consumeOrNot(pay.mCurrentPurchase);
                    // The result is set before the dialog, so it is in place when onDismiss calls
                    // pay.process; it is null when response.data is null.
                    pay.setResult(getPayResultData(doPayParams, response.data));
                    // The success message is null unless response.data has a non-empty deadline.
                    showSuccessDialog(getOpenRightsSuccessMessage(payContext, response), pay, payContext);
                } else if ("A00203".equals(response.code)) { // 充值错误，弹重试dialog
                    forceDismissLoading();
                    mRetryNum = 0;
                    // mRetryNum is already reset, so a retry from the dialog gets a fresh set of
                    // automatic retries.
                    showRetryDialog(response.message, pay, payContext.getPayView());
                } else if (response.code.startsWith("Q")) { // 自动重试
                    // Example: Q-prefixed replies on the first three tries raise mRetryNum to 1, 2
                    // and 3 and resend each time; the fourth finds 3, not below 3, and shows the
                    // retry dialog. So at most four requests go out per round.
                    if (mRetryNum < 3) {
                        mRetryNum++; //计数器+1
                        // dismissLoading takes the counter from one to zero and hides the dialog,
                        // so the showLoading in the re-entered intercept can show it again.
                        dismissLoading();
                        // Calls the outer public intercept, which validates the chain again and
                        // builds a fresh request from pay.mCurrentPurchase.
                        intercept(pay); //自动重试
                    } else {
                        forceDismissLoading();//超过3次，弹出重试dialog
                        mRetryNum = 0; //重试计数器置零
                        String retryDialogMsg = PayContextUtils.getStringFromContext(payContext, R.string.p_iab_open_rights_retry_failed);
                        showRetryDialog(retryDialogMsg, pay, payContext.getPayView());
                    }
                } else {//其他错误，弹出提示
                    forceDismissLoading();
                    mRetryNum = 0;

                    // 统计时，服务器返回错误码为response.code
                    PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepFourError();
                    // The server code serves as both report tag and error code; pay.error gets it
                    // before the optional dialog is shown.
                    errorInfoBuilder.reportInfo(response.code);
                    errorInfoBuilder.errorCode(response.code);
                    pay.error(errorInfoBuilder.build());

                    // 如果有提示信息，就弹出对话框
                    if (!BaseCoreUtil.isEmpty(response.message)) {
                        // For the dialog, the same builder makes a second PayErrorInfo with
                        // showToast off, and dismissing the dialog passes it to pay.error.
                        errorInfoBuilder.showToast(false);
                        showErrorDialog(response.message, errorInfoBuilder.build(), pay, payContext);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                // 与后台交互时发生错误
                getIabExtraView().dismissLoadingDialog();
                // 统计时，服务器返回错误信息为：ErrorResponse
                PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepFourError();
                // The loading dialog was hidden directly through the view, not through the loading
                // counter or mRetryNum.
                errorInfoBuilder.reportInfo("ErrorResponse");
                errorInfoBuilder.errorCode("ErrorResponse");
                pay.error(errorInfoBuilder.build());
            }
        });
    }

    /**
     * On the success path, the chain goes on only when the user dismisses this message dialog.
     */
    private void showSuccessDialog(String successMsg, final GooglePay pay, final IPayContext payContext) {
        String title = PayContextUtils.getStringFromContext(payContext, R.string.p_iab_open_rights_success_title);
        showMessageDialog(title, successMsg, new IIabExtraView.IMessageCallback() {
            @Override
            public void onDismiss() {
                pay.process();
            }
        });

    }

    /**
     * Dismissing the dialog fails the chain with the given error info.
     */
    private void showErrorDialog(String errorMsg, final PayErrorInfo errorInfo, final GooglePay pay, final IPayContext payContext) {
        String title = PayContextUtils.getStringFromContext(payContext, R.string.p_iab_message_title);
        showMessageDialog(title, errorMsg, new IIabExtraView.IMessageCallback() {
            @Override
            public void onDismiss() {
                pay.error(errorInfo);
            }
        });

    }


    /**
     * Only non-null purchases whose item type is "inapp" are consumed; the call passes no
     * callback, so its outcome is not observed here.
     */
    private void consumeOrNot(Purchase shouldConsumePurchase) {
        if (shouldConsumePurchase != null && "inapp".equals(shouldConsumePurchase.getItemType())) {
            IabService.getInstance().consumePurchaseAsync(shouldConsumePurchase, null);
        }

    }

    /**
     * Returns the formatted success text with the deadline filled in, or null when the response,
     * its data or the deadline is null or empty.
     */
    private String getOpenRightsSuccessMessage(IPayContext payContext, IabRightsResult response) {
        if (response != null && response.data != null && !BaseCoreUtil.isEmpty(response.data.deadline)) {
            return PayContextUtils.getStringFromContext(payContext,
                    R.string.p_iab_open_rights_success_info, response.data.deadline);
        }
        return null;
    }

    /**
     * Maps the server's rights data to a PayResultData. payType comes from the request parameters,
     * not the response, and null data gives null.
     */
    public PayResultData getPayResultData(DoPayParams doPayParams, IabRightsData data) {
        if (data == null) {
            return null;
        }
        PayResultData payResultData = new PayResultData();
        payResultData.deadline = data.deadline;
        payResultData.orderCode = data.orderCode;
        payResultData.orderId = data.orderId;
        payResultData.vipType = data.vipType;
        payResultData.fee = data.fee;
        payResultData.name = data.name;
        payResultData.payType = doPayParams.payType;
        return payResultData;
    }
}

/*
 * Polls the payment-result service after the third-party step and advances the chain only once the
 * order reads as paid. intercept builds the query parameters from the CommonPay, shows loading and
 * resets the retry count. It then queries at once or, when offline, asks the user to retry or
 * cancel. A response without the code "A00000" is queried again on the main thread after
 * mDelayTime until the retry limit is reached, and every other outcome dismisses loading and ends
 * the chain. mRetryNum lives on the instance and is reset by each intercept call.
 */
package com.iqiyi.pay.cashier.pay.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.pay.commonpayment.request.CommonPaymentRequestBuilder;
import org.velreren.android.video.pay.commonpayment.request.params.CashierResultParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class ComQueryResultInfoInterceptor implements IPayInterceptor {

    /**
     * The three-argument constructor changes the limit for its own instance only. The default of
     * 1 allows one retry, so at most two queries.
     */
    private int MAX_RETRY_TIMES = 1;

    /**
     * Counts the retries already scheduled in the current flow, and onResponse compares it against
     * MAX_RETRY_TIMES.
     */
    private int mRetryNum = 0;

    /**
     * The delay before each retry, in milliseconds as postDelayed takes it.
     */
    private long mDelayTime = 1500;


    public ComQueryResultInfoInterceptor() {
    }

    /**
     * A zero or negative delay is ignored and the 1500 default is kept.
     */
    public ComQueryResultInfoInterceptor(long delayTime) {
        if (delayTime > 0) {
            mDelayTime = delayTime;
        }
    }

    /**
     * Values that are not positive leave the defaults in place, so a retry count of 0 still allows
     * one retry.
     */
    public ComQueryResultInfoInterceptor(long delayTime, int retryTimes) {
        if (delayTime > 0) {
            mDelayTime = delayTime;
        }

        if (retryTimes > 0) {
            MAX_RETRY_TIMES = retryTimes;
        }
    }

    @Override
    public void intercept(final IChain chain) {

        final CommonPay pay = (CommonPay) chain;
        IPayContext payContext = pay.getPayContext();
        final CashierResultParams cashierQueryReq = getCashierQueryReq(pay);

        final IPayView payView = payContext.getPayView();

        // Null when the pay has no order data, so the chain fails before any loading is shown.
        if (cashierQueryReq == null) {
            PayErrorInfo.Builder info = PayErrorInfo.stepFourError();
            info.errorCode("QueryNull");
            info.reportInfo("QueryNull");
            chain.error(info.build());
            return;
        }

        payView.showLoading(4);
        // Reset so that each intercept call gets the full retry budget.
        mRetryNum = 0;

        if (BaseCoreUtil.isNetAvailable(payContext.getActivity())) {
            doQueryResult(chain, cashierQueryReq);
        } else {
            showNetErrDialog(payContext.getActivity(), chain, cashierQueryReq);
        }
    }

    /**
     * Incremented before posting, so the next response is checked against the updated count.
     */
    private void postDoQueryResult(final IChain chain, final CashierResultParams refCashierQueryReq) {
        mRetryNum++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQueryResult(chain, refCashierQueryReq);
            }
        }, mDelayTime);
    }

    private void doQueryResult(final IChain chain, final CashierResultParams refCashierQueryReq) {
        final CommonPay commonPay = (CommonPay) chain;
        IPayContext payContext = commonPay.getPayContext();
        final IPayView payView = payContext.getPayView();

        HttpRequest<CashierPayResultInternal> queryPayInfoReq = CommonPaymentRequestBuilder.getCheckPaymentRequest(payContext.getActivity(), refCashierQueryReq);
        queryPayInfoReq.sendRequest(new INetworkCallback<CashierPayResultInternal>() {
            @Override
            public void onResponse(CashierPayResultInternal response) {
                // The result is stored even when it is null or unsuccessful.
                commonPay.setResult(response);
                if (response != null) {
                    // Success needs both the code and an order status of "1". A code of "A00000"
                    // with any other status fails at once, without a retry.
                    if ("A00000".equals(response.getCode()) && "1".equals(response.getOrder_status())) {
                        payView.dismissLoading();
                        chain.process();
                    } else if (!"A00000".equals(response.getCode()) && mRetryNum < MAX_RETRY_TIMES) {
                        postDoQueryResult(chain, refCashierQueryReq);
                    } else {
                        payView.dismissLoading();
                        PayErrorInfo.Builder info = PayErrorInfo.stepFourError();
                        info.errorCode(response.getCode());
                        info.reportInfo(response.getCode());
                        info.errorMsg(response.getMessage());
                        chain.error(info.build());
                    }
                } else {
                    payView.dismissLoading();
                    PayErrorInfo.Builder info = PayErrorInfo.stepFourError();
                    info.errorCode("ResponseNull");
                    info.reportInfo("ResponseNull");
                    chain.error(info.build());
                }
            }

            // Transport errors fail at once, because the retry path applies only to responses.
            @Override
            public void onErrorResponse(Exception ex) {
                payView.dismissLoading();
                PayErrorInfo.Builder info = PayErrorInfo.stepFourError();
                info.errorCode("ErrorResponse");
                info.reportInfo("ErrorResponse");
                chain.error(info.build());
            }
        });
    }

    /**
     * 构建查询支付结果的请求参数，订单数据为空时返回 null
     */
    protected CashierResultParams getCashierQueryReq(CommonPay commonPay) {

        if (commonPay.mCashierPayOrderData == null) return null;

        CashierResultParams req = new CashierResultParams();

        // Filled from the raw result that the invoke step saved on the pay.
        req.content = commonPay.getThirdPluginResult();
        req.pay_center_order_code = commonPay.getCurOrderCode(commonPay.mCashierPayOrderData);

        CashierPayOrderData mCashierPayOrderData = commonPay.mCashierPayOrderData;
        req.partner_order_no = mCashierPayOrderData.partner_order_no;
        req.partner = mCashierPayOrderData.partner;
        req.pay_type = mCashierPayOrderData.pay_type;
        req.key = mCashierPayOrderData.key;

        // Platform is taken from the original arguments and stays unset when there are none.
        CashierInfoParams baseParamsInternal = commonPay.getArg();
        if (baseParamsInternal != null) {
            req.platform = baseParamsInternal.platform;
        }

        return req;
    }

    /**
     * The retry button queries again without rechecking the network or touching the retry count.
     * Cancel dismisses loading and fails the chain with NoNetwork. Loading stays shown while the
     * dialog is up.
     */
    private void showNetErrDialog(Activity activity, final IChain chain, final CashierResultParams cashierQueryReq) {
        PayDialog payDialog = PayDialog.newInstance(activity, null);
        payDialog.setMessageText(activity.getString(R.string.p_net_error));
        payDialog.setPositiveBtnText(activity.getString(R.string.p_reconnet_network), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doQueryResult(chain, cashierQueryReq);
            }
        });
        payDialog.setPositiveBtnBackground(activity.getResources().getDrawable(R.drawable.p_draw_10dp_rb_white));
        payDialog.setPositiveBtnTextColor(ParseUtil.parseColor("#ff7e00"));
        payDialog.setNegativeBtnText(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((CommonPay) chain).getPayContext().getPayView().dismissLoading();
                PayErrorInfo.Builder info = PayErrorInfo.stepFourError();
                info.errorCode("NoNetwork");
                info.reportInfo("NoNetwork");
                chain.error(info.build());
            }
        });
        payDialog.setNegativeBtnTextColor(activity.getResources().getColor(R.color.p_color_666666));
        payDialog.show();
    }

    /**
     * Nothing to finish, because the query callbacks drive the chain directly.
     */
    @Override
    public void finish(Object data) {

    }

    /**
     * Bound to the main looper, so delayed retries run on the UI thread whichever thread created
     * the interceptor. As a field initializer it runs before the constructor bodies, whatever its
     * position.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
}

/*
 * Confirms a VIP payment with the server after the third-party step and retries on a non-success
 * answer. intercept shows loading and either queries at once or posts the first query after
 * mDelayTime; each query builds its parameters through the overridable getPayResultParams, adds
 * the order's peopleId and sends the confirm request. A00000 continues the chain, a non-null
 * failure is retried after the delay until the count reaches the maximum, and a null answer or
 * network failure ends the chain at once with a step-four error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

/**
 * 第三方支付完成后查询支付结果
 *
 */
public class VipQueryResultInterceptor implements IPayInterceptor {

    /**
     * Counts delayed queries posted by this instance; it rises only in postQueryResult and is set
     * to zero only in the constructor, so the limit covers every query the instance posts.
     */
    private int mRetryTimes;
    private int mMaxRetryTimes;

    /**
     * Bound to the main looper, so delayed queries start on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long mDelayTime = 3000;
    private boolean mFirstIsDelaye = false;

    /**
     * One retry and no first delay. Trace: query 1 fails with count 0 < 1, query 2 runs 3000 ms
     * later with count 1, and a second failure ends the chain.
     */
    public VipQueryResultInterceptor() {
        this(1, false);
    }

    public VipQueryResultInterceptor(int times, boolean delayeFrist) {
        this(times, delayeFrist, 3000);
    }

    public VipQueryResultInterceptor(int times, boolean delayeFrist, long dleayTime) {
        mRetryTimes = 0;
        mMaxRetryTimes = times;
        mFirstIsDelaye = delayeFrist;
        mDelayTime = dleayTime;
    }

    @Override
    public void intercept(final IChain chain) {
        final VipPay pay = (VipPay) chain;
        pay.getPayContext().getPayView().showLoading(4);
        if (mFirstIsDelaye) {
            //延迟几秒钟去查询结果页面
            postQueryResult(chain);
        } else {
            doQueryResult(chain);
        }
    }

    /**
     * The count rises when a query is scheduled, so a delayed first query also uses up one of
     * mMaxRetryTimes.
     */
    private void postQueryResult(final IChain chain) {
        mRetryTimes++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQueryResult(chain);
            }
        }, mDelayTime);
    }

    private void doQueryResult(final IChain chain) {
        final VipPay pay = (VipPay) chain;
        final IPayView payView = pay.getPayContext().getPayView();
        PayResultParams params = getPayResultParams(pay);
        PayDoPayData order = pay.mPayDoPayData;
        if (order != null) {
            params.peopleId = order.peopleId;
        }
        HttpRequest<PayResultData> request = VipPaymentRequestBuilder
                .getVipPayConfirmRequest(params);
        request.sendRequest(new INetworkCallback<PayResultData>() {
            @Override
            public void onResponse(PayResultData data) {
                // Stored before the code check, whether the answer succeeds or not.
                pay.setResult(data);
                if (data != null && "A00000".equals(data.code)) {
                    payView.dismissLoading();
                    chain.process();
                } else {
                    if (data != null) {

                        // Loading stays visible between retries and is dismissed only when the
                        // chain continues or ends.
                        if (mRetryTimes < mMaxRetryTimes) {
                            postQueryResult(chain);
                        } else {
                            payView.dismissLoading();
                            PayErrorInfo.Builder builder = PayErrorInfo.stepFourError();
                            builder.errorCode(data.code);
                            builder.reportInfo(data.code);
                            builder.errorMsg(data.message);
                            chain.error(builder.build());
                        }
                    } else {
                        payView.dismissLoading();
                        PayErrorInfo.Builder builder = PayErrorInfo.stepFourError();
                        builder.errorCode("ResponseNull");
                        builder.reportInfo("ResponseNull");
                        chain.error(builder.build());
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                payView.dismissLoading();
                PayErrorInfo.Builder builder = PayErrorInfo.stepFourError();
                builder.errorCode("ErrorResponse");
                builder.reportInfo("ErrorResponse");
                chain.error(builder.build());
            }
        });
    }

    /**
     * 支付完成后从结果中取。
     *
     * @param pay VipPay
     * @return PayResultParams
     */
    public PayResultParams getPayResultParams(VipPay pay) {
        PayDoPayData order = pay.mPayDoPayData;
        PayResultParams params = new PayResultParams();
        params.orderCode = order.orderCode;
        params.payType = order.payType;
        params.stype = pay.stype;
        params.serviceCode = order.serviceCode;
        return params;
    }

    @Override
    public void finish(Object data) {

    }
}

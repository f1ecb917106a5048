/*
 * Drives the single-purchase checkout page: fetches checkout data, hands it to the view, and
 * starts a payment with a chosen pay type. getPayData requests data through SingleRequestBuilder
 * and reports each outcome both to the view and as a cash-show pingback. doPay builds DoPayParams
 * from that data plus the aid, fr and fc fixed at construction, then passes them to doPayByQyPay.
 * Payment results come back through an IPayCallback and end in either confirmPaySuccess or an
 * error message. The view must be a PayBaseFragment whose context is an Activity, because both are
 * cast directly.
 */
package com.iqiyi.pay.single.presenters;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.PayBasePingback;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.PayCenter;
import org.velreren.android.video.pay.paytype.models.PayType;
import com.iqiyi.pay.single.constracts.ISinglePayContract$ISinglePayPresenter;
import com.iqiyi.pay.single.constracts.ISinglePayContract$ISinglePayView;
import org.velreren.android.video.pay.single.models.SinglePayData;
import com.iqiyi.pay.single.request.SingleRequestBuilder;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

import org.velreren.android.video.pay.R;

public class SinglePayPresenter implements ISinglePayContract$ISinglePayPresenter{
    private ISinglePayContract$ISinglePayView mView;

    private String maid;
    private String mfr;
    private String mfc;

    public SinglePayPresenter(ISinglePayContract$ISinglePayView view,String aid,String fr, String fc) {
        mView = view;
        this.maid = aid;
        this.mfr = fr;
        this.mfc = fc;

        // Registers this presenter with the view during construction, so the view holds it as soon
        // as the constructor returns.
        mView.setPresenter(this);
    }

    @Override
    public void getPayData(String aid, String pid, String serviceCode, final String cashiername) {
        HttpRequest<SinglePayData> request = SingleRequestBuilder.getVodCheckOUT(aid, pid, serviceCode);
        // Every callback path calls dismissLoading first, so the loading shown here is closed
        // whichever way the request ends.
        mView.showLoading();
        request.sendRequest(new INetworkCallback<SinglePayData>() {

            @Override
            public void onResponse(SinglePayData response) {
                mView.dismissLoading();
                if (response != null) {
                    // Success needs both code A00000 and a non-empty payTypes list. The last
                    // pingback argument records the outcome: empty on success, "null" for missing
                    // data or pay types, the server code for any other code, "ErrorResponse" on a
                    // network failure.
                    if ("A00000".equals(response.code)) {
                        List<PayType> payTypes = response.payTypes;
                        if (payTypes == null || payTypes.isEmpty()) {
                            mView.showDataError("");
                            PayPingbackHelper.sendShowCashPingback("0", cashiername, "", "null");
                        } else {
                            mView.updateView(response);
                            sendShowPingback();
                            PayPingbackHelper.sendShowCashPingback("0",cashiername,"","");
                        }
                    } else {
                        mView.showDataError(response.msg);
                        PayPingbackHelper.sendShowCashPingback("0", cashiername, "", response.code);
                    }
                } else {
                    mView.showDataError("");
                    PayPingbackHelper.sendShowCashPingback("0", cashiername, "", "null");
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                mView.dismissLoading();
                mView.showDataError("");
                PayPingbackHelper.sendShowCashPingback("0", cashiername, "", "ErrorResponse");
            }
        });
    }

    @Override
    public void doPay(PayCenter payCenter, SinglePayData payData, String payType, String cashierType) {
        // A null payData returns without a toast or a pingback.
        if(payData == null){
            return;
        }
        DoPayParams params = new DoPayParams();
        params.serviceCode = payData.serviceCode;
        params.pid = payData.pid;
        params.payType = payType;
        // A missing or unparseable amount falls back to 0; for example "1200" gives 1200 and "abc"
        // gives 0.
        params.amount = ParseUtil.parseInt(payData.amount, 0);
        // Comes from the constructor, not from the aid passed to getPayData.
        params.aid = maid;
        params.vd = "";
        params.fc = mfc;
        params.fr = mfr;
        params.cashierType = cashierType;

        doPayByQyPay(payCenter, payType,params);

        // Sent after doPayByQyPay returns, even when it stopped early for login, an empty pay type
        // or the receipt route, so every click with non-null payData is counted.
        sendClickPayPingback();
    }

    /**
     * do pay by QyPay
     *
     * @param params DoPayParams
     */
    private void doPayByQyPay(PayCenter payCenter, String payType, DoPayParams params) {
        // Checks run in order: login, a selected pay type, the receipt route for pay types 310 and
        // 312, then a non-null payCenter; the first check that applies returns.
        if (!UserInfoTools.getUserIsLogin()) {
            PayToast.showCustomToast((Activity) mView.getContext(), R.string.p_login_toast);
            return;
        }
        if (BaseCoreUtil.isEmpty(payType)) {
            PayToast.showCustomToast((Activity) mView.getContext(), R.string.p_select_paymethod);
            return;
        }
        if ("310".equals(payType) || "312".equals(payType)) {
            VipJumpUtil.toReceiptFragment((PayBaseFragment) mView, params);
            return;
        }
        if(payCenter == null){
            return;
        }
        // Registered as the current pay center before doPay is called on it.
        PayCenter.setCurPayCenter(payCenter);
        payCenter.doPay(payType, params, new IPay.IPayCallback() {
            @Override
            public void onSuccess(Object transId, Object extraMsg) {
                onDoPayByQyPaySuccess(extraMsg);
            }

            @Override
            public void onActionError(Object transId, PayErrorInfo errorInfo) {
                onDoPayByQyPayError(errorInfo);
            }
        });
    }


    private void onDoPayByQyPayError(PayErrorInfo errorInfo) {
        Context context = mView.getContext();
        // Falls back to the generic failure text when errorInfo or its message is empty. With a
        // null context, the text is read from errorInfo when there is one.
        String errorMsg = context != null && (errorInfo == null || BaseCoreUtil.isEmpty(errorInfo.getErrorMsg()))
                ? context.getString(R.string.pay_failed)
                : errorInfo != null ? errorInfo.getErrorMsg() : "";
        // Pay step 4 shows the message in the view's square toast; other steps, and a null
        // errorInfo, use a custom toast on the context.
        if (errorInfo != null && errorInfo.getPayStep() == 4) {
            mView.showSquareToast(errorMsg);
        } else {
            PayToast.showCustomToast(context, errorMsg);
        }
        // Only pay step 2 with code Q00311 closes the page, and only after the message has been
        // shown.
        if(errorInfo != null && errorInfo.getPayStep() == 2 && "Q00311".equals(errorInfo.getErrorCode())){
            mView.close();
        }
    }

    /**
     * Receives the extraMsg from onSuccess and forwards it unchanged to the view.
     */
    private void onDoPayByQyPaySuccess(Object error) {
        mView.confirmPaySuccess(error);
    }



    private void sendShowPingback(){
        // initPingback must return a PayPingback, since send is reached through a cast.
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "22");
        pingback.add("rpage", "casher_uv");
        ((PayPingback) pingback).send();
    }

    private void sendClickPayPingback(){
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        // Same rpage as the show pingback, but with t 20 instead of 22 and the pay button's block
        // and rseat added.
        pingback.add("t", "20");
        pingback.add("rpage", "casher_uv");
        pingback.add("block", "casher_sv_pay");
        pingback.add("rseat", "casher_sv_pay");
        ((PayPingback) pingback).send();
    }

    /** The page's own views take their clicks; this presenter handles none. */
    @Override
    public android.view.View.OnClickListener getClickListen() {
        return null;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }
}

/*
 * Launches the bank card payment page for a VIP order and turns the page's result code into chain
 * progress. The order content is parsed as JSON: a non-empty cards array opens the card payment
 * page with request code 1000, otherwise the card management pages open with 1001. Each listener
 * records a failure as invoke error info, clears the static listener, stores the raw result on the
 * VipPay and hands the code to sendCancelErrorCode.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.app.Activity;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.listeners.IPayResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipBankInvokeInterceptor implements IPayInterceptor{

    /**
     * Stored by intercept for finish and the helper methods, which therefore depend on intercept
     * having run first.
     */
    private IChain mChain;

    @Override
    public void intercept(final IChain chain) {
        try {
            if (!(chain instanceof VipPay)) {
                throw new IllegalStateException("chain is not a instance of VipPay");
            } else {
                mChain = chain;
            }
            final VipPay vipPay = (VipPay) chain;
            final Activity activity = vipPay.getPayContext().getActivity();
            // A non-VipPay chain, null order data or content that does not parse as a JSON object
            // all throw and end in the catch block as a PayException error.
            String content = vipPay.mPayDoPayData.content;
            String isFingerprintOpen = vipPay.mPayDoPayData.isFingerprintOpen;
            JSONObject data = new JSONObject(content);
            JSONArray jsonArray = data.optJSONArray("cards");
            if (activity == null) {
                PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                builder.reportInfo("ActivityNull");
                chain.error(builder.build());
                return;
            }
            // Example: content with cards holding one entry has length 1 and goes to the payment
            // page; a missing or empty cards array goes to the card controller pages.
            if (null != jsonArray && jsonArray.length() > 0) {
                WBankCardJumpUtil.toPayByBankCardPage(activity, 1000, content, null, new IPayResultListener() {
                    @Override
                    public void onResult(int code, String result) {
                        checkAndSetInvokeErrorInfo(code);
                        WBankCardJumpUtil.unsetStaticListener();
                        ((VipPay) chain).setThirdPluginResult(result);
                        sendCancelErrorCode(code, result, chain);
                    }
                });
            } else {
                WBankCardJumpUtil.toBankCardControllerPages(activity, 1001, content, new IPayResultListener() {
                    @Override
                    public void onResult(int code, String result) {
                        checkAndSetInvokeErrorInfo(code);
                        WBankCardJumpUtil.unsetStaticListener();
                        vipPay.setThirdPluginResult(result);
                        sendCancelErrorCode(code, result, chain);
                    }
                });
            }
        } catch (Exception e) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("PayException");
            chain.error(builder.build());
            DbLog.e(e);
        }
    }

    /**
     * Only a code other than 1 is recorded; the stored error keeps the number as errorCode and
     * Bank plus the number as reportInfo, so -199 gives Bank-199.
     */
    private void checkAndSetInvokeErrorInfo(int code) {
        // 1 表示支付成功
        if (code != 1) {
            VipPay mChain = (VipPay) this.mChain;
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.errorCode(Integer.toString(code));
            builder.reportInfo("Bank" + code);
            mChain.setInvokeThirdSdkErrorInfo(builder.build());
        }
    }

    @Override
    public void finish(Object data) {
        // Throws NullPointerException if intercept never stored a chain.
        mChain.process();
    }

    /**
     * Code 1 continues with no report. Code -199 ends the chain with an error holding the code and
     * message; any other code still continues, the failure kept only as invoke error info. Every
     * non-1 code then sends an error code bean, with order code and platform added when order data
     * exists.
     */
    private void sendCancelErrorCode(int result, String msg, IChain chain) {
        if (result == 1) {
            chain.process();
            return;
        }
        if (result == -199) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.errorCode(String.valueOf(result));
            builder.errorMsg(msg);
            chain.error(builder.build());
        } else {
            chain.process();
        }
        PayErrorCodeBean bean = new PayErrorCodeBean(String.valueOf(result),msg);
        if(mChain != null && mChain instanceof VipPay && ((VipPay)mChain).mPayDoPayData != null && ((VipPay)mChain).mPayDoPayData !=null){
            bean.setPartner("qiyue");
            bean.setOrderCode(((VipPay) mChain).mPayDoPayData.orderCode);
            bean.setPlatform(PayVipInfoUtils.getBossPlatform());
        }
        PaySendErrorCodeUtil.sendErrorCode(bean);
    }
}

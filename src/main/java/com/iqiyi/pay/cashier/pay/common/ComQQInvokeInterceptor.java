/*
 * Builds the QQ wallet pay request from a CommonPay's order data and reports QQ responses that did
 * not succeed. getApi copies the order fields into a PayApi and keeps the order data in the
 * inherited field. finish runs the base handling first, then sends an error code when the response
 * is a BaseResponse that is not a success.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.cashier.pay.interceptor.AbsQQInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class ComQQInvokeInterceptor extends AbsQQInvokeInterceptor {

    /**
     * Shared by all instances for the life of the process. Each built request takes the current
     * value and then increments it, so the first request gets "1" and the second "2".
     */
    private static int serialNumber = 1;

    @Override
    protected BaseApi getApi(IPayInterceptor.IChain chain) {
        CommonPay pay = (CommonPay) chain;

        PayApi api = new PayApi();
        if (pay != null) {
            mCashierPayOrderData = pay.mCashierPayOrderData;
            // Without order data, an empty PayApi is returned.
            if (mCashierPayOrderData != null) {
                api.appId = mCashierPayOrderData.appid;
                api.tokenId = mCashierPayOrderData.prepayid;
                api.serialNumber = "" + serialNumber++;
                api.nonce = mCashierPayOrderData.noncestr;
                api.timeStamp = ParseUtil.parseLong(mCashierPayOrderData.timestamp, 0);
                api.sig = mCashierPayOrderData.sign;
                api.bargainorId = mCashierPayOrderData.partnerid;
                // The scheme is the app package name plus ".qwallet", for example
                // "com.example.app.qwallet".
                api.callbackScheme = QYPayManager.getInstance().mContext.getPackageName()  + ".qwallet";
                api.sigType = mCashierPayOrderData.signType;
            }
        }

        return api;
    }

    @Override
    public void finish(Object data) {
        super.finish(data);

        // 上报错误
        if (data instanceof BaseResponse) {
            BaseResponse resp = (BaseResponse) data;
            String retCode = String.valueOf(resp.retCode);
            String retMsg = resp.retMsg;

            if (!resp.isSuccess()) {
                PayErrorCodeBean errorCode = new PayErrorCodeBean(retCode, retMsg);
                // The local copy shadows the inherited field. A chain that is not a CommonPay is
                // not reported at all.
                IPayInterceptor.IChain mChain = this.mChain;
                if (mChain instanceof CommonPay) {
                    if (((CommonPay) mChain).mCashierPayOrderData != null) {
                        CashierPayOrderData mCashierPayOrderData = ((CommonPay) mChain).mCashierPayOrderData;
                        errorCode.setPartner(mCashierPayOrderData.partner);
                        errorCode.setOrderCode(((CommonPay) mChain).getCurOrderCode(mCashierPayOrderData));
                        errorCode.setPlatform(mCashierPayOrderData.platform);
                    }
                    PaySendErrorCodeUtil.sendErrorCode(errorCode);
                }
            }
        }
    }
}

/*
 * Gives the inherited invoke logic the Ali order string from the VipPay order data. Once the
 * superclass has handled the finish, it sends an error-code report whenever the status is not
 * "9000". The report carries the status and content, plus partner, order code and platform when
 * order data is present.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.pay.cashier.pay.interceptor.AbsAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;

/**
 * 调起支付宝，支付未成功时上报错误信息
 */
public class VipAliInvokeInterceptor extends AbsAliInvokeInterceptor {
    @Override
    protected String getOrderInfo(IChain chain) {
        // Stays null when the chain is not a VipPay or has no order data.
        String orderInfo = null;
        if (chain instanceof VipPay) {
            PayDoPayData data = ((VipPay) chain).mPayDoPayData;
            if (data != null) orderInfo = data.content;
        }
        return orderInfo;

    }

    @Override
    protected void onAliPayFinish(IChain chain, String status, String content) {
        super.onAliPayFinish(chain, status, content);
        //非正常返回进行错误信息记录
        if (!status.equals("9000")) {
            // status must be non-null, since equals is called on it. The order fields are set only
            // when mPayDoPayData exists, but the report is sent either way.
            PayErrorCodeBean errorCodeBean = new PayErrorCodeBean(status, content);
            // Unlike getOrderInfo, this cast is unchecked, so the chain must be a VipPay.
            VipPay pay = (VipPay) chain;
            if (pay.mPayDoPayData != null) {
                errorCodeBean.setPartner("qiyue");
                errorCodeBean.setOrderCode(pay.mPayDoPayData.orderCode);
                errorCodeBean.setPlatform(PayVipInfoUtils.getBossPlatform());
            }
            PaySendErrorCodeUtil.sendErrorCode(errorCodeBean);
        }
    }
}

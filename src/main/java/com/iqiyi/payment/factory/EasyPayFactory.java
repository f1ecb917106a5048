/*
 * Maps a payment channel code string to a new CommonPay over the stored PayContext, with
 * interceptors registered in a fixed order. Every chain starts with LoginInterceptor and
 * EasyComGetOrderInfoInterceptor and ends with the channel step; no result-query interceptor
 * follows it. There are only three builders, so DECP_PAY is not recognised here and returns null.
 * The builders are protected, so a subclass can swap the chain for a whole group of codes.
 */
package com.iqiyi.payment.factory;

import com.iqiyi.payment.model.CashierPayParam;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayFactory;
import com.iqiyi.payment.pay.common.AliPay;
import com.iqiyi.payment.pay.common.CommonPay;
import com.iqiyi.payment.pay.common.EasyComGetOrderInfoInterceptor;
import com.iqiyi.payment.pay.common.FinanceSdkPay;
import com.iqiyi.payment.pay.common.WechatPay;
import com.iqiyi.payment.pay.interceptors.LoginInterceptor;
import com.iqiyi.payment.pay.interceptors.WxInstallInterceptor;

public class EasyPayFactory implements PayFactory {

    /**
     * Passed unchanged to each CommonPay built by this factory.
     */
    protected PayContext payContext;

    public EasyPayFactory(PayContext payContext) {
        this.payContext = payContext;
    }

    @Override
    public IPay createPay(String channelCode) {
        // Constant-first comparisons make a null channelCode match nothing and fall through to the
        // null return.
        if ("ALIPAYEASY".equals(channelCode) ||
                "ALIPAYGLOBAL".equals(channelCode) ||
                "ALIPAYSIGNV2".equals(channelCode) ||
                "ALIPAYHUABEI".equals(channelCode) ||
                "ALIPAYHUAZHIGOSIGNDUT".equals(channelCode) ||
                "ALIPAYHUAZHIGOBIND".equals(channelCode) ||
                "ALIPAYFREEPAYDUT".equals(channelCode) ||
                "ALIPAYFREEPAYSIGN".equals(channelCode)) {
            return createDefaultPay();
        }
        if ("WECHATAPPV3".equals(channelCode) ||
                "WECHATAPPV3DUT".equals(channelCode) ||
                "WECHATAPPDUTV4".equals(channelCode) ||
                "WECHATAPPSIGN".equals(channelCode) ||
                "WECHATAPPSIGNANDPAY".equals(channelCode)) {
            return createWechatPay();
        }
        // The code groups do not overlap, so testing CARDPAY before the ALIPAYDUTV3 group does not
        // change any result.
        if ("CARDPAY".equals(channelCode)) {
            return createCardPay();
        }
        if ("ALIPAYDUTV3".equals(channelCode) || "ALIDUTBINDV2".equals(channelCode)) {
            return createDefaultPay();
        }
        // Unlisted codes, DECP_PAY among them, return null, and callers must handle that.
        return null;
    }

    /**
     * The card chain ends at FinanceSdkPay, right after the order step.
     */
    protected IPay createCardPay() {
        AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> pay = new CommonPay(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new EasyComGetOrderInfoInterceptor());
        pay.addInterceptor(new FinanceSdkPay());
        return pay;
    }

    /**
     * WxInstallInterceptor sits between login and the order step, and WechatPay is constructed
     * with false.
     */
    protected IPay createWechatPay() {
        AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> pay = new CommonPay(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new WxInstallInterceptor());
        pay.addInterceptor(new EasyComGetOrderInfoInterceptor());
        pay.addInterceptor(new WechatPay(false));
        return pay;
    }

    /**
     * Used by ten codes: the eight in the first group plus ALIPAYDUTV3 and ALIDUTBINDV2.
     */
    protected IPay createDefaultPay() {
        AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> pay = new CommonPay(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new EasyComGetOrderInfoInterceptor());
        pay.addInterceptor(new AliPay());
        return pay;
    }

}

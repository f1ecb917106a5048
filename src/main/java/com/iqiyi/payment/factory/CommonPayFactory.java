/*
 * Maps a payment channel code string to a new CommonPay, built over the PayContext given to the
 * constructor, with interceptors registered in a fixed order. createPay tests the code against
 * fixed string groups and hands off to one of four protected builders. Each builder starts with
 * LoginInterceptor and ComGetOrderInfoInterceptor and ends with ComQueryResultInfoInterceptor, and
 * they differ only in what sits between. The builders are protected and createPay calls them by
 * name, so a subclass can override one builder to change the chain for every code routed to it.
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
import com.iqiyi.payment.pay.common.ComGetOrderInfoInterceptor;
import com.iqiyi.payment.pay.common.ComQueryResultInfoInterceptor;
import com.iqiyi.payment.pay.common.FinanceSdkPay;
import com.iqiyi.payment.pay.common.WechatPay;
import com.iqiyi.payment.pay.interceptors.LoginInterceptor;
import com.iqiyi.payment.pay.interceptors.WxInstallInterceptor;

public class CommonPayFactory implements PayFactory {

    /**
     * Shared by every pay object this factory builds; the factory stores it as given and never
     * replaces it.
     */
    protected PayContext payContext;

    public CommonPayFactory(PayContext payContext) {
        this.payContext = payContext;
    }

    @Override
    public IPay createPay(String channelCode) {
        // Each comparison puts the constant first, so a null channelCode matches nothing and falls
        // through to the null return instead of throwing; groups are checked top to bottom and the
        // first match wins.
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
        // DECP_PAY is the only code routed to createDecpPay.
        if ("DECP_PAY".equals(channelCode)) {
            return createDecpPay();
        }
        // These two codes are tested apart from the first group but reach the same Alipay chain,
        // so ten codes in all share createDefaultPay.
        if ("ALIPAYDUTV3".equals(channelCode) || "ALIDUTBINDV2".equals(channelCode)) {
            return createDefaultPay();
        }
        if ("CARDPAY".equals(channelCode)) {
            return createCardPay();
        }
        // Any code not listed, including null or a different case such as "cardpay", yields null,
        // so callers must check the result.
        return null;
    }

    /**
     * Chain for CARDPAY: login, order info, FinanceSdkPay, then result query, registered in that
     * order.
     */
    protected IPay createCardPay() {
        AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> pay = new CommonPay(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new ComGetOrderInfoInterceptor());
        pay.addInterceptor(new FinanceSdkPay());
        pay.addInterceptor(new ComQueryResultInfoInterceptor());
        return pay;
    }

    /**
     * Nothing is registered between the order-info and result-query steps, so this chain has three
     * interceptors.
     */
    protected IPay createDecpPay() {
        AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> pay = new CommonPay(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new ComGetOrderInfoInterceptor());
        pay.addInterceptor(new ComQueryResultInfoInterceptor());
        return pay;
    }

    /**
     * The only chain here with WxInstallInterceptor, placed after login and before the order step;
     * WechatPay is constructed with false.
     */
    protected IPay createWechatPay() {
        AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> pay = new CommonPay(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new WxInstallInterceptor());
        pay.addInterceptor(new ComGetOrderInfoInterceptor());
        pay.addInterceptor(new WechatPay(false));
        pay.addInterceptor(new ComQueryResultInfoInterceptor());
        return pay;
    }

    /**
     * Chain shared by all ten Alipay codes, with AliPay between order info and result query.
     */
    protected IPay createDefaultPay() {
        AbsInterceptorPay<CashierPayParam, CashierPayResultInternal> pay = new CommonPay(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new ComGetOrderInfoInterceptor());
        pay.addInterceptor(new AliPay());
        pay.addInterceptor(new ComQueryResultInfoInterceptor());
        return pay;
    }

}

/*
 * Turns a C-side payment request type string into a CommonPay typed on CashierInfoParams and
 * CashierPayResultInternal, each with a fixed interceptor chain. generate chooses a builder method
 * by exact string match. Each builder registers the same skeleton: login check, order-info fetch,
 * a channel-specific invoke step, then result query. The WeChat flows and Ali signing also add an
 * app-install check right after login. Every chain gets the one IPayContext given to the factory,
 * and the builder methods are protected, so a subclass can replace one flow and keep the dispatch.
 */
package com.iqiyi.pay.cashier.factory;

import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayFactory;
import com.iqiyi.pay.cashier.pay.common.ComAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComBankInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComGetOrderInfoInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComQQInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComQueryResultInfoInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComWxInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.CommonPay;
import com.iqiyi.pay.cashier.pay.interceptor.AliPayInstallCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.LoginCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.WXInstallCheckInterceptor;
import com.iqiyi.pay.common.request.params.CashierInfoParams;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * 用于实例化C网所有支付方式
 */
public class CommonPayFactory implements IPayFactory {

    /**
     * Passed unchanged into every CommonPay this factory creates, so all strategies from one
     * factory share this context.
     */
    protected IPayContext mPayContext;

    public CommonPayFactory(IPayContext payContext) {
        this.mPayContext = payContext;
    }

    @Override
    public IPay generate(String requetType) {
        // Each branch calls equals on the constant, so a null type simply matches nothing. Both
        // signing types, such as "WECHATAPPDUTV4", lead to the same signing chain.
        if ("WECHATAPPV3DUT".equals(requetType)
                || "WECHATAPPDUTV4".equals(requetType)) {
            //微信签约
            return generateWxPaySign();
        } else if ("WECHATAPPV3".equals(requetType)) {
            //微信支付
            return generateWXPay();
        } else if ("ALIPAYEASY".equals(requetType) || "ALIPAYGLOBAL".equals(requetType)) {
            //不签约支付宝支付
            return generateAliPay();
        } else if ("QQWALLETAPP".equals(requetType)) {
            return generateQQPay();
        } else if ("CARDPAY".equals(requetType)) {
            return generateBankPay();
        } else if ("ALIPAYDUTV3".equals(requetType)) {
            //支付宝签约
            return generateAliPaySign();
        }


        // Reached for null or any unlisted type, so callers must check the result before using it.
        return null;
    }

    /**
     * 产生支付宝支付方式
     *
     * @return
     */
    protected IPay generateAliPay() {
        // Declared as AbsInterceptorPay so that addInterceptor is available. Unlike the Alipay
        // signing chain, no install check is registered here.
        AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> payStrategy = new CommonPay(mPayContext);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new ComGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new ComAliInvokeInterceptor());
        payStrategy.addInterceptor(new ComQueryResultInfoInterceptor());
        return payStrategy;
    }

    /**
     * 产生微信支付方式
     *
     * @return
     */
    protected IPay generateWXPay() {
        AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> payStrategy = new CommonPay(mPayContext);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new WXInstallCheckInterceptor());
        payStrategy.addInterceptor(new ComGetOrderInfoInterceptor());
        // The false argument is what separates this invoke step from the one in generateWxPaySign,
        // which passes true. Apart from that, the two chains differ only in the query step's
        // arguments.
        payStrategy.addInterceptor(new ComWxInvokeInterceptor(false));
        payStrategy.addInterceptor(new ComQueryResultInfoInterceptor());

        return payStrategy;
    }

    /**
     * 产生QQ支付方式
     *
     * @return
     */
    protected IPay generateQQPay() {
        AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> payStrategy = new CommonPay(mPayContext);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new ComGetOrderInfoInterceptor());
        // Same shape as the Alipay chain, with the QQ invoke step; no install check is registered
        // for this wallet.
        payStrategy.addInterceptor(new ComQQInvokeInterceptor());
        payStrategy.addInterceptor(new ComQueryResultInfoInterceptor());

        return payStrategy;
    }

    /**
     * 产生银行卡支付方式
     *
     * @return
     */
    protected IPay generateBankPay() {
        AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> payStrategy = new CommonPay(mPayContext);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new ComGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new ComBankInvokeInterceptor());
        // Only this chain and the WeChat signing chain pass arguments to the result-query step;
        // here it receives 3000L alone.
        payStrategy.addInterceptor(new ComQueryResultInfoInterceptor(3000L));
        return payStrategy;
    }

    /**
     * 支付宝支付签约
     *
     * @return
     */
    protected IPay generateAliPaySign() {
        AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> payStrategy = new CommonPay(mPayContext);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        // The install check sits after login and before the order fetch, whereas the non-signing
        // Alipay chain has none.
        payStrategy.addInterceptor(new AliPayInstallCheckInterceptor());
        payStrategy.addInterceptor(new ComGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new ComAliSignInvokeInterceptor());
        payStrategy.addInterceptor(new ComQueryResultInfoInterceptor());
        return payStrategy;
    }

    /**
     * 产生微信签约方式
     *
     * @return
     */
    protected IPay generateWxPaySign() {
        AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> payStrategy = new CommonPay(mPayContext);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new WXInstallCheckInterceptor());
        payStrategy.addInterceptor(new ComGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new ComWxInvokeInterceptor(true));
        // Takes both 3000L and 2, the only query step in this factory built with two arguments.
        payStrategy.addInterceptor(new ComQueryResultInfoInterceptor(3000L, 2));

        return payStrategy;
    }

}

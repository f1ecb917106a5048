/*
 * Turns a VIP payment type code into a configured IPay. Most codes get a VipPay over DoPayParams
 * and PayResultData, built with a secure string for its channel, while the two Google Play codes
 * get a GooglePay. Every builder starts with a login check, and most then fetch order info before
 * a channel-specific invoke and result query. The Alipay, WeChat and Baidu flows register a shared
 * prefix plus separate sign and no-sign groups, and Baidu also adds a group keyed "H5", leaving
 * the choice between groups to VipPay. All strategies share the IPayContext given to the
 * constructor.
 */
package com.iqiyi.pay.cashier.factory;

import android.text.TextUtils;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayFactory;
import com.iqiyi.pay.cashier.pay.interceptor.AliPayInstallCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.LoginCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.WXInstallCheckInterceptor;
import com.iqiyi.pay.cashier.pay.vip.AliSignQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.BaiduQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.GooglePlayCheckInterceptor;
import com.iqiyi.pay.cashier.pay.vip.GoogleSubsCheckInterceptor;
import com.iqiyi.pay.cashier.pay.vip.IabOpenRightsInterceptor;
import com.iqiyi.pay.cashier.pay.vip.IabPurchaseInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliDispatchInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipBaiduDispatchInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipBaiduSdkInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipBankInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipConvenienceH5Interceptor;
import com.iqiyi.pay.cashier.pay.vip.VipGetOrderInfoInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipH5InvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipH5QueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipPay;
import com.iqiyi.pay.cashier.pay.vip.VipPluginQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipSmsGetOrderInfoInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipSmsH5InvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipSmsQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipTwH5InvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipWxDispatchInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipWxInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipWxQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.WXSinQueryResultInterceptor;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

public class VipPayFactory implements IPayFactory {

    /**
     * Shared by every strategy built here and set only in the constructor.
     */
    private IPayContext mPayContext;

    public VipPayFactory(IPayContext payContext) {
        this.mPayContext = payContext;
    }

    /**
     * Returns the bare prefix when the bank code is null or empty, since TextUtils.isEmpty treats
     * both alike. Otherwise it appends the code, so "95" gives "qypluginpaysecure95".
     */
    private String getPluginPaySecure(String bankCode) {
        String paySecure = "qypluginpaysecure";
        if (!TextUtils.isEmpty(bankCode)) {
            paySecure = "qypluginpaysecure" + bankCode;
        }
        return paySecure;
    }

    @Override
    public IPay generate(String requetType) {
        // Codes are compared as strings with equals, so a null type, or a code with padding or
        // leading zeros, matches nothing and falls through to null.
        if ("49".equals(requetType) || "84".equals(requetType)) {
            //支付宝
            return generateAliPay();
        } else if ("64".equals(requetType)
                || "55".equals(requetType)
                || "65".equals(requetType) || "380".equals(requetType)) {
            //微信
            return generateWXPay();
        } else if ("78".equals(requetType)
                || "87".equals(requetType)
                || "48".equals(requetType)
                || "2".equals(requetType)) {
            return generateBaiduPay();
        } else if ("95".equals(requetType)) {
            return generateBankPay();
        } else if ("32".equals(requetType)) {
            // The two branches share getDoNotionPay and differ only in the secure string passed to
            // VipPay.
            return getDoNotionPay("qidou");
        } else if ("6".equals(requetType)) {
            return getDoNotionPay("jhmsecure");
        } else if ("70".equals(requetType)) {
            return generateSmsPay();
        } else if ("383".equals(requetType)
                || "382".equals(requetType)) {
            // Both codes build the same H5 chain with the channel set to "paypal". 310 and 312
            // below likewise share the "twpay" chain.
            return generateH5Pay("paypal");
        } else if ("310".equals(requetType)
                || "312".equals(requetType)) {
            return generateTWH5Pay("twpay");
        } else if ("302".equals(requetType)) {
            // Also uses the "twpay" secure string, but its chain ends with the convenience H5 step
            // instead of the TW H5 invoke.
            return generateTWConveniencePay();
        } else if ("326".equals(requetType)) {
            // Both Google codes build a GooglePay rather than a VipPay.
            return generateGooglePay();
        } else if ("327".equals(requetType)) {
            return generateGoogleSubsPay();
        }


        // Unlisted or null codes return null, so the caller has to handle a missing strategy.
        return null;
    }

    /**
     * 产生支付宝支付方式
     *
     * @return
     */
    private IPay generateAliPay() {
        VipPay payStrategy = new VipPay(mPayContext, "alisecure");
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        // On the Google channel the install check sits in the shared prefix, before the order is
        // fetched. The sign group adds it again whatever the channel, so a signing payment on that
        // channel has it in both places.
        if (PayBaseInfoUtils.isGoogleChannel()) {
            payStrategy.addInterceptor(new AliPayInstallCheckInterceptor());
        }
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        // The shared prefix ends at the dispatch step. The no-sign and sign groups registered
        // below hold the two alternative tails that follow it.
        payStrategy.addInterceptor(new VipAliDispatchInterceptor());
        payStrategy.addNoSignInterceptor(new VipAliInvokeInterceptor());
        payStrategy.addNoSignInterceptor(new VipAliQueryResultInterceptor());

        //签约：支付宝安装校验
        payStrategy.addSignInterceptor(new AliPayInstallCheckInterceptor());
        payStrategy.addSignInterceptor(new VipAliSignInvokeInterceptor());
        payStrategy.addSignInterceptor(new AliSignQueryResultInterceptor());

        return payStrategy;
    }

    /**
     * 产生微信支付方式
     *
     * @return
     */
    private IPay generateWXPay() {
        VipPay payStrategy = new VipPay(mPayContext, "wxsecure");
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        // Unlike Alipay, the WeChat install check is always in the shared prefix, so it precedes
        // both the sign and no-sign tails.
        payStrategy.addInterceptor(new WXInstallCheckInterceptor());
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new VipWxDispatchInterceptor());
        // The same invoke class goes into both groups, with false here and true in the sign group,
        // while their query steps are different classes.
        payStrategy.addNoSignInterceptor(new VipWxInvokeInterceptor(false));
        payStrategy.addNoSignInterceptor(new VipWxQueryResultInterceptor());

        // 签约
        payStrategy.addSignInterceptor(new VipWxInvokeInterceptor(true));
        payStrategy.addSignInterceptor(new WXSinQueryResultInterceptor());
        return payStrategy;
    }

    /**
     * 产生百度支付方式
     *
     * @return
     */
    private IPay generateBaiduPay() {
        VipPay payStrategy = new VipPay(mPayContext, "baidusecure");
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new VipBaiduDispatchInterceptor());
        // The sign tail uses invoke(true) and BaiduQueryResultInterceptor(2, true). The no-sign
        // tail uses the same two classes with false and the query's no-argument constructor.
        payStrategy.addSignInterceptor(new VipBaiduSdkInvokeInterceptor(true));
        payStrategy.addSignInterceptor(new BaiduQueryResultInterceptor(2, true));
        payStrategy.addNoSignInterceptor(new VipBaiduSdkInvokeInterceptor(false));
        payStrategy.addNoSignInterceptor(new BaiduQueryResultInterceptor());
        //H5调起方式
        payStrategy.addInterceptor("H5", new VipH5InvokeInterceptor());
        payStrategy.addInterceptor("H5", new VipH5QueryResultInterceptor());
        return payStrategy;
    }

    /**
     * 产生银行卡支付方式
     *
     * @return
     */
    private IPay generateBankPay() {
        // The only builder that derives its secure string; it passes the same "95" that generate
        // matched, and its tail uses the plugin-specific query step.
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new VipPay(mPayContext, getPluginPaySecure("95"));
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new VipBankInvokeInterceptor());
        payStrategy.addInterceptor(new VipPluginQueryResultInterceptor());
        return payStrategy;
    }

    /**
     * 产生google支付方式
     *
     * @return
     */
    private IPay generateGooglePay() {
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new GooglePay(mPayContext, "");
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        // No order-info or result-query step is registered. After the Play check and the purchase,
        // the chain ends by opening rights.
        payStrategy.addInterceptor(new GooglePlayCheckInterceptor(3, "inapp"));
        payStrategy.addInterceptor(new IabPurchaseInterceptor("inapp"));
        payStrategy.addInterceptor(new IabOpenRightsInterceptor());
        return payStrategy;
    }

    /**
     * 产生google 订阅支付方式
     *
     * @return
     */
    private IPay generateGoogleSubsPay() {
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new GooglePay(mPayContext, "");
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new GooglePlayCheckInterceptor(3, "subs"));
        // Besides using "subs", this chain differs from generateGooglePay only by this extra check
        // between the Play check and the purchase.
        payStrategy.addInterceptor(new GoogleSubsCheckInterceptor());
        payStrategy.addInterceptor(new IabPurchaseInterceptor("subs"));
        payStrategy.addInterceptor(new IabOpenRightsInterceptor());
        return payStrategy;
    }

    /**
     * 下单后直接查询结果的支付方式
     *
     * @return
     */
    private IPay getDoNotionPay(String doNotionPaySecure) {
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new VipPay(mPayContext, doNotionPaySecure);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new VipQueryResultInterceptor());
        return payStrategy;
    }

    /**
     * 产生H5支付方式
     *
     * @return
     */
    private IPay generateH5Pay(String payChannel) {
        // payChannel goes straight through as the VipPay secure string, so the caller in generate
        // decides it.
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new VipPay(mPayContext, payChannel);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new VipH5InvokeInterceptor());
        payStrategy.addInterceptor(new VipH5QueryResultInterceptor());
        return payStrategy;
    }


    /**
     * 产生短信支付方式
     *
     * @return
     */
    private IPay generateSmsPay() {
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new VipPay(mPayContext, "smsmsecure");
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        // All three steps after login are SMS-specific variants rather than the shared
        // VipGetOrderInfoInterceptor chain.
        payStrategy.addInterceptor(new VipSmsGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new VipSmsH5InvokeInterceptor());
        payStrategy.addInterceptor(new VipSmsQueryResultInterceptor());
        return payStrategy;
    }


    private IPay generateTWH5Pay(String paymentSecure) {
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new VipPay(mPayContext, paymentSecure);
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        // Ends at the TW H5 invoke step with no result-query interceptor, as does
        // generateTWConveniencePay.
        payStrategy.addInterceptor(new VipTwH5InvokeInterceptor());
        return payStrategy;
    }

    /**
     * 产生便利H5支付方式
     *
     * @return
     */
    private IPay generateTWConveniencePay() {
        AbsInterceptorPay<DoPayParams, PayResultData> payStrategy = new VipPay(mPayContext, "twpay");
        payStrategy.addInterceptor(new LoginCheckInterceptor());
        payStrategy.addInterceptor(new VipGetOrderInfoInterceptor());
        payStrategy.addInterceptor(new VipConvenienceH5Interceptor());
        return payStrategy;
    }

}

/*
 * Maps numeric channel code strings to a new Vip2Pay chain over PayArg and PayResultData, all
 * sharing the PayContext passed to the constructor. createPay tests fixed code groups in order and
 * calls one of nine private builders. Each builder registers interceptors in sequence, with
 * LoginInterceptor always first. Only createVipPayForCode receives the channel code, because its
 * chain changes with the code and with ApiConfig.fromFeedPage(), and only it registers
 * interceptors under the keys "branch_text" and "branch_url". Codes that are not listed return
 * null.
 */
package com.iqiyi.payment.factory;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayFactory;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.interceptors.AliInstallInterceptor;
import com.iqiyi.payment.pay.interceptors.LoginInterceptor;
import com.iqiyi.payment.pay.interceptors.WxInstallInterceptor;
import com.iqiyi.payment.pay.vip2.BankCardPayInterceptor;
import com.iqiyi.payment.pay.vip2.BranchSwitchInterceptor;
import com.iqiyi.payment.pay.vip2.DecpAccountInterceptor;
import com.iqiyi.payment.pay.vip2.UrlCheckInterceptor;
import com.iqiyi.payment.pay.vip2.VipGetOrderInterceptor;
import com.iqiyi.payment.pay.vip2.VipTextBranch;
import com.iqiyi.payment.pay.vip2.VipTextSignBranch;
import com.iqiyi.payment.pay.vip2.VipUrlBranch;
import com.iqiyi.payment.pay.vip2.Vip2ObjectPayHandler;
import com.iqiyi.payment.pay.vip2.Vip2Pay;
import com.iqiyi.payment.pay.vip2.Vip2UrlPayHandler;
import com.iqiyi.payment.pay.vip2.Vip2WechatPayHandler;
import com.iqiyi.payment.pay.vip2.WeChatPayInterceptor;

public class VipPayFactory implements PayFactory {

    /**
     * Handed unchanged to every Vip2Pay this factory creates.
     */
    private PayContext payContext;

    public VipPayFactory(PayContext payContext) {
        this.payContext = payContext;
    }

    @Override
    public IPay createPay(String channelCode) {
        // Codes are compared as exact strings with the constant first, so null or a padded value
        // such as " 49" matches nothing. These nine codes are the only ones whose builder receives
        // the code itself.
        if ("49".equals(channelCode)
                || "84".equals(channelCode)
                || "404".equals(channelCode)
                || "408".equals(channelCode)
                || "414".equals(channelCode)
                || "412".equals(channelCode)
                || "413".equals(channelCode)
                || "420".equals(channelCode)
                || "426".equals(channelCode)) {
            return createVipPayForCode(channelCode);
        }

        // These four codes share the chain that checks WxInstallInterceptor before the order step.
        if ("64".equals(channelCode)
                || "65".equals(channelCode)
                || "380".equals(channelCode)
                || "427".equals(channelCode)) {
            return createVipPaidPay();
        }

        if ("95".equals(channelCode)) {
            return createVipCardPay();
        }

        // Both trial codes get the same chain, which ends in VipTextSignBranch.
        if ("405".equals(channelCode) || "406".equals(channelCode)) {
            return createVipTrialPay();
        }

        if ("32".equals(channelCode)) {
            return createVipBasicPay();
        }

        if ("395".equals(channelCode)) {
            return createVipCodePay();
        }

        if ("436".equals(channelCode)) {
            return createVipGiftPay();
        }
        // "70" is the only code whose chain skips VipGetOrderInterceptor.
        if ("70".equals(channelCode)) {
            return createVipRedeemPay();
        }
        if ("458".equals(channelCode) || "459".equals(channelCode)) {
            return createVipLinkPay();
        }
        // Any other code, null included, returns null.
        return null;
    }

    /**
     * 买会员,支付
     */
    private IPay createVipPayForCode(String channelCode) {
        Vip2Pay pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        // Worked cases: "408" or "413" always get AliInstallInterceptor(true) at this point; "49"
        // gets it only when ApiConfig.fromFeedPage() returns true, and otherwise its next step
        // after login is VipGetOrderInterceptor.
        if (ApiConfig.fromFeedPage() || "408".equals(channelCode) || "413".equals(channelCode)) {
            pay.addInterceptor(new AliInstallInterceptor(true));
        }
        pay.addInterceptor(new VipGetOrderInterceptor());
        pay.addInterceptor(new BranchSwitchInterceptor());
        // These are keyed registrations. "branch_text" gets VipTextBranch, and "branch_url" gets
        // two interceptors, AliInstallInterceptor(false) and then VipUrlBranch, added in that
        // order.
        pay.addInterceptor("branch_text", new VipTextBranch());
        pay.addInterceptor("branch_url", new AliInstallInterceptor(false));
        pay.addInterceptor("branch_url", new VipUrlBranch());
        return pay;
    }

    /**
     * Chain for 458 and 459: login, order, then WeChatPayInterceptor, with no WxInstallInterceptor
     * step, unlike createVipPaidPay.
     */
    private IPay createVipLinkPay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new VipGetOrderInterceptor());
        pay.addInterceptor(new WeChatPayInterceptor());
        return pay;
    }

    /**
     * Used only for code 395, with Vip2ObjectPayHandler after the order step.
     */
    private IPay createVipCodePay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new VipGetOrderInterceptor());
        pay.addInterceptor(new Vip2ObjectPayHandler());
        return pay;
    }

    /**
     * 只创建订单
     */
    private IPay createVipBasicPay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new VipGetOrderInterceptor());
        return pay;
    }

    /**
     * Used only for code 436, with DecpAccountInterceptor after the order step.
     */
    private IPay createVipGiftPay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new VipGetOrderInterceptor());
        pay.addInterceptor(new DecpAccountInterceptor());
        return pay;
    }

    /**
     * Vip2UrlPayHandler follows login directly, with no order step in between.
     */
    private IPay createVipRedeemPay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new Vip2UrlPayHandler());
        return pay;
    }

    /**
     * Used for 64, 65, 380 and 427, with WxInstallInterceptor registered before the order step and
     * Vip2WechatPayHandler after it.
     */
    private IPay createVipPaidPay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new WxInstallInterceptor());
        pay.addInterceptor(new VipGetOrderInterceptor());
        pay.addInterceptor(new Vip2WechatPayHandler());
        return pay;
    }

    /**
     * Used only for code 95, with BankCardPayInterceptor after the order step.
     */
    private IPay createVipCardPay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new VipGetOrderInterceptor());
        pay.addInterceptor(new BankCardPayInterceptor());
        return pay;
    }

    /**
     * Used for 405 and 406: UrlCheckInterceptor and then VipTextSignBranch follow the order step.
     */
    private IPay createVipTrialPay() {
        AbsInterceptorPay<PayArg, PayResultData> pay = new Vip2Pay(this.payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new VipGetOrderInterceptor());
        pay.addInterceptor(new UrlCheckInterceptor());
        pay.addInterceptor(new VipTextSignBranch());
        return pay;
    }

}

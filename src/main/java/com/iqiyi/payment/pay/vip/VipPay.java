/*
 * Runs a purchase as a chain of interceptors (AbsInterceptorPay), with the interceptors stored in
 * a KeyedInterceptorRegistry that groups them under string keys. Interceptors are added to a group
 * by key. Setting the registry's current key picks which group runs next, and resetting the key
 * goes back to the default group. The sign and no-sign helpers make the same calls with two fixed
 * keys. When report info is built, the chain copies pay type, session id and extra from its
 * argument, and the order code from its result.
 */
package com.iqiyi.payment.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.KeyedInterceptorRegistry;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayResultData;

/**
 * VIP购买链。
 *
 *
 */
public class VipPay extends AbsInterceptorPay<PayArg, PayResultData> {

    /**
     * Group keys used by the sign and no-sign helpers. They are passed straight to the registry,
     * so other interceptors can switch to these branches by the same strings.
     */
    public static final String BRANCH_NO_SIGN= "no_sign";
    public static final String BRANCH_SIGN = "sign";

    public String stype;

    public VipPay(PayContext payContext, String stype) {
        super(payContext, new KeyedInterceptorRegistry());
        this.stype = stype;
        setIsVip2(false);
    }

    @Override
    public KeyedInterceptorRegistry getInterceptorRegistry() {
        // The cast cannot fail for instances built by this constructor, because it always passes a
        // KeyedInterceptorRegistry to the parent.
        return (KeyedInterceptorRegistry) super.getInterceptorRegistry();
    }

    public void addInterceptor(String key, Interceptor2 interceptor) {
        getInterceptorRegistry().addToGroup(key, interceptor);
    }

    /**
     * Reads by index from the default group, whatever key is currently set.
     */
    public Interceptor2 getInterceptor(int idx) {
        return getInterceptorRegistry().getDefaultInterceptor(idx);
    }

    public void switchBranch(String branch) {
        getInterceptorRegistry().setKey(branch);
    }

    public void switchDefault() {
        getInterceptorRegistry().resetKey();
    }

    public void addNoSignInterceptor(Interceptor2 interceptor) {
        addInterceptor(BRANCH_NO_SIGN, interceptor);
    }

    public Interceptor2 getNoSignInterceptor(int idx) {
        return getInterceptorRegistry().getInterceptorAt(BRANCH_NO_SIGN, idx);
    }

    public void addSignInterceptor(Interceptor2 interceptor) {
        addInterceptor(BRANCH_SIGN, interceptor);
    }

    public Interceptor2 getSignInterceptor(int idx) {
        return getInterceptorRegistry().getInterceptorAt(BRANCH_SIGN, idx);
    }

    public void switchNoSign() {
        getInterceptorRegistry().setKey(BRANCH_NO_SIGN);
    }

    public void switchSign() {
        getInterceptorRegistry().setKey(BRANCH_SIGN);
    }

    @Override
    protected void appendReportInfo(@NonNull PingbackInfo pingbackInfo) {
        super.appendReportInfo(pingbackInfo);
        PayArg arg = getArg();
        // Without an argument, only the parent's report info is kept.
        if (arg == null) return;
        pingbackInfo.payType = arg.payType;
        PayResultData result = getResult();
        // The result exists only after getOrder has succeeded and setResult has run, so orderId
        // stays as the parent left it before that point.
        if (result != null) {
            pingbackInfo.orderId = result.orderCode;
        }
        pingbackInfo.sessionId = arg.sessionId;
        pingbackInfo.extra = arg.extra;
    }
}

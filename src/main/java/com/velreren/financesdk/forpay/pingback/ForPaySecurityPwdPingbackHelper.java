/*
 * Sends payment-password analytics pingbacks through one shared PayPingback instance, set up like
 * the bank-card helper but with its own bstp value. Fields added through add, and the arguments of
 * either sendPingback overload, all go onto that same instance, which is then sent.
 */
package com.velreren.financesdk.forpay.pingback;

import androidx.annotation.Nullable;
import android.text.TextUtils;

/**
 * @descrption: 支付密码类
 */

public class ForPaySecurityPwdPingbackHelper {

    private static PayPingback payPingback = PayPingback.newAltInstance();

    static {
        payPingback.setHookPingbackMethod(new PayPingback.HookPingbackMethod() {
            @Override
            public void onAddCommonParameters() {
                addCommonParameters();
            }
        });
    }

    public static void addCommonParameters() {
        payPingback.add("bstp", "55_3_1");
    }

    public static PayPingback add(String key, String value) {
        payPingback.add(key, value);
        return payPingback;

    }

    /**
     * Overload for timing events. t and rpage are added only when non-empty, but rtime is added on
     * every call because a long's decimal string is never empty, so a zero rtime is sent as "0".
     */
    public static void sendPingback(@Nullable String t, @Nullable String rpage, long rtime) {
        if (!TextUtils.isEmpty(t)) {
            payPingback.add("t", t);
        }
        if (!TextUtils.isEmpty(rpage)) {
            payPingback.add("rpage", rpage);
        }
        if (!TextUtils.isEmpty(Long.toString(rtime))) {
            payPingback.add("rtime", Long.toString(rtime));
        }
        payPingback.send();
    }

    public static void sendPingback(@Nullable String t, @Nullable String rpage, @Nullable String block, @Nullable String rseat) {
        if (!TextUtils.isEmpty(t)) {
            payPingback.add("t", t);
        }
        if (!TextUtils.isEmpty(rpage)) {
            payPingback.add("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            payPingback.add("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            payPingback.add("rseat", rseat);
        }
        payPingback.send();
    }
}

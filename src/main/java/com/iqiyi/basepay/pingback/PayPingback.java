package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayPingbackInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * The pay SDK's pingback: the fixed parameters come from the host's pingback and base hooks
 * (QYPayManager) each time one is sent. The alt and mbd instances differ by their address.
 */
public class PayPingback extends PayBasePingback<PayPingback> implements PayFixedParams {

    private static final String URL_ALT = "http://msg.71.am/v5/alt/act?";
    private static final String URL_MBD = "http://msg.71.am/v5/mbd/act?";

    static PayPingback newAltInstance() {
        return new PayPingback(URL_ALT);
    }

    static PayPingback newMbdInstance() {
        return new PayPingback(URL_MBD);
    }

    public PayPingback(String url) {
        super(url);
    }

    @Override
    protected PayPingback me() {
        return this;
    }

    @Override
    protected PayPingback addFixedParams() {
        add("p1", PayPingbackInfoUtils.getP1())
                .add("u", getPayQyidv2())
                .add("pu", getPayPu())
                .add("v", PayBaseInfoUtils.getClientVersion())
                .add("de", PayPingbackInfoUtils.getDe())
                .add("hu", PayPingbackInfoUtils.getHu())
                .add("mkey", PayPingbackInfoUtils.getKey())
                .add("mod", PayPingbackInfoUtils.getMode())
                .add("stime", String.valueOf(System.currentTimeMillis()))
                .add("ua_model", BaseCoreUtil.getMobileModel())
                .add("qyidv2", getPayQyidv2());
        return this;
    }

    /** The signed-in user's id, "" when signed out. */
    public String getPayPu() {
        return PayBaseInfoUtils.getUID();
    }

    public String getPayQyidv2() {
        return PayPingbackInfoUtils.getQiyiIdV2();
    }
}

package com.velreren.financesdk.forpay.pingback;

/**
 * The finance SDK's pay pingback: the pay module's one, sent to the alt act address, with a hook
 * that lets each helper put its own common parameters (its bstp) in before the fixed ones.
 */
public class PayPingback extends org.velreren.android.video.basepay.pingback.PayPingback {

    private static final String URL_ALT = "http://msg.71.am/v5/alt/act?";

    /** Asked before the fixed parameters go in, on each send. */
    public interface HookPingbackMethod {
        void onAddCommonParameters();
    }

    private HookPingbackMethod hookPingbackMethod;

    public PayPingback(String url) {
        super(url);
    }

    public static PayPingback newAltInstance() {
        return new PayPingback(URL_ALT);
    }

    public void setHookPingbackMethod(HookPingbackMethod hookPingbackMethod) {
        this.hookPingbackMethod = hookPingbackMethod;
    }

    @Override
    public PayPingback add(String key, String value) {
        super.add(key, value);
        return this;
    }

    @Override
    protected org.velreren.android.video.basepay.pingback.PayPingback addFixedParams() {
        // The first value of a key wins, so the hook's parameters go in before the fixed ones.
        if (hookPingbackMethod != null) {
            hookPingbackMethod.onAddCommonParameters();
        }
        return super.addFixedParams();
    }
}

/*
 * Base URLs for the payment, account, VIP and wallet backends, each ending in a slash so a request
 * path can be appended directly. Several hosts come as a plain-HTTP constant plus an HTTPS
 * constant with the _SECURE suffix, and callers pick one by name.
 */
package org.velreren.android.video.pay.constants;

public class PayHost {

    // 接口地址
    public static final String WALLET_HOST = "https://wallet.vendor.example/";
    public static final String IFACE_HOST = "http://iface2.vendor.example/";
    public static final String ACCOUNT_HOST = "http://account.vendor.example/";
    public static final String ACCOUNT_HOST_SECURE = "https://account.vendor.example/";
    public static final String COMMON_PAY_HOST_SECURE = "https://pay.vendor.example/";

    public static final String VIP_HOST = "http://i.vip.vendor.example/";
    public static final String VIP_HOST_SECURE = "https://i.vip.vendor.example/";
    public static final String VIP_SERV_HOST = "http://serv.vip.vendor.example/";
    public static final String VIP_ACT_HOST = "http://act.vip.vendor.example/";

    public static final String WALLET_PASSPORT_HOST = "http://passport.vendor.example/";
    public static final String WALLET_VCODE_HOST = "http://vcode.vendor-internal.example/";

}

package com.velreren.financesdk.forpay.constants;

/**
 * 对应的host
 */
public class PayHost {

    /** 综合支付页获取prepare、pay页面使用的域名https的 */
    public static  String COMMON_PAY_HOST_SECURE = "https://pay.example/";
    /** 其他钱包后台接口使用的域名 */
    public static  String WALLET_HOST = "https://wallet.example/";
    /** 注册与登录passport域名 */
    public static  String WALLET_PASSPORT_HOST = "https://passport.example/";
}

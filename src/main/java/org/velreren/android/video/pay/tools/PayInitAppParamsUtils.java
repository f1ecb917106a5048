/*
 * Holds static switches that are set from outside this class; the bind-card check reads the bdPay
 * string.
 */
package org.velreren.android.video.pay.tools;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PayInitAppParamsUtils {

    private static final String DB_PAY_ON  = "1";
    private static final String DB_PAY_OF  = "0";
    private static final String VIP_PAY_VERSION = "1.0";

    public static String bdPay;//绑卡开关
    public static int tennis_buy_float = 0;// 网球节购买入口

    public static boolean isBdBindCardInterfaceOn(){
        // True only when bdPay is non-empty and exactly "1"; null, empty, "0" or any other value
        // means off.
        if(!BaseCoreUtil.isEmpty(bdPay) && bdPay.equals(DB_PAY_ON))
            return true;
        else
            return false;
    }

}

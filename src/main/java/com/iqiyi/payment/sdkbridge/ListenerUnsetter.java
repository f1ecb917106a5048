/*
 * Clears the bank-card state held statically by the finance SDK and swallows any exception the
 * call throws.
 */
package com.iqiyi.payment.sdkbridge;

import com.iqiyi.basepay.log.Log2;
import com.velreren.financesdk.forpay.ForPayJumpUtil;

/**
 * 清除SDK中持有的静态监听引用
 */
public class ListenerUnsetter {

    public static void unsetListener(){
        try{
            ForPayJumpUtil.clearBankCard();
        }catch (Exception e){
            // Only a fixed tag and text are logged, not the exception itself.
            Log2.logWarning("WalletPayUtil", "unsetStaticListener");
        }
    }
}

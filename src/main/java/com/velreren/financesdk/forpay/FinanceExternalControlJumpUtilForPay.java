/*
 * Public entry points for bank card payment and card management that forward to WBankCardJumpUtil.
 * The listener passed in is kept there in a static field until unsetStaticListener is called.
 */
package com.velreren.financesdk.forpay;

import android.content.Context;

import com.velreren.financesdk.forpay.bankcard.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.listener.IPayResultListener;
import com.iqiyi.basepay.log.DbLog;

/**
 *
 * 类说明:对外银行卡和密码的调用类
 *
 */
public class FinanceExternalControlJumpUtilForPay {

    /**
     * 快捷支付的代理页面
     * @param context 上下文
     * @param data json格式的数据
     */
    public static void toPayByBankCardPage(Context context, String data, String extraData, String fpOpenStatus, String from, IPayResultListener iPayResultListener) {
        // Logs every string argument before delegating, so the full payload appears in debug
        // output.
        DbLog.d("FinanceExternalControlJumpUtilForPay","data:"+data + " extraData:" + extraData + " fpOpenStatus:"+fpOpenStatus + " from："+from);
        WBankCardJumpUtil.toPayByBankCardPage(context, data, extraData, fpOpenStatus, from, iPayResultListener);
    }

    /**
     * 银行卡的管理显示界面
     * @param context 上下文
     * @param data json格式的数据
     */
    public static void toBankCardControllerPages(Context context, String data, IPayResultListener iPayResultListener) {
        // Nothing is logged on this path, and the management page opens with action id 1001.
        WBankCardJumpUtil.toBankCardControllerPages(context, data, iPayResultListener);
    }

    /**
     * 解绑静态变量listener
     */
    public static void unsetStaticListener() {
        WBankCardJumpUtil.unsetStaticListener();
    }

}

/*
 * Starts an Alipay SDK PayTask on a new worker thread and posts the wrapped AliPayResult to the
 * caller's Handler, so the result arrives on that handler's thread and not on the thread that
 * called dopay.
 */
package com.iqiyi.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.pay.cashier.beans.AliPayResult;

import java.util.Map;

public class AliPayUtil {

    public static void dopay(final Activity activity, final String orderInfo, final Handler mHandler) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                AliPayResult payResult = new AliPayResult(result);
                // The message is obtained from mHandler, so sendToTarget delivers it to that
                // handler with the AliPayResult in obj.
                Message msg = mHandler.obtainMessage();
                msg.obj = payResult;
                msg.sendToTarget();
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

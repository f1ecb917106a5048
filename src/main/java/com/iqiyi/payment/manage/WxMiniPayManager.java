/*
 * Starts a WeChat mini-program payment and delivers its result from a one-shot local broadcast.
 * startWxMiniPay sets up WeChat, replaces any earlier receiver with a new one listening for
 * "WX_MINI_PROGRAM_CALLBACK", stores the callback and launches the mini program. The receiver
 * passes status, token and order number to that callback, then unregisters itself.
 */
package com.iqiyi.payment.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.wx.WXMiniProgramLauncher;
import com.iqiyi.qywechat.WeChatManager;

public class WxMiniPayManager {

    private String TAG = "VipPayManager";

    private WxMiniReceiver receiver;

    private WxMiniCallback callback;

    public static int requestCount = 0;


    // 拉起微信小程序支付
    public void startWxMiniPay(Activity activity, PayArg payArg, WxMiniCallback callback) {
        Log2.logInfo(TAG, "enterWxMiniPay");
        // 初始化微信
        WeChatManager.getInstance().init(PayManager.getInstance().context, ApiConfig.getWeixinAppId(), ApiConfig.getWeChatAppKey());
        // 注册微信小程序回调广播接收器
        if (receiver != null) {
            // Unregistering the previous receiver first means a repeated start does not leave two
            // receivers that would both report the result.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        receiver = new WxMiniReceiver();
        this.callback = callback;
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("WX_MINI_PROGRAM_CALLBACK"));
        WXMiniProgramLauncher.launchMiniProgram(activity, payArg);
    }

    private class WxMiniReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(receiver!=null){
                Log2.logInfo(TAG, "WxMiniBroadcastReceiver onReceive");
                if (callback != null) {
                    // Any extra missing from the intent arrives as null.
                    String token = intent.getStringExtra("token");
                    String status = intent.getStringExtra("status");
                    String orderNumber = intent.getStringExtra("orderNumber");
                    callback.onWxMiniResult(status, token, orderNumber);
                }
                // The receiver unregisters after the first broadcast even when no callback is set,
                // so later broadcasts are ignored until the next start.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        }
    }

    public interface WxMiniCallback {
        void onWxMiniResult(String status, String token, String orderNumber);
    }
}

package com.iqiyi.webview.plugins;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Exposed to web pages as "Pay": opens the membership cashier of the pay module, with the page's
 * pingback fields (fr, fc) and album.
 */
@WebViewPlugin(name = "Pay")
public class PayPlugin extends Plugin {

    @PluginMethod
    public void toVipPay(PluginCall call) {
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        if (communication == null || bean == null) {
            call.reject("支付模块不可用");
            return;
        }
        bean.context = getContext();
        bean.albumId = call.getData().optString("albumId");
        bean.fr = call.getData().optString("fr");
        bean.fc = call.getData().optString("fc");
        communication.sendDataToModule(bean);
        call.resolve();
    }
}

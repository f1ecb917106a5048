/*
 * Exposes one web call that returns the feedback module's log text for the requested logType. The
 * text is resolved under logForTypes; the call is rejected when the parameter is missing or no log
 * text comes back.
 */
package com.iqiyi.webview.plugins;

import android.text.TextUtils;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.v2.ModuleManager;

@WebViewPlugin(name = "Feedback")
public class FeedbackPlugin extends Plugin {

    @PluginMethod
    public void getUserLog(PluginCall call) {
        String logType = call.getData().optString("logType");
        if (StringUtils.isEmpty(logType)) {
            call.reject("缺少必要的参数:logType");
            return;
        }
        IFeedbackApi controller = (IFeedbackApi) ModuleManager.getModule("qyfeedback",
            IFeedbackApi.class);
        String log = controller.getLogForTypes(logType);
        // Null and empty text both count as no log, and this rejection carries the code 10001
        // along with the message.
        if (TextUtils.isEmpty(log)) {
            call.reject("日志类型不存在", "10001");
            return;
        }
        JSObject ret = new JSObject();
        // 成功回调
        ret.put("logForTypes", log);
        call.resolve(ret);
    }

}

package com.iqiyi.webview.jsbridge;

import com.iqiyi.webcontainer.webview.JsActions;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeResponder;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewConf;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.json.JSONObject;

/**
 * The older pages' bridge through the new one: a call {"func": action, "params": {...}} runs
 * the action of that name, first among the web core's own actions (its bridger bundle), then
 * among the app's (JsBridgeRegistry). Each answer of the action resolves the call.
 */
@WebViewPlugin(name = "legacyCompat")
public class LegacyJsBridgeCompatPlugin extends Plugin {

    @PluginMethod
    public void invoke(final PluginCall call) {
        JSObject data = call.getData();
        String func = data == null ? "" : data.getString("func", "");
        JSONObject params = data == null ? null : data.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        if (func == null || func.isEmpty()) {
            call.reject("func is empty");
            return;
        }
        QYWebviewCorePanel panel = null;
        WebViewConf actions = null;
        if (getBridge() != null && getBridge().getWebView() instanceof QYWebviewCore) {
            QYWebviewCore core = (QYWebviewCore) getBridge().getWebView();
            panel = core.corePanel;
            actions = core.getBridgerBundle();
        }
        Responder responder = new Responder(call);
        JsActions.ActionHandler handler = actions != null ? actions.getActionHandler(func) : null;
        if (handler != null) {
            handler.handle(getActivity(), panel, params, responder);
        } else if (!JsBridgeRegistry.getInstance().dispatch(func, getActivity(), panel, params, responder)) {
            call.reject("no action " + func, "NOT_FOUND");
        }
    }

    private static final class Responder implements JsCallback, JsBridgeResponder {
        private final PluginCall call;

        Responder(PluginCall call) {
            this.call = call;
        }

        @Override
        public void invoke(JSONObject result, boolean last) {
            respond(result, last);
        }

        @Override
        public void respond(JSONObject result, boolean last) {
            call.resolve(result == null ? new JSObject() : JSObject.fromJSONObject(result));
        }
    }
}

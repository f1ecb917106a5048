/*
 * Handles container baseline requests as the "Baseline" plugin. It signals that preloading
 * finished, stores or reads traffic data through the shared cookie helper, and copies camera and
 * video-capture flags from the page into the panel's web view configuration.
 */
package com.iqiyi.webview.plugins;

import app.webcontainer.ui.WebContainerConfig;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@WebViewPlugin(name = "Baseline")
public class BaseLinePlugin extends Plugin {


    /**
     * May be null; updateWebViewConfig then skips the update but still resolves.
     */
    private final QYWebviewCorePanel mQYWebviewCorePanel;

    public BaseLinePlugin(QYWebviewCorePanel  mQYWebviewCorePanel){
        this.mQYWebviewCorePanel = mQYWebviewCorePanel;
    }

    @PluginMethod
    public void finishPreLoad(PluginCall pluginCall){
        // The action callback comes from the shared container config; without one the call still
        // resolves.
        if(WebContainerConfig.getInstance().getActionCallback() != null){
            WebContainerConfig.getInstance().getActionCallback().execute();
        }
        pluginCall.resolve();
    }


    @PluginMethod
    public void syncTrafficData(PluginCall pluginCall){
        String method = pluginCall.getData().optString("method");
        // "set" stores the options object as a JSON string; a missing options object or cookie
        // helper stores nothing, and the call resolves either way.
        if ("set".equals(method)) {
            JSONObject options = pluginCall.getData().optJSONObject("options");
            if (options != null) {
                if(WebContainerConfig.getInstance().getCookieHelper() != null){
                    WebContainerConfig.getInstance().getCookieHelper().setTrafficData(options.toString());
                }
            }
            pluginCall.resolve();
        } else if ("get".equals(method)) {
            try {
                JSONObject options = pluginCall.getData().optJSONObject("options");
                if (options != null) {
                    if(WebContainerConfig.getInstance().getCookieHelper() != null){
                        String data = WebContainerConfig.getInstance().getCookieHelper().getTrafficData(options.toString());
                        // The helper's string is parsed as a JSON object; text that is not a JSON
                        // object throws JSONException, which rejects the call.
                        JSObject jsObject = new JSObject(data);
                        pluginCall.resolve(jsObject);
                        return;
                    }
                }
                // Reached when options are missing or no cookie helper exists, and resolves with
                // no data.
                pluginCall.resolve();
            } catch (JSONException e) {
                pluginCall.reject("未知错误");
            }

        }
    }

    @PluginMethod
    public void updateWebViewConfig(PluginCall pluginCall){
        if(mQYWebviewCorePanel != null && mQYWebviewCorePanel.getWebViewConfiguration() != null){
            // Only an exact 1 sets each flag; 0, 2 or a missing field all give false.
            mQYWebviewCorePanel.getWebViewConfiguration().onlyInvokeVideo = (pluginCall.getData().optInt("IsOnlyInvokeVideo") == 1);
            mQYWebviewCorePanel.getWebViewConfiguration().useFrontCamera = (pluginCall.getData().optInt("defaultCamera") == 1);

        }
        pluginCall.resolve();
    }


}

/*
 * Exposes ad-related actions to the web page as the "Ad" plugin. It reads and writes ad and
 * tracking fields on the panel's web view configuration and forwards click, feedback and splash
 * events to shared helpers. Each method settles its call with resolve or reject.
 */
package com.iqiyi.webview.plugins;

import app.webcontainer.ui.WebContainerConfig;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.utils.ActionCallback;
import com.iqiyi.webcontainer.utils.FeedBackClickNotifier;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.json.JSONObject;

@WebViewPlugin(name = "Ad")
public class AdPlugin extends Plugin {

    private static final String TAG = "AdPlugin";

    /**
     * May be null; getAdExtrasInfo and setTrackData check it and reject instead of using it.
     */
    private final QYWebviewCorePanel mQYWebviewCorePanel;

    public AdPlugin(QYWebviewCorePanel mQYWebviewCorePanel){
        this.mQYWebviewCorePanel = mQYWebviewCorePanel;
    }

    @PluginMethod
    public void getAdExtrasInfo(PluginCall pluginCall){

        if(mQYWebviewCorePanel == null || mQYWebviewCorePanel.getWebViewConfiguration() == null){
            pluginCall.reject("容器未创建", "0");
            return;
        }

        // A null adExtrasInfo is sent as "" so the page always gets a string; h5FeedbackInfo is
        // passed on as the panel returns it.
        String adExtrasInfo = mQYWebviewCorePanel.getWebViewConfiguration().adExtrasInfo == null ? "": mQYWebviewCorePanel.getWebViewConfiguration().adExtrasInfo;
        JSObject result = new JSObject();
        result.put("adExtrasInfo", adExtrasInfo);
        result.put("h5FeedbackInfo", mQYWebviewCorePanel.getH5FeedbackInfo());
        pluginCall.resolve(result);
    }

    @PluginMethod
    public void onAdnfcCommit(PluginCall pluginCall){
        // Notifies feedback observers with RESULT_NONE, then resolves with no data.
        FeedBackClickNotifier.getInstance().notifyObservers(ActionCallback.RESULT_NONE);
        pluginCall.resolve();
    }

    @PluginMethod
    public void onClickNotification(PluginCall pluginCall){
        // Fires the shared helper's click callback and resolves with no data.
        WebClickBtnCallbackHelper.getInstance().fireClick();
        pluginCall.resolve();
    }

    @PluginMethod
    public void performAdClick(PluginCall pluginCall){
        // With no cookie helper the ad click is skipped, but the call still resolves, so the page
        // gets the same answer either way.
        if(WebContainerConfig.getInstance().getCookieHelper() != null){
            WebContainerConfig.getInstance().getCookieHelper().performAdClick();
        }
        pluginCall.resolve();
    }

    @PluginMethod
    public void removeSplashCountDown(PluginCall pluginCall){
        // As in performAdClick, a missing cookie helper skips the action yet still resolves the
        // call.
        if(WebContainerConfig.getInstance().getCookieHelper() != null){
            WebContainerConfig.getInstance().getCookieHelper().removeSplashCountDown();
        }
        pluginCall.resolve();
    }

    /**
     * Copies four tracking fields from the page into the panel's configuration. optString yields
     * "" for absent keys, so a missing field overwrites any previous value with an empty string.
     * Rejected when the call has no data or there is no panel or panel configuration.
     */
    @PluginMethod
    public void setTrackData(PluginCall pluginCall){
        JSONObject data = pluginCall.getData();
        // All three checks must pass before any field is written, so a rejected call leaves the
        // configuration unchanged.
        if(data != null && mQYWebviewCorePanel != null && mQYWebviewCorePanel.getWebViewConfiguration() != null){
            String tunnelData = data.optString("tunnelData");
            String appName = data.optString("appName");
            String appImageUrl = data.optString("appImageUrl");
            String appPackageName = data.optString("appPackageName");
            CommonWebViewConfiguration configuration = mQYWebviewCorePanel.getWebViewConfiguration();
            configuration.tunnelData = tunnelData;
            configuration.appName = appName;
            configuration.appImageUrl = appImageUrl;
            configuration.appPackageName = appPackageName;
            Logger.info(TAG,"H5 SET_TRACK_DATA，tunnelData = " + tunnelData,",appName = " + appName +",appImageUrl= " + appImageUrl, "appPackageName= ",appPackageName);
            pluginCall.resolve();
        }else{
            pluginCall.reject("参数不合法");
        }
    }



}

/*
 * Serves app-level requests from the web page as the "App" plugin: checking whether a package is
 * installed or its APK was downloaded, launching it, reporting version and channel info, showing a
 * notice dialog and storing page timing data. It also keeps one listener call for "appStateChange"
 * and resolves that stored call again on each resume (isActive true) and stop (isActive false).
 */
package com.iqiyi.webview.plugins;

import app.webcontainer.ui.record.PageRecord;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.webcontainer.utils.LoginUtils;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.util.WebUrlCache;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.biz.ad.view.AdDialog;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;

import java.io.File;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

@WebViewPlugin(name = "App")
public class AppPlugin extends Plugin {

    private static final String EVENT_APP_STATE_CHANGE = "appStateChange";
    /**
     * Holds the latest addListener call for appStateChange; a later addListener call replaces it.
     */
    private PluginCall appStateChangeEventListener;



    private String getDownLoadPath(Context context, String packageName) {
        // Reads the download path saved for this package from shared preferences.
        return SharedPreferencesFactory.get(context.getApplicationContext(), packageName, "", "downloadqipaiapppath");
    }

    /**
     * True only when the path is non-empty and something exists there; File.exists is also true
     * for a directory and does not check the file's contents.
     */
    private boolean isWebApkPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * Does nothing until a page has registered through addListener.
     */
    private void tryCallbackAppStateChangeEvent(boolean isActive){
        if(appStateChangeEventListener != null){
            JSObject ret =new  JSObject();
            ret.put("isActive",isActive);
            appStateChangeEventListener.resolve(ret);
        }
    }

    @PluginMethod
    public void addListener(PluginCall pluginCall){

        String event = pluginCall.getData().getString("event");

        // The matching call is kept unresolved so later state changes can resolve it; any other
        // event name is rejected at once.
        if(EVENT_APP_STATE_CHANGE.equals(event)){
            appStateChangeEventListener = pluginCall;
        }else{
            pluginCall.reject("不支持此事件");
        }
    }

    @PluginMethod
    public void checkStatusApp(PluginCall pluginCall) {
        String scheme = pluginCall.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            pluginCall.reject("scheme为空", "1");
            return;
        }
        // The "scheme" field carries a package name here and is checked as one.
        boolean isAppInstalled = PackageVersions.isInstalled(getActivity(), scheme);

        JSObject result = new JSObject();
        result.put("appinstallstatus", isAppInstalled);
        pluginCall.resolve(result);
    }

    @PluginMethod
    public void getAppInfo(PluginCall pluginCall){
        JSObject result = new JSObject();
        result.put("version", PackageVersions.getVersionName(getActivity()));
        result.put("key", QyContext.getAppChannelKey());
        result.put("agenttype", StringUtils.toStr(PlatformUtil.getAgentType(QyContext.getAppContext()), ""));
        result.put("ptid", StringUtils.maskNull(LoginUtils.getPtid()));
        pluginCall.resolve(result);
    }

    @PluginMethod
    public void getWebPerformanceInfo(PluginCall pluginCall){
        JSObject result = new JSObject();
        // Values come from the plugin config; 0 is reported for a timestamp that was never set.
        long initStart = getConfig().getLongOr("initStart", 0L);
        long initEnd = getConfig().getLongOr("initEnd", 0L);
        result.put("webviewInitStart", initStart);
        result.put("webviewInitEnd", initEnd);
        pluginCall.resolve(result);
    }

    @Override
    public void handleOnResume() {
        tryCallbackAppStateChangeEvent(true);
    }

    @Override
    public void handleOnStop() {
        tryCallbackAppStateChangeEvent(false);
    }

    @PluginMethod
    public void isApkExists(PluginCall pluginCall) {
        String scheme = pluginCall.getData().optString("scheme");
        JSObject result = new JSObject();
        if (TextUtils.isEmpty(scheme)) {
            pluginCall.reject("scheme为空", "1");
            return;
        }
        String downloadPath = getDownLoadPath(getActivity(), scheme);
        boolean isApkDownloaded = isWebApkPath(downloadPath);
        // "2" means something exists at the saved path and "3" means it does not, including when
        // no path was saved.
        result.put("downloadapp", (isApkDownloaded == true) ? "2" : "3");
        pluginCall.resolve(result);
    }

    @PluginMethod
    public void openApp(PluginCall pluginCall) {
        String scheme = pluginCall.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            pluginCall.reject("scheme为空", "1");
            return;
        }
        // An installed check comes first, so a missing package is rejected with code "5" before
        // any launch is tried.
        boolean isAppInstalled = PackageVersions.isInstalled(getActivity(), scheme);
        if (!isAppInstalled) {
            pluginCall.reject("APP未安装", "5");
            return;
        }
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(scheme);
        // getLaunchIntentForPackage returns null for a package without a launcher activity; then
        // nothing starts, yet the call still resolves with openapp 1.
        if (intent != null) {
            getActivity().startActivity(intent);
        }
        JSObject openappResult = new JSObject();
        openappResult.put("openapp", 1);
        pluginCall.resolve(openappResult);
    }

    @PluginMethod
    public void showDialog(PluginCall pluginCall) {
        // A missing message or highlight becomes an empty string.
        String message = pluginCall.getData().optString("message", "");
        String highlightText = pluginCall.getData().optString("highlight", "");
        AdDialog.Builder builder = new AdDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setHighlight(highlightText, "#EA2D2D");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AdDialog dialog = builder.create();
        dialog.show();
        // The call resolves as soon as the dialog is shown, not when the user dismisses it.
        pluginCall.resolve();
    }

    @PluginMethod
    public void syncWebPerformanceInfo(PluginCall pluginCall){
        //data: { white_screen, first_screen, interactable, load_complete, fmp_timing }
        PageRecord pageRecord = WebUrlCache.getInstance().getOrCreateEntry(getBridge().getUrl());
        // The record is looked up or created by the bridge's current URL; the fields below are
        // written into it.
        if(pageRecord != null){
            long white_screen = pluginCall.getData().optLong("white_screen",0);
            long first_screen = pluginCall.getData().optLong("first_screen",0);
            long interactable = pluginCall.getData().optLong("interactable",0);
            long load_complete = pluginCall.getData().optLong("load_complete",0);
            // fmp_timing defaults to -1, so an explicit 0 is stored while an absent value is not;
            // the other four fields are stored only when greater than 0.
            long fmp_timing = pluginCall.getData().optLong("fmp_timing",-1);

            if(white_screen > 0){
                // whiteScreenTime, interactableTime and loadCompleteTime are kept as strings,
                // while firstScreenTime and fmpTiming are kept as numbers.
                pageRecord.whiteScreenTime = white_screen+"";;
            }
            if(first_screen > 0){
                pageRecord.firstScreenTime = first_screen;
            }
            if(interactable > 0){
                pageRecord.interactableTime = interactable +"";
            }
            if(load_complete > 0){
                pageRecord.loadCompleteTime = load_complete +"";
            }

            if(fmp_timing >= 0){
                pageRecord.fmpTiming = fmp_timing;
            }



        }

        // Resolves even when no record came back, so the page gets no sign whether the timings
        // were saved.
        pluginCall.resolve();
    }

}

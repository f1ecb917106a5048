/*
 * Drives one web page's app download button. initDownload stores the app details and builds the
 * bean that identifies the task, and registerCallback subscribes to status updates.
 * updateButtonState turns a button status code into a start, pause, resume, install or open
 * action, and destroy unsubscribes and drops references. Each status update is reshaped into JSON
 * by onDownloadStatusChanged and sent to the JSObjectFilter if one is set, otherwise to the
 * WebContainerCallback. initDownload must come before registerCallback, which reads downloadBean
 * without a null check; the other methods return early once destroy has cleared it.
 */
package com.iqiyi.webview.biz.ad.download;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSObjectFilter;
import com.iqiyi.webview.log.Logger;
import com.velreren.baselib.privacy.PrivacyApi;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

public class QYWebDownloadBussinessUtil {
    private static final String TAG = "QYWebDownloadBussinessUtil";


    private String pageUrl;
    private String downloadUrl;
    private String packageName;
    private String tunnelData;
    private String appName;
    private String appIconUrl;
    /**
     * Exactly one of downloadCallback and callbackStub is filled per registerCallback call, chosen
     * by process.
     */
    private Callback<AdAppDownloadBean> downloadCallback;
    private AdAppDownloadExBean downloadBean;
    private Activity activity;
    private String downloadKey;
    private AdAppDownloadCallback.Stub callbackStub;
    private com.iqiyi.webcontainer.webview.WebContainerCallback webContainerCallback;
    /**
     * Takes priority over webContainerCallback whenever both are set.
     */
    private JSObjectFilter webViewCallback ;

    public QYWebDownloadBussinessUtil() {
        webViewCallback = null;
        pageUrl = "";
    }

    /**
     * Copies the stored app details into a Game for startDownload; the key and activity are passed
     * to it separately.
     */
    private Game buildGame() {
        Game game = new Game();
        game.appDownloadUrl = downloadUrl;
        game.tunnelData = tunnelData;
        game.appName = appName;
        game.appImgaeUrl = appIconUrl;
        game.appPackageName = packageName;
        Logger.info(TAG, "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImgaeUrl);
        return game;

    }
    /**
     * Only stores values and builds the bean keyed by download URL and package name; nothing is
     * registered or started until registerCallback or updateButtonState is called.
     */
    public void initDownload(Activity activity, String pageUrl, String key, String downloadUrl, String tunnelData, String iconUrl, String appName, String packageName, com.iqiyi.webcontainer.webview.WebContainerCallback webViewCallback) {
        this.downloadKey = key;
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.downloadUrl = downloadUrl;
        this.tunnelData = tunnelData;
        this.appName = appName;
        this.appIconUrl = iconUrl;
        this.packageName = packageName;
        this.webContainerCallback = webViewCallback;
        downloadBean = new AdAppDownloadExBean();
        downloadBean.setDownloadUrl(this.downloadUrl);
        downloadBean.setPackageName(this.packageName);
    }

    public void setWebViewCallback(JSObjectFilter callback) {
        this.webViewCallback = callback;
    }

    /**
     * status is only written to the log. Each call overwrites the field for the chosen callback
     * kind.
     */
    public void registerCallback(int status) {
        if(AdAppDownloadProxy.isMainProcess()) {
       downloadCallback =new Callback<AdAppDownloadBean>() {

           @Override
           public void onSuccess(AdAppDownloadBean adAppDownloadData) {
               QYWebDownloadBussinessUtil.this.onDownloadStatusChanged(adAppDownloadData);

           }

           @Override
           public void onFail(Object o) {
               // On failure the JSObjectFilter gets an empty object with false, while the
               // container gets {"data":{},"result":0} with true, so it must read result to detect
               // the failure.
               JSONObject result = new JSONObject();
              // 失败回调
               if(null != webViewCallback)
                   webViewCallback.accept(new JSObject(),false);
               else if(null != webContainerCallback)
                   webContainerCallback.invoke(buildResult(result,0),true);
               super.onFail(o);
           }
       };
       Logger.debug(TAG,"registerCallback: callback: "+downloadCallback.hashCode()+": downloadurl: "+downloadBean.getDownloadUrl()+",: url: "+pageUrl+", ："+"status"+status);
        AdAppDownloadProxy.registerCallback2(downloadBean,downloadCallback);
        }
        else {
            callbackStub = new AdAppDownloadCallback.Stub() {
                @Override
                public void callback(AdAppDownloadBean adAppDownloadData) {
                    QYWebDownloadBussinessUtil.this.onDownloadStatusChanged(adAppDownloadData);
                }
            };
            Logger.debug(TAG,"registerCallback: callback: "+callbackStub.hashCode()+": downloadurl: "+downloadBean.getDownloadUrl()+",: url: "+pageUrl+", ："+"status"+status);
            AdAppDownloadProxy.registerCallbackNew2(downloadBean,callbackStub);
        }
    }
    /**
     * dependent is read only for status 6, to get the deep link; before initDownload or after
     * destroy nothing happens.
     */
    public void updateButtonState(int statusCode, QYWebDependent dependent) {
        if(downloadBean ==null || activity ==null)
            return;
        // 100 queries rather than acts: it pushes the module's current record through
        // onDownloadStatusChanged. It is handled before the mini-mode check, so it still runs
        // there.
        if(statusCode == 100) {
            AdAppDownloadBean downloadData = AdAppDownloadProxy.getDownloadData(downloadBean);
            onDownloadStatusChanged(downloadData);
            return;
        }
        // When PrivacyApi reports mini mode, every action code below is ignored.
        if(PrivacyApi.isAppMiniMode(QyContext.getAppContext()))
            return;
        Logger.info(TAG,"try flush botton，flush current status");
        // -2 starts a new task from the stored details, 1 pauses, -1, 0 and 3 resume, 2 installs
        // and 6 opens the installed app; any other code does nothing.
        switch (statusCode) {
            case -2:
                AdAppDownloadProxy.startDownload(downloadKey, buildGame(),"webview",activity);
                Logger.info(TAG,"init，start download。。。。");
                break;
            case 1:
                Logger.info(TAG,"stop download。。。。");
                AdAppDownloadProxy.pauseDownload(downloadBean);
                break;
            case -1:
            case 0:
            case 3:
                AdAppDownloadProxy.resumeDownload(downloadBean,"webview",activity);
                break;
            case 2:
                AdAppDownloadProxy.installApp2(downloadBean);
                break;
            case 6:
                if (activity != null) {
                    PackageManager pm = activity.getPackageManager();
                    String usePkgName;
                    // The package given to initDownload wins; otherwise the name recorded by the
                    // download module is used, or null if there is no record.
                    if(!StringUtils.isEmpty(packageName))
                        usePkgName = packageName;
                    else {
                        AdAppDownloadBean recorded = AdAppDownloadProxy.getDownloadData(downloadBean);
                        usePkgName = recorded != null ? recorded.getPackageName() : null;
                    }
                    // A deep link is tried only when dependent, its ad config, the ad extra, the
                    // deep link and the package name are all present; for example, a null
                    // dependent goes straight to the launcher intent.
                    boolean empty = dependent == null || dependent.getAdConfig() == null || dependent.getAdConfig().getAdExtra() == null || TextUtils.isEmpty(usePkgName) || TextUtils.isEmpty(dependent.getAdConfig().getAdExtra().getDeeplink());
                    Intent intent = null;
                    if(!empty) {
                        try {
                            Uri uri = Uri.parse(dependent.getAdConfig().getAdExtra().getDeeplink());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            // setPackage limits the deep link to that one app, and NEW_TASK is
                            // added to the flags.
                            intent.setPackage(usePkgName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // A bad URI or a failed launch is only logged; the launcher intent is
                            // not tried as a fallback.
                            Logger.debug(TAG, e.toString());
                        }
                    }
                     else {
                        if (!StringUtils.isEmpty(usePkgName))
                            intent = pm.getLaunchIntentForPackage(usePkgName);
                        // getLaunchIntentForPackage gives null when the package has no launcher
                        // activity, and then the tap does nothing.
                        if (intent != null)
                            activity.startActivity(intent);
                    }
                } else {
                    Logger.info(TAG,"status = STATUS_INSTALL_COMPLETE and mContext == null");
                }
                break;
            default:
                break;
        }

    }
    /**
     * Wraps a payload as {"data": payload, "result": code}; callers pass 1 for status updates and
     * 0 for failures.
     */
    private JSONObject buildResult(JSONObject jsonObject, int result) {
        return JsonUtils.createJSONObject(Arrays.asList("data", "result"), Arrays.<Object>asList(jsonObject, result));
    }

    /**
     * Reached from both callback kinds and from status 100; it ignores null data and does nothing
     * once destroy has cleared activity.
     */
    private void onDownloadStatusChanged(AdAppDownloadBean bean) {
        if(bean ==null || activity ==null)
            return;
        JSONObject res = new JSONObject();
            Logger.info(TAG+"HYL",bean.getStatus()+"progress:"+bean.getProgress());
            int state = bean.getStatus();
            Logger.info(TAG, "current status" + bean.getStatus() + " ,current progress:" + bean.getProgress()+" ," +
                    "current downloadurl: " + (StringUtils.isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl()));
            try {
                res.put("status",bean.getStatus());
                res.put("mPackageName",StringUtils.isEmpty(bean.getPackageName()) ?  "":  bean.getPackageName());
                res.put("mAppDownloadUrl",StringUtils.isEmpty(bean.getDownloadUrl()) ?  "":  bean.getDownloadUrl());
            }catch (JSONException e) {Logger.error(TAG, e);}
            // Progress is added only for states 0 and 1; for example, status 1 with progress 40
            // gives {"status":1,"mPackageName":"p","mAppDownloadUrl":"u","progress":40}.
            if(state == 1 || state == 0) {
                try{ res.put("progress",bean.getProgress());}catch (JSONException e) {Logger.error(TAG, e);}
            }
            // Checks the package from initDownload, not the bean's; if it is installed, status
            // becomes 6 whatever the module reported.
            if(PackageInstallChecker.isPackageInstalled(activity,packageName)) {
                try{res.put("status",6);}catch (JSONException e) {Logger.error(TAG, e);}
            }
            // Only one receiver is told: the JSObjectFilter gets the plain object, otherwise the
            // container gets it wrapped with result 1.
            if(null != webViewCallback)
                webViewCallback.accept(JSObject.fromJSONObject(res),true);
            else if(null != webContainerCallback)
            webContainerCallback.invoke(buildResult(res,1),true);
        }

        /**
         * Unregisters whichever callback exists using downloadBean before the fields are nulled,
         * since unregistering needs the bean. The web callbacks and stored app details are left as
         * they are.
         */
        public void destroy() {
            if (downloadCallback != null&& downloadBean  != null) {
                Logger.debug(TAG,"destroy: callback : "+downloadCallback.hashCode()+": url: "+downloadBean.getDownloadUrl() );
                AdAppDownloadProxy.unregisterCallback(downloadBean, downloadCallback);
            }
            if (callbackStub!= null && downloadBean !=null) {
                Logger.debug(TAG,"destroy: callback : "+callbackStub.hashCode()+": url: "+downloadBean.getDownloadUrl() );
                AdAppDownloadProxy.unregisterCallbackNew(downloadBean, callbackStub);

            }
            if (null != downloadCallback) {
                downloadCallback = null;
            }
            if (null != callbackStub) {
                callbackStub = null;
            }
            if (null != downloadBean ) {
                downloadBean  = null;
            }
            if (null != activity) {
                activity = null;
            }
        }

}

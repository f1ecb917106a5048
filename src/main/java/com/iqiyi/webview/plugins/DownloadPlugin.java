/*
 * Lets web pages download apps, plugins and videos, with progress and results reported back
 * through the PluginCall. App APKs go into a "webApp" cache directory, and each finished APK path
 * is stored in shared preferences under its scheme. downloadApp reads those stored paths back to
 * refuse repeats, and the system installer reads them back to open the file. Plugin downloads go
 * through the plugin center module, with an observer that resolves the call once the package is
 * installed. Video downloads may first ask for storage permission, keeping the waiting call in
 * mLastCall until the result arrives. Each video goes to the cache directory and is moved into the
 * gallery once it completes. flushDownloadStatus wires a download helper to the web core's
 * dependent object.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSObjectFilter;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.biz.ad.download.QYWebDownloadBussinessUtil;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import org.velreren.basecore.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * Registered as "Download"; request code 10006 is the code that downloadVideo uses when asking for
 * permission, so the result is routed back here.
 */
@WebViewPlugin(name = "Download", requestCodes = 10006)
public class DownloadPlugin extends Plugin {

    private static final String TAG = "DownloadPlugin";
    /**
     * Name of the preferences file that maps each app scheme to the path of its finished APK.
     */
    private static final String SP_NAME = "downloadqipaiapppath";
    /**
     * Supplied at construction and possibly null; flushDownloadStatus checks it and its
     * webDependent before any use.
     */
    private final QYWebviewCorePanel webcore;
    /**
     * The video download call waiting on the storage permission result.
     */
    private PluginCall mLastCall;

    public DownloadPlugin(QYWebviewCorePanel webcore) {
        this.webcore = webcore;
    }

    /**
     * Joins the directory, the name and ".apk"; a directory D and name "game" give "D/game.apk".
     */
    private String createDownloadPath(File apkFile, String name) {
        return apkFile + "/" + name + ".apk";
    }

    /**
     * Compares canonical paths against the directory path plus a separator. A name of "../x"
     * resolves to a file beside the directory and returns false, and a sibling such as "webAppX"
     * does not match because of the trailing separator. An IOException also returns false.
     */
    private boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the download with verification off, mobile data allowed, queue jumping on, priority
     * 10 and no start callback; the target path comes from createDownloadPath.
     */
    private FileDownloadObject createFileDownloadObject(File appFile2, String downloadUrl, String filename) {
        FileDownloadObject obj = new FileDownloadObject(downloadUrl, filename, createDownloadPath(appFile2, filename));
        FileDownloadObject.DownloadConfig downloadConfig = new FileDownloadObject.DownloadConfig();
        downloadConfig.needVerify = false;
        downloadConfig.type = 15;
        downloadConfig.allowedInMobile = true;
        downloadConfig.supportJumpQueue = true;
        downloadConfig.priority = 10;
        downloadConfig.setNeedStartCallback(false);
        obj.mDownloadConfig = downloadConfig;
        return obj;
    }

    private void startDownload(FileDownloadObject fileDownloadObject, String scheme, boolean autoInstall, PluginCall call) {
        // The scheme is echoed back in every progress, completion and failure object, so the page
        // can tell downloads apart.
        String filename = scheme;
        FileDownloadManager.downloadFile(getActivity(), fileDownloadObject, new FileDownloadCallback() {
            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                Logger.info(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.formatSize(fileDownloadObject.speed), "/s");
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                // Each progress event resolves the same call again with the current percent.
                JSObject jsObject = new JSObject();
                jsObject.put("percent", fileDownloadObject.getDownloadPercent());
                jsObject.put("scheme", filename);
                call.resolve(jsObject);
                Logger.info(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.formatSize(fileDownloadObject.speed), "/s");
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                // An abort rejects with the error code and an "abort" flag, while onError rejects
                // the same way without that flag.
                JSObject jsObject = new JSObject();
                jsObject.put("code", fileDownloadObject.errorCode);
                jsObject.put("abort", true);
                jsObject.put("scheme", filename);
                call.reject(jsObject);
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                JSObject jsObject = new JSObject();
                jsObject.put("percent", fileDownloadObject.getDownloadPercent());
                jsObject.put("scheme", filename);
                call.resolve(jsObject);
                // The finished path is saved under the scheme. This is the record downloadApp
                // checks for repeats and the installer reads to find the file.
                SharedPreferencesFactory.set(getActivity(), filename, fileDownloadObject.getDownloadPath(), SP_NAME);
                Logger.info(TAG, fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringUtils.formatSize(fileDownloadObject.speed), "/s");
                // Runs only after the path is saved, because the installer looks the path up by
                // scheme.
                if (autoInstall)
                    invokeSystemInstallerAsync(getActivity(), filename);
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                JSObject jsObject = new JSObject();
                jsObject.put("code", fileDownloadObject.errorCode);
                jsObject.put("scheme", filename);
                call.reject(jsObject);
            }
        });
    }

    /**
     * Posts the installer launch as a background job. It builds a VIEW intent for a FileProvider
     * URI of the saved APK path with the package archive MIME type, and grants read and write URI
     * access to the receiving app.
     */
    private void invokeSystemInstallerAsync(final Activity activity,final String scheme) {
        JobManagerUtils.postRunnable(new Runnable() {
            public void run() {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(FileUtils.getFileProviderUriFormPathName(activity, getDownLoadPath(activity, scheme)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivity(intent);
            }
        }, "invokeSystemInstallerAsync");
    }

    private String getDownLoadPath(Context context, String scheme) {
        // Returns an empty string when no download has been recorded for the scheme.
        return SharedPreferencesFactory.get(context.getApplicationContext(), scheme, "", SP_NAME);
    }

    /**
     * An empty path returns false; otherwise the answer depends only on whether the file still
     * exists, so a deleted APK allows a fresh download.
     */
    private boolean isWebApkPath(String path) {
        if (!TextUtils.isEmpty(path))
            return new File(path).exists();
        return false;
    }

    private File createWebApkFile(Activity activity) {
        // Uses the "app/download" internal cache directory with a "webApp" subfolder, creating it
        // when absent; the caller checks whether it exists afterwards.
        File root = StorageCheckor.getInternalStorageCacheDir(activity.getApplicationContext(), "app/download");
        File file = new File(root, "webApp");
        if (!file.exists() && file.mkdirs())
            Logger.verbose(TAG,"webApp path = ", file.getAbsolutePath());
        return file;
    }

    @PluginMethod
    public void downloadApp(PluginCall call) {
        // Checks run in order and stop at the first failure. The order is: missing URL (code "0"),
        // missing scheme (code "1"), folder creation failure, a scheme that escapes the folder,
        // and an APK already stored for this scheme (code "2").
        String downloadUrl = call.getData().optString("url");
        String scheme = call.getData().optString("scheme");
        if (TextUtils.isEmpty(downloadUrl)) {
            call.reject("url为空", "0");
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
            return;
        }
        File apkFile = createWebApkFile(getActivity());
        if (!apkFile.exists()) {
            call.reject("文件创建失败");
            return;
        }
        // The scheme becomes part of the file path, so a scheme containing path segments is
        // rejected before any file is written.
        if (!isInsideDir(apkFile, createDownloadPath(apkFile, scheme))) {
            call.reject("无效的参数");
            return;
        }
        if (isWebApkPath(getDownLoadPath(getActivity(), scheme))) {
            call.reject("APP已存在", "2");
            return;
        }
        FileDownloadObject fileDownloadObject = createFileDownloadObject(apkFile, downloadUrl, scheme);
        // autoinstall defaults to true when the page omits it.
        startDownload(fileDownloadObject, scheme, call.getData().optBoolean("autoinstall", true), call);
    }

    @PluginMethod
    public void flushDownloadStatus(PluginCall call) {
        JSONObject data = call.getData();
        // Rejects unless there is request data, a web core and its webDependent; the helper is
        // bound to that dependent.
        if(data != null && this.webcore != null && this.webcore.webDependent != null) {
            String appDownloadUrl = data.optString("appDownloadUrl");
            String url = data.optString("url");
            String tunnelData = data.optString("tunnelData");
            String appName = data.optString("appName");
            String appImageUrl = data.optString("appImageUrl");
            String packageName = data.optString("appPackageName");
            int currentStatus = data.optInt("currentStatus");
            // isStimulateVideo defaults to 1 and currentStatus to 0 when absent.
            int isStimulateVideo = data.optInt("isStimulateVideo", 1);

            // The helper is set up, given its callback, registered for the status and handed the
            // status for the button state before it is stored on the dependent. A success resolves
            // the call and a failure rejects it.
            QYWebDownloadBussinessUtil qyWebBridgeDownloadBridgeHelper = new QYWebDownloadBussinessUtil();
            qyWebBridgeDownloadBridgeHelper.initDownload(getActivity(), url, "", appDownloadUrl, tunnelData, appImageUrl, appName, packageName, null);
            qyWebBridgeDownloadBridgeHelper.setWebViewCallback(new JSObjectFilter() {
                @Override
                public boolean accept(JSObject jsObject, boolean success) {
                    if(success) {
                        call.resolve(jsObject);
                    } else {
                        call.reject("获取失败");
                    }
                    return true;
                }
            });
            qyWebBridgeDownloadBridgeHelper.registerCallback(currentStatus);
            qyWebBridgeDownloadBridgeHelper.updateButtonState(currentStatus, this.webcore.webDependent);
            // The click is fired only when the status is not 100 and isStimulateVideo is 1, so an
            // omitted flag with a status of 0 fires it.
            if(currentStatus != 100 && isStimulateVideo == 1) {
                WebClickBtnCallbackHelper.getInstance().fireClick();
            }
            this.webcore.webDependent.setDownloadBusinessUtil(qyWebBridgeDownloadBridgeHelper);
        } else {
            call.reject("无效的参数");
        }
    }

    @PluginMethod
    public void checkPluginStatus(PluginCall call) {
        JSObject jsObject = new JSObject();
        // The page's "scheme" value is used as the package name to check.
        jsObject.put("plugininstallstatus", isPluginInstalled(call.getData().optString("scheme")));
        call.resolve(jsObject);
    }

    private boolean isPluginInstalled(String pkgName) {
        Object object;
        PluginCenterExBean checkexBean = PluginCenterExBean.obtain(100);
        checkexBean.packageName = pkgName;
        ICommunication pluginCenter = ModuleManager.getInstance().getPluginCenterModule();
        object = pluginCenter.getDataFromModule(checkexBean);
        // Only a Boolean true counts as installed; null or any other object gives false.
        return object instanceof Boolean && (Boolean)object;
    }

    @PluginMethod
    public void downloadPlugin(PluginCall call) {
        String scheme = call.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
            return;
        }
        // An installed package is rejected with code "7" without contacting the plugin center for
        // a download.
        if(isPluginInstalled(scheme)) {
            call.reject("Plugin已安装", "7");
            return;
        }
        downloadPluginWithObserver(scheme, call);
    }

    /**
     * Sends the observer in a 117 bean before sending the 104 download bean for the package, so
     * any state change caused by the download request can reach the observer.
     */
    private void downloadPluginWithObserver(String pkgName, PluginCall call) {
        ICommunication pluginCenter = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean subexBean = PluginCenterExBean.obtain(117);
        subexBean.observer = new PluginInstallObserver(pkgName, call);
        pluginCenter.sendDataToModule(subexBean);
        PluginCenterExBean downloadexBean = PluginCenterExBean.obtain(104);
        downloadexBean.packageName = pkgName;
        downloadexBean.sValue1 = "manually download";
        pluginCenter.sendDataToModule(downloadexBean);
    }

    /**
     * Watches one package and answers its call once the plugin center reports it installed.
     */
    private static class PluginInstallObserver implements IPluginObserver {
        private final String packageName;
        /**
         * Not final, because it is cleared after the first resolve so the call is answered at most
         * once.
         */
        private PluginCall call;

        private PluginInstallObserver(String packageName, PluginCall call) {
            this.packageName = packageName;
            this.call = call;
        }

        @Override
        public void onPluginListChanged(Map<String, CertainPlugin> map) {
        }

        @Override
        public void onPluginListFetched(boolean b, Map<String, CertainPlugin> map) {
        }

        @Override
        public boolean careAbout(OnLineInstance onLineInstance) {
            // Accepts only instances whose non-empty package name equals the watched one.
            return onLineInstance != null && !TextUtils.isEmpty(onLineInstance.packageName) && TextUtils.equals(onLineInstance.packageName, packageName);
        }

        @Override
        public void onPluginStateChanged(OnLineInstance onLineInstance) {
            if(onLineInstance != null) {
                // States other than InstalledState are ignored, leaving the call pending.
                if(onLineInstance.mPluginState instanceof InstalledState) {
                    if(call != null) {
                        JSObject jsObject = new JSObject();
                        jsObject.put("downloadplugin", true);
                        call.resolve(jsObject);
                        call = null;
                    }
                    ICommunication pluginCenter = ModuleManager.getInstance().getPluginCenterModule();
                    PluginCenterExBean unsubexBean = PluginCenterExBean.obtain(118);
                    // After the install is seen, the observer passes itself to the plugin center
                    // in a 118 bean.
                    unsubexBean.observer = this;
                    pluginCenter.sendDataToModule(unsubexBean);
                }
            }
        }
    }

    @PluginMethod
    public void downloadVideo(PluginCall call) {
        // Rejects an empty URL with code "0" before any permission check.
        String url = call.getData().optString("url");
        if(StringUtils.isEmpty(url)) {
            call.reject("参数错误: url不能为空", "0");
            return;
        }

        // Android 13 以下需先申请存储写权限
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Below API 33 without storage write access, the call is kept and the download resumes
            // from handleRequestPermissionsResult.
            mLastCall = call;
            ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10006);
            return;
        }

        doDownload(call);
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array rejects the pending video call when the code is 10006 and a call
        // is waiting; for any other code it just returns.
        if(grantResults == null || grantResults.length <= 0) {
            if(requestCode == 10006 && mLastCall != null) {
                mLastCall.reject("无文件访问权限", "0");
                mLastCall = null;
            }
            return;
        }

        if(requestCode == 10006) {
            // Only the first entry is checked because downloadVideo requests a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doDownload(mLastCall);
            } else {
                mLastCall.reject("无文件访问权限", "0");
                mLastCall = null;
            }
        }
    }

    /**
     * Downloads into the activity's cache directory and copies the file into the gallery on
     * completion.
     */
    private void doDownload(PluginCall call) {
        long currentTime = System.currentTimeMillis();

        String url = call.getData().optString("url");
        // 先下载到应用缓存目录，成功后再保存到相册

        // 设置默认拓展名
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // The extension comes from the URL, so a URL ending in "clip.mov" gives "mov"; when none
        // is found, "mp4" is used.
        if(StringUtils.isEmpty(ext)) {
            ext = "mp4";
        }
        // The name is the URL's MD5, then the current milliseconds, then the extension, so
        // repeated downloads of one URL get different names.
        String fileName = Md5Utils.md5(url) + currentTime + "." + ext;

        // 下载视频到应用缓存目录
        File downloadDir = getActivity().getCacheDir();
        final File downloadFile = new File(downloadDir, fileName);
        // Any leftover file with the same name is removed before the download starts.
        if(downloadFile.exists()){
            downloadFile.delete();
        }
        // path 为绝对路径
        FileDownloadObject fileDownloadObj = new FileDownloadObject(downloadFile.getAbsolutePath(), fileName, downloadFile.getAbsolutePath());
        // The URL is set on the object separately, after the constructor has been given the
        // absolute path.
        fileDownloadObj.setDownloadUrl(url);
        fileDownloadObj.getDownloadConfig().setAllowedInMobile(true);
        fileDownloadObj.getDownloadConfig().needVerify = false;
        fileDownloadObj.getDownloadConfig().priority = 10;

        // 下载视频
        FileDownloadManager.downloadMediaFile(getActivity(), fileDownloadObj, new FileDownloadCallback(){
            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                Logger.info(TAG,"onStart");
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                // Progress is sent as state 2 with the current percent, resolving the same call
                // each time.
                JSObject result = new JSObject();
                result.put("state", 2);
                result.put("downloadPercent", fileDownloadObject.getDownloadPercent());
                call.resolve(result);
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                Logger.info(TAG,"onAbort");
                call.reject("下载中止", "2");
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                Logger.info(TAG,"onComplete");
                ContentResolver resolver = getActivity().getContentResolver();
                // The cache copy is deleted only when the gallery insert succeeds, and success
                // resolves state 1 at 100 percent. A failed insert rejects with code "0" and
                // leaves the file in the cache.
                boolean result = com.iqiyi.webview.utils.GalleryUtils.insertVideo(resolver, downloadFile.getPath(), "iQIYI");
                if(result) {
                    downloadFile.delete(); // 删除应用缓存目录文件
                    JSObject resultObject = new JSObject();
                    resultObject.put("state", 1);
                    resultObject.put("downloadPercent", 100);
                    call.resolve(resultObject);
                } else {
                    call.reject("保存到相册时失败", "0");
                }
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                Logger.info(TAG,"onError");
                // Passes the downloader's own error text and code to the page.
                call.reject(fileDownloadObject.getErrorInfo(), fileDownloadObject.getErrorCode());
            }
        });
    }
}

/*
 * Static helpers for moving video files into the app's download list from a JSON message. The
 * parse helpers pull "Type" and "Info" out of that JSON. handleTransferResult walks the "Info"
 * array, sends one stats report per item and queues each item as a transfer task through the
 * download service API. launchDownloadCenter runs a QsvRunnable at once when the download service
 * is running; otherwise it opens the welcome activity and runs the same runnable 5 seconds later.
 */
package com.iqiyi.acg.videocomponent.download.transfer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.download.qsvparser.QsvRunnable;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.ParamBean;

public class ErrorCodeFilter {
    public static String decodeBase64(String code) {
        // Null gives an empty string; non-null input is decoded with default Base64 flags and read
        // as UTF-8, and invalid Base64 makes Base64.decode throw IllegalArgumentException.
        if(code == null){
            return "";
        }
        byte[] bt = Base64.decode(code, Base64.DEFAULT);
        String result = new String(bt, StandardCharsets.UTF_8);
        DebugLog.log("TransferHelper", "decodeBase64 = ", result);
        return result;
    }

    /**
     * Returns the "Info" value, or "" when that key is absent. A missing "Type" key or invalid
     * JSON is logged and gives null.
     */
    public static String isRetryableError(String jsonInfo) {
        String errorCode = null;
        try {
            JSONObject jsonObjectRoot = new JSONObject(jsonInfo);
            String type = jsonObjectRoot.getString("Type");
            DebugLog.log("TransferHelper", "type = ", type);
            errorCode = jsonObjectRoot.optString("Info");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return errorCode;
    }

    /**
     * Returns the "Type" value; a missing key or invalid JSON gives null instead of throwing.
     */
    public static String parseType(String parseInfo) {
        String type = null;
        try {
            DebugLog.log("TransferHelper", "parsePeerJsonInfo>>", parseInfo);
            JSONObject jsonObjectRoot = new JSONObject(parseInfo);
            type = jsonObjectRoot.getString("Type");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return type;
    }

    /**
     * Returns null for an empty result, otherwise the title of the last item handled, or "" when
     * the array is empty or parsing fails first. transferedFile and statue_transfer must be
     * non-null once the loop runs.
     */
    public static String handleTransferResult(String result, String transferedFile, String statue_transfer, String errorReason) {
        String fileName = "";
        if(TextUtils.isEmpty(result)){
            DebugLog.log("TransferHelper", "result==null,return");
            return null;
        }
        String title = "";
        try {
            JSONObject object = new JSONObject(result);
            String type = object.optString("Type");
            DebugLog.log("TransferHelper", "type = ", type);
            JSONArray jsonArray = object.getJSONArray("Info");
            String fileDir = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                String aid = json.optString("aid");
                String tvid = json.optString("tvid");
                title = json.optString("name");
                int totalSize = json.optInt("fileSize");

                String pic = json.optString("imgUrl");
                String transferId = json.optString("taskid");
                // Splits at the last slash: "/sdcard/a/b.qsv" gives fileDir "/sdcard/a" and
                // fileName "b.qsv"; a path without a slash leaves both empty.
                int lashIndex = transferedFile.lastIndexOf('/');
                if(lashIndex != -1){
                    fileDir = transferedFile.substring(0, lashIndex);
                    fileName = transferedFile.substring(lashIndex+1);
                    DebugLog.log("TransferHelper", "fileDir = ", fileDir, "fileName = ", fileName);
                }
                String channel = DeviceIds.getChannel(AppGlobals.appContext);
                String app_version = getAppVersionName(AppGlobals.appContext);
                String filetp = "";
                // filetp in the report is "2" when the item has no aid and "1" otherwise.
                if(TextUtils.isEmpty(aid)){
                    filetp = "2";
                }else{
                    filetp = "1";
                }
                //1.表示失败 0.表示成功
                String result_status = "";
                String ec = "";
                // A "fail" status reports result "1" with ec "3" for ERROR_FILE_EXIST, "4" for
                // ERROR_DEV_NO_FREE_SPACE and empty for any other reason; any other status reports
                // "0" with no ec.
                if(statue_transfer.equals("fail")){
                    result_status = "1";
                    if(!TextUtils.isEmpty(errorReason) && errorReason.equals("ERROR_FILE_EXIST"))
                        ec = "3";
                    else if(!TextUtils.isEmpty(errorReason) && errorReason.equals("ERROR_DEV_NO_FREE_SPACE"))
                        ec = "4";
                    else  ec = "";
                }else{
                    result_status = "0";
                    ec = "";
                }
                String mFeedbackUrl = "http://stats.example/v5/mbd/sjzs?p1=2_24_250&u=" + channel + "&pu=&v=" + app_version
                        +"&t=mobasst_050805&contp=usb&action=1&ve="+transferId+"&filetp="+filetp+"&result="+result_status+"&ec="+ec+"&errdt=&";
                // One report is sent per item, before the task is queued, so it goes out even if
                // queuing later fails.
                MessageDelivery.getInstance().deliver(AppGlobals.appContext, mFeedbackUrl);

                // Items with neither id get the current time in milliseconds as both aid and tvid
                // and use the file name as their title, so each still gets a queued task with ids.
                if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(tvid)) {
                    DebugLog.log("TransferHelper", "aid and tvid is null");
                    aid = System.currentTimeMillis() + "";
                    tvid = aid;
                    title = fileName;
                }

                ParamBean bean = new ParamBean();
                bean.aid = aid;
                bean.tvid = tvid;
                bean.fileDir = fileDir;
                bean.fileName = fileName;
                bean.imgUrl = pic;
                bean.title = title;
                bean.subTitle = "";
                bean.fileSize = totalSize;
                bean.cid = 0;
                bean.clm = "";
                bean._v="";

                addTransferTask(bean);

            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return title;
    }

    @SuppressLint("WrongConstant")
    public static void startWelcomeActivity(Context context, String jsonInfo) {
        // setFlags replaces all flags, so it must come before addFlags; NEW_TASK is required
        // because the context may not be an activity.
        String packageName = context.getPackageName();
        ComponentName mActivityName = new ComponentName(packageName, "com.velreren.video.WelcomeActivity");
        Intent intent = null;
        try {
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("path", jsonInfo);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            intent.putExtras(bundle);
            intent.setComponent(mActivityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing welcome activity only shows the exception message as a toast; the caller
            // gets no signal.
            ToastHelper.show(context, e.getMessage());
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static boolean isDownloadServiceRunning(Context mContext) {
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, and a match is any short class name
        // containing the service's name.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(100)) {
            if (service.service.getShortClassName().contains("QiyiDownloadCenterService")) {
                return true;
            }
        }
        return false;
    }
    public static void addTransferTask(ParamBean bean) {
        DebugLog.log("TransferHelper", "enableDownloadMMV2:addTransferTask");
        DownloadModules.getDownloadServiceApi().addTransferDownloadTaskByParam(bean);
    }

    /**
     * When the service is not running, the runnable waits a fixed 5000 ms after the welcome
     * activity starts; new Handler() binds to the calling thread's looper, so this must be called
     * from a thread that has one.
     */
    public static void launchDownloadCenter(Context context, String jsonInfo) {
        QsvRunnable runnable = new QsvRunnable(context, jsonInfo);
        if (isDownloadServiceRunning(context)) {
            runnable.run();
        } else {
            startWelcomeActivity(context, jsonInfo);
            new Handler().postDelayed(runnable, 5000);
        }
    }

    /**
     * Returns "" for a null context or when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        if(context == null){
            return "";
        }
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return versionName;
    }
}

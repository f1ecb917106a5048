/*
 * Holds, in one process-wide instance, the listeners, callbacks and context of the share in
 * progress, and fans the outcome out when it ends. Callers set the platform, bean, listeners and
 * task id beforehand; a finish call or setResultStatus stores the result code and runs
 * dispatchResult. dispatchResult may report through ShareUtils, passes the result to both
 * delivers, notifies the ShareBean listener, the ShareParams listener with a string status and SDK
 * platform name, and the JS callback with a JSON payload, then may bring the saved task to the
 * front. The result listeners, JS callback and platform are cleared once used, so the next result
 * needs a fresh setup.
 */
package com.velreren.share.model;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.Callback;

/**
 * 分享结果中转类，保存各类分享监听，分享结束后将结果回调给ShareBean/ShareParams的监听及JS callback，
 * 并通过deliver进行上报
 */

public class ShareResultTransfer {
    private ShareParams.IOnShareResultListener sdkResultListener;
    private ShareParams.IOnDismissListener sdkDismissListener;
    private ShareParams.IOnShareItemClickListener sdkItemClickListener;
    private ShareBean.IonShareResultListener resultListener;
    private ShareBean.IOnDismissListener dismissListener;
    private ShareBean.IOnShareItemClickListener itemClickListener;
    private ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener;
    private ShareBean.IOnWrapperDismissListener wrapperDismissListener;
    private ShareBean.IBeforeShareCompleteShareBean beforeShareCompleteListener;


    //保存监听回调
    private Callback<Object> callback;
    private Callback<String> jsCallback;

    private String statExtra;
    private ShareBean shareBean;
    private String platform;
    /**
     * -1 means no task is recorded, and bringTaskToFront then does nothing.
     */
    private int taskId = -1;
    private String from;
    /**
     * When true, dispatchResult calls ShareUtils.sendPaopaoShareResult before the platform check,
     * so that report goes out even when the rest of the dispatch is skipped.
     */
    private boolean needReport;
    /**
     * 1 success, 2 failed, 3 cancel; setResultStatus stores -1 for any other status string.
     */
    private int resultCode;
    /**
     * Passed to the ShareBean result listener; it is separate from the extra string given to the
     * finish methods, which only reaches ShareDeliver3.
     */
    private String resultExJson;

    private Map<String, Object> extras;

    /**
     * Created eagerly, so every caller of getInstance shares the same listeners and state.
     */
    private static ShareResultTransfer instance = new ShareResultTransfer();

    private ShareResultTransfer() {
    }

    public static ShareResultTransfer getInstance() {
        return instance;
    }

    /**
     * Always asks dispatchResult to return to the saved task afterwards.
     */
    public void finishWithResult(int shareResult, String resultExJson) {
        finishWithResultAndBack(shareResult, true, resultExJson);
    }

    public void finishWithCode(int shareResult) {
        finishWithResult(shareResult, "");
    }

    public void setResultExJson(String json) {
        resultExJson = json;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Maps a status string to the numeric code and dispatches with back-to-stack on and an empty
     * extra; for example "cancel" gives 3, while "ok" gives -1, which the SDK listener then
     * receives as an empty status.
     */
    public void setResultStatus(String status) {
        int statusInt = -1;
        switch (status) {
            case "success":
                statusInt = 1;
                break;
            case "cancel":
                statusInt = 3;
                break;
            case "failed":
                statusInt = 2;
                break;
            default:
                break;
        }
        resultCode = statusInt;
        dispatchResult(true, "");
    }

    public ShareParams.IOnDismissListener getSdkDismissListener() {
        return sdkDismissListener;
    }

    public ShareParams.IOnShareItemClickListener getSdkItemClickListener() {
        return sdkItemClickListener;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public Callback<String> getJsCallback() {
        return jsCallback;
    }

    public ShareBean.IOnShareItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ShareBean.IonShareResultListener getResultListener() {
        return resultListener;
    }

    public ShareBean.IOnWrapperDismissListener getWrapperDismissListener() {
        return wrapperDismissListener;
    }

    /**
     * The back flag decides whether the task saved by setTaskId is moved to the front; exJson is
     * forwarded as the extra to ShareDeliver3.
     */
    public void finishWithResultAndBack(int shareResult, boolean back, String exJson) {
        resultCode = shareResult;
        dispatchResult(back, exJson);
    }

    public void setStatExtra(String statExtra) {
        this.statExtra = statExtra;
    }

    public ShareBean.IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public Callback<Object> getCallback() {
        return callback;
    }

    public ShareBean.IOnCustomizedShareItemClickListener getCustomizedItemClickListener() {
        return customizedItemClickListener;
    }

    public void setJsCallback(Callback<String> jsCallback) {
        this.jsCallback = jsCallback;
    }

    private void dispatchResult(boolean backToStack, String extra) {
        DebugProxy.log("ShareResultTransfer", "shareResultListener : " + resultListener
                + " transResult : " + resultCode + " sharePlstform is :" + platform
                + " resultExJson is " + resultExJson);

        if (needReport)
            ShareUtils.sendPaopaoShareResult(resultCode, platform, statExtra);

        // A missing platform ends the dispatch before any deliver or listener runs; since the
        // platform is set to null after a listener is notified, a second result for the same share
        // lands here and is dropped, with a toast when debug is on.
        if (TextUtils.isEmpty(platform)) {
            DebugProxy.log("ShareResultTransfer", "sharePlatfrom is null , so not trans result");
            if (DebugProxy.isDebugEnabled())
                ToastProxy.showToast(QyContext.getAppContext(), "debug拦截微信或微博二次回调");
            return;
        }

        // Kept in a local because the platform field is cleared once a listener is told, while the
        // SDK listener and the JS payload still need it.
        String sharePlatform = platform;
        // Both delivers receive the current bean before any listener runs, and the bean is only
        // cleared at the end of the dispatch.
        ShareDeliver3.deliverResult(getShareBean(), resultCode, platform, extra);
        ShareDeliver2.deliverResult(getShareBean(), resultCode);
        if (null != resultListener) {
            resultListener.onShareResult(resultCode, platform, resultExJson);
            resultListener = null;
            platform = null;
        }

        // The SDK listener gets the code back as a string (1 success, 3 cancel, 2 failed, anything
        // else empty) and the platform in SDK naming, so xlwb is reported as sina.
        if (null != sdkResultListener) {
            String result = "";
            switch (resultCode) {
                case 1:
                    result = "success";
                    break;
                case 3:
                    result = "cancel";
                    break;
                case 2:
                    result = "failed";
                    break;
            }
            sdkResultListener.onShareResult(result, ShareBeanConverter.mapPlatformToName(sharePlatform));
            sdkResultListener = null;
            platform = null;
        }

        // The JS callback receives a JSON string with share_result, platform, from and
        // back_to_stack, e.g. {"share_result":1,"platform":"wechat",...,"back_to_stack":true}; it
        // is cleared on success and in both catch branches, so it fires once per setup.
        if (null != getJsCallback()) {
            try {
                JSONObject obj = new JSONObject();
                obj.putOpt("share_result", resultCode);
                obj.putOpt("platform", sharePlatform);
                obj.putOpt("from", from);
                obj.putOpt("back_to_stack", backToStack);
                getJsCallback().onSuccess(obj.toString());
                DebugProxy.log("ShareResultTransfer", "callback success : " + obj.toString());
                setJsCallback(null);
            } catch (JSONException e) {
                DebugProxy.log("ShareResultTransfer", "callback failed : " + e.getMessage());
                getJsCallback().onFail("[callback failed] :" + e.getMessage());
                setJsCallback(null);
            } catch (NullPointerException e) {
                if (DebugLog.isDebug())
                    ToastProxy.showToast(QyContext.getAppContext(), "on success err : " + e.getMessage());
                DebugProxy.log("ShareResultTransfer", "callback failed : " + e.getMessage());
                setJsCallback(null);
            }

        }

        if (backToStack) {
            bringTaskToFront(taskId);
        }

        // Cleared on every dispatch that passes the platform check, unlike the dismiss and
        // item-click listeners, which stay set.
        shareBean = null;
        customizedItemClickListener = null;
    }

    @SuppressLint("MissingPermission")
    private void bringTaskToFront(int taskId) {
        // Needs a recorded task id and an application context from PingbackManager; the lint
        // suppression covers the permission check on moveTaskToFront.
        if (taskId != -1 && PingbackManager.getApplicationContext() != null) {
            ActivityManager am = (ActivityManager) PingbackManager.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.moveTaskToFront(taskId, 0);
            }
        }
    }

    public void setCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public void setResultListener(ShareBean.IonShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDismissListener(ShareBean.IOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setItemClickListener(ShareBean.IOnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCustomizedItemClickListener(ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener) {
        this.customizedItemClickListener = customizedItemClickListener;
    }

    /**
     * Wraps a string callback as the customized item listener, sending the item id as text, so
     * item 5 arrives as "5"; a listener that is already set wins and the callback is ignored, and
     * dispatchResult clears the listener after a result.
     */
    public void setCustomizedClickCallback(final Callback<String> customizedClickCallback) {
        if (customizedItemClickListener == null && customizedClickCallback != null) {
            customizedItemClickListener = new ShareBean.IOnCustomizedShareItemClickListener() {
                @Override
                public void onCustomizedShareItemClick(int itemId) {
                    customizedClickCallback.onSuccess("" + itemId);
                }
            };
        }
    }

    public ShareBean.IBeforeShareCompleteShareBean getBeforeShareCompleteListener() {
        return beforeShareCompleteListener;
    }

    public void setBeforeShareCompleteListener(ShareBean.IBeforeShareCompleteShareBean beforeShareCompleteListener) {
        this.beforeShareCompleteListener = beforeShareCompleteListener;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setWrapperDismissListener(ShareBean.IOnWrapperDismissListener wrapperDismissListener) {
        this.wrapperDismissListener = wrapperDismissListener;
    }

    public void setSdkResultListener(ShareParams.IOnShareResultListener sdkResultListener) {
        this.sdkResultListener = sdkResultListener;
    }

    public void setSdkDismissListener(ShareParams.IOnDismissListener sdkDismissListener) {
        this.sdkDismissListener = sdkDismissListener;
    }

    public void setSdkItemClickListener(ShareParams.IOnShareItemClickListener sdkItemClickListener) {
        this.sdkItemClickListener = sdkItemClickListener;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}

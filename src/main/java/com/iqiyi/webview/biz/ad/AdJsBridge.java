/*
 * Registers handlers for ad-related bridge actions on the shared JsBridgeRegistry, each keyed by
 * an action name taken from JsBridgeActions. When a page calls one of these actions, its handler
 * receives the activity, the web panel, the JSON params and a responder. Depending on the action,
 * a handler writes into the panel's CommonWebViewConfiguration, the KeyValueCache store or the
 * process-wide WebContainerConfig, shows UI, or answers through the responder. These actions are
 * registered only inside registerHandlers, and nothing here removes them.
 */
package com.iqiyi.webview.biz.ad;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.cons.JsBridgeActions;
import com.iqiyi.webcontainer.utils.FeedBackClickNotifier;
import com.iqiyi.webcontainer.utils.ActionCallback;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsResponder;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.biz.ad.download.KeyValueCache;
import com.iqiyi.webview.biz.ad.download.QYWebDownloadBussinessUtil;
import com.iqiyi.webview.biz.ad.view.AdDialog;
import com.velreren.baselib.utils.JsonObjectFactory;
import org.velreren.basecore.utils.StringUtils;
import app.webcontainer.ui.WebContainerConfig;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsBridge {

    /**
     * Wraps a data object and an integer status into an object with the keys data and result,
     * pairing the two lists by position. The set-track-data handler uses 1 when the fields were
     * applied and 0 when params were missing.
     */
    private static JSONObject buildResultJson(JSONObject data, int result) {

        return JsonObjectFactory.create(
                Arrays.asList("data", "result"),
                Arrays.<Object>asList(data, result)
        );

    }

    public static void registerHandlers() {

        // Records the app name in KeyValueCache.store, keyed by its URL. The page gets no
        // response.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getSaveAppNameAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                String appName;
                String appUrl;
                if (params != null) {
                    appName = params.optString("appName");
                    appUrl = params.optString("url");
                    // Both fields must be non-empty. optString returns an empty string for an
                    // absent key, so a call with only one of them is ignored silently.
                    if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(appUrl)) {
                        KeyValueCache.store.put(appUrl, appName);
                    }
                }
            }
        });

        // Returns the raw adExtrasInfo string from the panel's configuration, together with the
        // panel's H5 feedback info that AppInfoUI.init stores. Nothing is sent when the panel or
        // its configuration is null.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getAdExtrasInfoAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                Logger.info("AdJsBridge", " invoke : " + "JSBRIDGE_GET_ADEXTRASINFO");
                if (null != qyWebviewCorePanel && null != qyWebviewCorePanel.getWebViewConfiguration()) {
                    String adExtraInfo = null == qyWebviewCorePanel.getWebViewConfiguration().adExtrasInfo ? "" : qyWebviewCorePanel.getWebViewConfiguration().adExtrasInfo; // adExtraInfo可能传null，统一加一层空字符""。

                    JSONObject result = new JSONObject();
                    try {
                        result.put("adExtrasInfo", adExtraInfo);
                        result.put("h5FeedbackInfo", qyWebviewCorePanel.getH5FeedbackInfo());
                        // The reply goes out only after both puts succeed. On a JSONException the
                        // error is logged and the page gets no answer.
                        responder.respond(result, true);
                    } catch (JSONException e) {
                        Logger.info("AdJsBridge", e);
                    }
                }
            }
        });

        // Creates a new QYWebDownloadBussinessUtil for each call. It initialises the util with the
        // page's app data and the responder, then syncs its callback and the bottom button to the
        // status the page reported. Last, it hands the util to the panel's webDependent.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getDownloadAppAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                String appDownloadUrl = "";
                String url = "";
                String tunnelData = "";
                String appName = "";
                String appImageUrl = "";
                String appPackageName = "";
                // These are the defaults when params is null or a key is absent: status 0 and
                // isStimulateVideo 1. A bare call therefore passes the click check below and fires
                // the click callback.
                int currentStatus = 0;
                int isStimulateVideo = 1;
                if (null != params) {
                    appDownloadUrl = params.optString("appDownloadUrl", "");
                    url = params.optString("url", "");
                    tunnelData = params.optString("tunnelData", "");
                    appName = params.optString("appName", "");
                    appImageUrl = params.optString("appImageUrl", "");
                    appPackageName = params.optString("appPackageName", "");
                    currentStatus = params.optInt("currentStatus", 0);
                    isStimulateVideo = params.optInt("isStimulateVideo", 1);
                }

                QYWebDownloadBussinessUtil downloadBusinessUtil = new QYWebDownloadBussinessUtil();

                // The second URL argument is always passed as an empty string. The responder goes
                // to the util, so any reply comes from there rather than from this handler.
                downloadBusinessUtil.initDownload(activity, url, "", appDownloadUrl, tunnelData, appImageUrl,
                        appName, appPackageName, responder);
                // registerCallback and updateButtonState both receive the same reported status.
                downloadBusinessUtil.registerCallback(currentStatus);
                downloadBusinessUtil.updateButtonState(currentStatus, qyWebviewCorePanel.webDependent);
                // The click callback fires only when the status is not 100 and isStimulateVideo is
                // 1. For example, status 100 fires nothing, status 0 with isStimulateVideo 0 fires
                // nothing, and status 0 with default params fires once.
                if (currentStatus != 100) {
                    if (isStimulateVideo == 1) {
                        WebClickBtnCallbackHelper.getInstance().fireClick();
                    }
                }
                qyWebviewCorePanel.webDependent.setDownloadBusinessUtil(downloadBusinessUtil);
            }
        });
        /**
         * 浮层提示
         */
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getShowTipsAction(), new JsBridgeRegistry.Handler() {
            // Shows an AdDialog with a fixed title and a single button that dismisses it. The
            // message and the highlight text come from params, and the highlight is drawn in
            // #EA2D2D. Null params give an empty message and an empty highlight.
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                String message = "";
                String highlight = "";
                if (null != params) {
                    message = params.optString("message", "");
                    highlight = params.optString("highlight", "");
                }

                AdDialog.Builder builder = new AdDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setHighlight(highlight, "#EA2D2D");
                builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The page receives no response, whether or not the user dismisses the dialog.
                builder.create().show();
            }
        });
        // Asks the panel to dismiss its dialog, then logs the panel under the QYWebDependent tag.
        // Params are ignored and no reply is sent.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getCloseDialogAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                qyWebviewCorePanel.dissmissDialog();
                Logger.info("QYWebDependent", "JSBRIDGE_CLOSE_DIALOG   " + qyWebviewCorePanel);
            }
        });

        // Sets the process-wide ready flag on WebContainerConfig to true. AppInfoUI.showAppInfo
        // sets the same flag when showType is 0, and nothing in this document sets it back to
        // false.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getSetReadyAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                WebContainerConfig.getInstance().setReady(true);
            }
        });

        // Notifies every observer of FeedBackClickNotifier with RESULT_NONE. Params are ignored.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getFeedbackClickAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                FeedBackClickNotifier.getInstance().notifyObservers(ActionCallback.RESULT_NONE);
            }
        });

        // Copies four tracking fields from params into the panel's configuration and replies with
        // result 1. Absent keys are written as empty strings, overwriting earlier values. With
        // null params nothing changes and the reply carries result 0.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getSetTrackDataAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {

                if (params != null) {
                    String tunnelData = params.optString("tunnelData", "");
                    String appName = params.optString("appName", "");
                    String appImageUrl = params.optString("appImageUrl", "");
                    String appPackageName = params.optString("appPackageName", "");
                    // When params are present but the panel is null, nothing is written and no
                    // reply is sent.
                    if (null != qyWebviewCorePanel) {
                        CommonWebViewConfiguration configuration = qyWebviewCorePanel.getWebViewConfiguration();
                        configuration.tunnelData = tunnelData;
                        configuration.appName = appName;
                        configuration.appImageUrl = appImageUrl;
                        configuration.appPackageName = appPackageName;
                        Logger.info("AdJsBridge", "H5 SET_TRACK_DATA，tunnelData = " + tunnelData, ",appName = " + appName + ",appImageUrl= " + appImageUrl, "appPackageName= ", appPackageName);
                        responder.respond(buildResultJson(new JSONObject(), 1), true);
                    }
                } else {
                    responder.respond(buildResultJson(new JSONObject(), 0), true);
                }
            }
        });

        // Forwards to the page callback stored on WebContainerConfig, if one is set. Without a
        // callback the action does nothing.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getCloseAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                if (WebContainerConfig.getInstance().getPageCallback() != null) {
                    WebContainerConfig.getInstance().getPageCallback().onClose();
                }
            }
        });
        // Uses the same pattern as the close action but calls onOpen.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getOpenAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                if (WebContainerConfig.getInstance().getPageCallback() != null) {
                    WebContainerConfig.getInstance().getPageCallback().onOpen();
                }
            }
        });

        // Fires the shared click callback every time. The download handler, by contrast, fires it
        // only after checking the status and isStimulateVideo.
        JsBridgeRegistry.getInstance().register(JsBridgeActions.getInstance().getFireClickAction(), new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, JsResponder responder) {
                WebClickBtnCallbackHelper.getInstance().fireClick();
            }
        });
    }
}

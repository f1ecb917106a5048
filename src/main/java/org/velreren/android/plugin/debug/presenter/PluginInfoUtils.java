/*
 * Gathers plugin debugging snapshots into labelled text sections and posts them as JSON to a
 * remote log-collection endpoint. getPluginInfo builds one string per section from
 * DebugPluginInfoHelper. sendToTracker joins such a list through buildFeedbackMessage, puts a
 * title in front, wraps the text with app and device metadata and POSTs it. It then shows a
 * success or failure toast on the main thread. getPluginFeedbackInfo hands the work to
 * PluginDebugInfoGenerator, and the class keeps no state of its own.
 */
package org.velreren.android.plugin.debug.presenter;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.plugin.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.debug.model.DebugPluginInfoHelper;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginInfoUtils {

    /**
     * Returns ten sections in a fixed order. Each entry is a label, a newline and then the
     * helper's output, and the ping result is rendered through toJSON.
     */
    public static ArrayList<String> getPluginInfo() {
        ArrayList<String> pluginDebugInfo = new ArrayList<>();
        pluginDebugInfo.add( " 设备信息：\n" + DebugPluginInfoHelper.getCurrentDeviceInfo());
        pluginDebugInfo.add(" 请求Url：\n" + DebugPluginInfoHelper.getPluginRequestUrl());
        pluginDebugInfo.add(" 插件列表：\n" + DebugPluginInfoHelper.getPluginList());
        pluginDebugInfo.add( " 插件状态: \n" + DebugPluginInfoHelper.getAllPluginState());
        pluginDebugInfo.add(" 插件APK下载地址,域名Ping信息: \n" + DebugPluginInfoHelper.getPingResult().toJSON());
        pluginDebugInfo.add( " 插件下载状态：\n" + DebugPluginInfoHelper.getPluginDownloadState());
        pluginDebugInfo.add( " 插件安装状态：\n" + DebugPluginInfoHelper.getPluginInstallState());
        pluginDebugInfo.add( " 插件跳转信息：\n" + DebugPluginInfoHelper.getPluginJumpInfo());
        pluginDebugInfo.add( " 插件启动信息：\n" + DebugPluginInfoHelper.getRunningPluginInfo());
        pluginDebugInfo.add( " 插件中心栈：\n" + DebugPluginInfoHelper.getPluginStack());
        return pluginDebugInfo;
    }

    public static String getPluginFeedbackInfo(@Nullable String versionTag) {
        // versionTag may be null and is passed through unchanged to the generator.
        return new PluginDebugInfoGenerator(versionTag).generate();
    }

    public static void sendToTracker(String type, String buildType, ArrayList<String> pluginDebugInfo, String extraTitle) {
        String log = buildFeedbackMessage(pluginDebugInfo);
        // A null list becomes the literal "null" and is still sent, but an empty list yields "",
        // so no request is built. For example, an empty list gives "", isEmpty is true and nothing
        // is posted.
        if (!TextUtils.isEmpty(log)) {
            log = extraTitle + "\n" + log;
            Request<String> request = new Request.Builder<String>()
                    .url("https://tracker.example/naja/log/collect_log").method(Request.Method.POST).maxRetry(1)
                    .build(String.class);

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("_bizType", "android_baseline_app");
                jsonBody.put("type", type);
                jsonBody.put("log_content", log);
                jsonBody.put("build_type", buildType);
                jsonBody.put("build_time", "");
                jsonBody.put("app_version", QyContext.getClientVersion(QyContext.sAppContext));
                jsonBody.put("os_version", Build.VERSION.RELEASE);
                jsonBody.put("device_info", DeviceUtil.getUserAgentInfo());
                jsonBody.put("device_id", QyContext.getQiyiId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            request.setBodyContentType("application/json");
            request.setJsonBody(jsonBody.toString());
            request.sendRequest(new IHttpCallback<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a JSON reply whose "code" is "A00000" counts as success. Any other
                        // code is logged raw, and an unparsable reply only prints a trace, with no
                        // toast.
                        if ("A00000".equals(json.getString("code"))) {
                            PluginDebugLog.log("plugin", "Sending debug info to Tracker success!");
                            // Posting through a main-looper Handler shows the toast on the UI
                            // thread, whatever thread delivers the callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.defaultToast(QyContext.sAppContext, QyContext.sAppContext.getResources()
                                            .getString(R.string.plugin_feedback_send_success));
                                }
                            });
                        } else {
                            PluginDebugLog.log("plugin", response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    // The failure toast is also posted to the main thread. No further retry
                    // happens here beyond the maxRetry(1) set on the request.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.defaultToast(QyContext.sAppContext, QyContext.sAppContext.getResources()
                                    .getString(R.string.plugin_feedback_send_fail));
                        }
                    });
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Appends a newline after every message, so ["a", "b"] gives "a\nb\n". A null list gives
     * "null" and an empty list gives "".
     */
    public static String buildFeedbackMessage(ArrayList<String> msgs) {
        String s;
        if (msgs == null) {
            s = "null";
        } else {
            StringBuilder buf = new StringBuilder();
            for (String msg: msgs) {
                buf.append(msg).append("\n");
            }
            s = buf.toString();
        }
        return s;
    }
}

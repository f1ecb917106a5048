package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.os.Message;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IM's uploads to its API server ("api" in the settings' hosts), under the business's path
 * https://host/apis/business/: pingbacks, log errors and log files. Each blocks: the callers run
 * them on the SDK's worker. A request counts as done when the server answers 200 with JSON.
 */
public final class HCHttpActions {

    private HCHttpActions() {
    }

    private static String apiUrl(String path) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        String business = config.getBusiness() == null ? "" : config.getBusiness().toLowerCase(Locale.getDefault());
        return "https://" + config.getHostMap().get("api") + "/apis/" + business + "/" + path;
    }

    public static boolean uploadPingback(JSONArray pingbacks) {
        return uploadPingback(pingbacks.toString());
    }

    public static boolean uploadPingback(String json) {
        return HttpUtils.performPostJsonRequest(apiUrl("pingback"), new Bundle(), json) != null;
    }

    public static boolean uploadLogError(String msg) {
        Bundle params = new Bundle();
        params.putString("msg", msg);
        return HttpUtils.performPostRequest(apiUrl("log/error"), params) != null;
    }

    /** The log file's text; the answer's what is 200 when uploaded, else -1 with the reason as obj. */
    public static Message uploadLogInfo(File file) {
        Message result = Message.obtain();
        String text = readText(file);
        if (text == null) {
            result.what = -1;
            result.obj = "File read failed.";
            return result;
        }
        Bundle params = new Bundle();
        params.putString("name", file.getName());
        params.putString("content", text);
        JSONObject answer = HttpUtils.performPostRequest(apiUrl("log/upload"), params);
        result.what = answer != null ? 200 : -1;
        result.obj = answer != null ? answer.toString() : "No answer from the log server.";
        return result;
    }

    private static String readText(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            L.e("HCHttpActions", "readText " + file, e);
            return null;
        } finally {
            CodeUtils.closeStream(in);
        }
    }
}

/*
 * Holds the state of an action request and turns its JSON reply into an ActionResult. parseResult
 * builds the result, and postResult hands it to a ResultRunnable on a main-looper handler. From
 * there openUrl opens the returned URL, either through the plugin opener or as a web page, and
 * reports finish or fail to Listener.
 */
package com.iqiyi.vipact.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.WebUtil;
import com.iqiyi.vipact.util.JsonMapConverter;

import java.util.Map;

import org.json.JSONObject;

public class ActBenefitRequest2 {
    Context context;
    /**
     * ResultRunnable sends the extra pingback "36" only when type is 1.
     */
    int type;
    /**
     * page and area fill rpage and r_area in the pingback map when the server leaves them empty.
     */
    String page;
    private Handler handler = new Handler(Looper.getMainLooper());
    String area;

    public static class ActionResult {
        public String code;
        public String message;
        public Map<String, String> pingBack;
        public String url;
        public int toastType;
    }

    /**
     * Returns null only for a null response. Any other code yields a result carrying just code and
     * message, and A00000 with a data object also fills url, toastType and pingBack. For example,
     * pingBack {"rseat":"x"} with page "P" and an empty area becomes {"rseat":"x","rpage":"P"}.
     */
    static ActionResult parseResult(JSONObject response, String page, String area) {
        if (response == null) return null;
        ActionResult result = new ActionResult();
        String code = response.optString("code");
        result.code = code;
        result.message = response.optString("msg");
        Log2.logInfo("ActBenefitRequest2", "action code=", code);
        if ("A00000".equals(code)) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                data.optInt("status");
                result.url = data.optString("url");
                int redirectType = data.optInt("redirectType");
                result.toastType = data.optInt("toastType"); // 0不弹 1弹框
                result.pingBack = JsonMapConverter.jsonToMap(data.optJSONObject("pingBack"));

                // The defaults are added only when a map came back from the conversion.
                if (result.pingBack != null) {
                    String rseat = result.pingBack.get("rseat");
                    if (StringUtils2.isEmpty(result.pingBack.get("rpage")) && !StringUtils2.isEmpty(page)) {
                        result.pingBack.put("rpage", page);
                    }
                    if (StringUtils2.isEmpty(result.pingBack.get("r_area")) && !StringUtils2.isEmpty(area)) {
                        result.pingBack.put("r_area", area);
                    }
                }

            }
        }
        return result;
    }

    /**
     * A null result is allowed here; ResultRunnable treats it as failure.
     */
    final void postResult(final ActionResult result) {
        handler.post(new ResultRunnable(this, result));
    }

    Listener listener;
    public interface Listener {
        void onFinish();
        void onFail();
        void onPingBack(Map<String, String> pingBack);
    }

    final void openUrl(String url, String msg) {
        Log2.logInfo("ActBenefitRequest2", "toH5 url=", String.valueOf(url), ", msg=", String.valueOf(msg));
        // An empty URL shows a generic error toast and calls onFail, and msg does not change the
        // toast text.
        if (!TextUtils.isEmpty(url)) {
            // 链接中同时含有 "{" 和 biz_id 时按带参方式打开
            if (url.contains("{") && url.contains("biz_id")){
                ApiConfig.openPlugin(context, url, "");
            } else {
                WebUtil.openUrl(context, url);
            }
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            if (TextUtils.isEmpty(msg)) {

            }
            ToastUtil.showToastText(context, "出错了");
            if (listener != null) {
                listener.onFail();
            }
        }
    }
}

package com.velreren.qytraffic.unicom.status;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.DebugUtil;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.directflow.FlowConfig;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.order.CmccProductModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Unicom package order flow: the user's pseudo code is asked for first, then the order it
 * names; each step is reported (stage 0 sent, 1 answered well, 2 answered with an error, -1
 * failed). An error filter, once applied, holds further pseudo-code requests for one request
 * interval. The order answer: {"code":0,"data":{"usermob":..,"status":1,"fakeId":..,...},
 * "params":{..}}.
 */
public abstract class UnicomReportLogger {
    static final String PSEUDO_CODE_URL = "https://traffic-api.example/carrier/2.0/unicom/pseudo_code";
    static final String ORDER_URL = "https://traffic-api.example/carrier/2.0/unicom/order_query";
    private static final String SP = "qy_traffic_plugin_sp";

    public static void report(int stage, String response, String from, String type, String giftFrom, String localIp) {
        String line = "unicom report stage:" + stage + " from:" + from + " type:" + type + " gift:" + giftFrom
                + (TextUtils.isEmpty(localIp) ? "" : " ip:" + localIp) + " response:" + response;
        FlowLog.log("SettingFlow_base_unicom", line);
        RecLog.addLog(line);
    }

    public abstract void saveStatus(Context context, String job, WoFlowStatus status);

    /** Whether the error filter with this code is switched on in the config. */
    public boolean isFilterEnabled(Context context, int code) {
        return "1".equals(FlowConfig.getConfigValue(context, "key_traffic_unicom_filter_" + code));
    }

    public void applyFilter(Context context, int code) {
        SharedPrefUtil.putLong(context, "unicom_filter_time", System.currentTimeMillis(), SP);
        RecLog.addLog("unicom filter applied: " + code);
    }

    public boolean canRequestPseudoCode(Context context, int type) {
        long filtered = SharedPrefUtil.getLong(context, "unicom_filter_time", 0L, SP);
        return filtered <= 0 || Math.abs(System.currentTimeMillis() - filtered) > FlowConfig.getRequestInterval(context) * 60000L;
    }

    /** Asks for the user's pseudo code ({"code":0,"data":{"code":..}}), then for its order. */
    public void requestPseudoCode(final Context context, final int type) {
        if (context == null) {
            return;
        }
        report(0, "", "pseudo", String.valueOf(type), "", "");
        HttpClient.getInstance().request(url(PSEUDO_CODE_URL, type), new IStringHttpCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = parse(response);
                JSONObject data = object == null ? null : object.optJSONObject("data");
                String code = data == null ? "" : data.optString("code");
                if (object == null || object.optInt("code", -1) != 0 || TextUtils.isEmpty(code)) {
                    report(2, response, "pseudo", String.valueOf(type), "", "");
                    return;
                }
                report(1, response, "pseudo", String.valueOf(type), "", "");
                AppContextHolder.setUnicomPseudoCode(code);
                requestOrderStatus(code, context, type);
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                report(-1, errorCode + ";" + errorMsg, "pseudo", String.valueOf(type), "", "");
            }
        });
    }

    public void requestOrderStatus(String pseudoCode, final Context context, final int type) {
        if (context == null || TextUtils.isEmpty(pseudoCode)) {
            return;
        }
        report(0, "", "order", String.valueOf(type), "", "");
        HttpClient.getInstance().request(url(ORDER_URL, type) + "&code=" + pseudoCode, new IStringHttpCallback() {
            @Override
            public void onSuccess(String response) {
                WoFlowStatus status = parseWoFlowStatus(response);
                JSONObject object = parse(response);
                if (status == null || object == null || object.optInt("code", -1) != 0) {
                    report(2, response, "order", String.valueOf(type), "", "");
                    return;
                }
                report(1, response, "order", String.valueOf(type), "", "");
                JSONObject data = object.optJSONObject("data");
                String userId = data == null ? "" : data.optString("usermob");
                FileStorage.write(userId, FileStorage.getFile(context, "content_cache", "file_key_wo_flow_user_id").getPath());
                AppContextHolder.setUserId(userId);
                if (data != null && !TextUtils.isEmpty(data.optString("fakeId"))) {
                    AppContextHolder.setCuccFakeId(data.optString("fakeId"));
                }
                saveStatus(context, response, status);
                TrafficManager.notifyStatusChanged(context);
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                report(-1, errorCode + ";" + errorMsg, "order", String.valueOf(type), "", "");
            }
        });
    }

    private static String url(String base, int type) {
        StringBuffer sb = new StringBuffer(base).append("?type=").append(type);
        DebugUtil.appendCommonParams(sb);
        return sb.toString();
    }

    /** The user id the last order answer gave; "" when none. */
    public String getUserId(Context context) {
        return FileStorage.readFile(FileStorage.getFile(context, "content_cache", "file_key_wo_flow_user_id"), "");
    }

    /** The JSON object of a stored or received answer; null when empty or not JSON. */
    public static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            ExceptionReporter.report(e);
            return null;
        }
    }

    /** The status an order answer describes; null for an empty or unreadable answer. */
    protected WoFlowStatus parseWoFlowStatus(String json) {
        JSONObject object = parse(json);
        if (object == null) {
            return null;
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        WoFlowStatus status = new WoFlowStatus();
        status.setUsermob(data.optString("usermob"));
        status.setCpid(data.optString("cpid"));
        status.setSpid(data.optString("spid"));
        status.setType(data.optString("type"));
        status.setOrderTime(data.optString("ordertime"));
        status.setCancelTime(data.optString("canceltime"));
        status.setEndTime(data.optString("endtime"));
        status.setChannelCode(data.optString("channelcode"));
        status.setProvince(data.optString("province"));
        status.setArea(data.optString("area"));
        status.setOrder(data.optString("order"));
        status.setOrderType(data.optString("ordertype", "-1"));
        status.setVideoId(data.optString("videoid"));
        status.setExpire(data.optInt("expire", -1));
        status.setShowEntry(data.optInt("showentry", -1));
        status.setStatus(data.optInt("status", -1));
        status.setFakeId(data.optString("fakeId"));
        status.setParamsModel(CmccProductModel.parse(object.optJSONObject("params")));
        return status;
    }
}

package com.velreren.qytraffic.ctcc;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.DebugUtil;
import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.feedback.CtccFeedback;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.order.CmccProductModel;
import com.velreren.qytraffic.unicom.status.UnicomReportLogger;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * China Telecom's free-data order. The order service answers {"code":0,"data":{"status":1,
 * "userId":..,"mealCode":..,"mealType":..,"leftPercent":..},"params":{..}}; the answer is kept
 * in "ctcc_flow_new_order_status", the user id ("bid") answer in "ctcc_flow_bid". A query that
 * finds no order is counted per month (time, count, month) in the SDK's preferences.
 */
public class CtccFlowManager {
    static final String ORDER_URL = "https://traffic-api.example/carrier/2.0/ctcc/order_query";
    static final String PERCENT_URL = "https://traffic-api.example/carrier/2.0/ctcc/left_query";
    private static final String FILE_STATUS = "ctcc_flow_new_order_status";
    private static final String FILE_BID = "ctcc_flow_bid";
    private static final String SP = "qy_traffic_plugin_sp";
    private static final int LOW_QUOTA_PERCENT = 10;

    private static final CtccFlowManager INSTANCE = new CtccFlowManager();

    private JSONObject status;
    private boolean loaded;
    private volatile boolean orderRequestDone;
    private volatile int leftPercent = 100;

    public static CtccFlowManager getInstance() {
        return INSTANCE;
    }

    public void requestOrderStatus(final Context context, final int from) {
        if (context == null) {
            return;
        }
        StringBuffer sb = new StringBuffer(ORDER_URL).append("?from=").append(from);
        DebugUtil.appendCommonParams(sb);
        final String url = sb.toString();
        HttpClient.getInstance().request(url, new IStringHttpCallback() {
            @Override
            public void onSuccess(String response) {
                orderRequestDone = true;
                RecLog.writeLog("%request% ctcc order: " + url, response);
                CtccFeedback.getInstance().saveLastResponse(context, response, String.valueOf(System.currentTimeMillis()), from);
                onResponse(context, response);
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                RecLog.writeLog("%request% ctcc order: " + url, errorCode + ";" + errorMsg);
            }
        });
    }

    /** Asks how much of the plan's data is left ({"code":0,"data":{"leftPercent":..}}). */
    public void requestTrafficPercent(Context context) {
        if (context == null || !hasCtccOrder(context)) {
            return;
        }
        HttpClient.getInstance().request(PERCENT_URL, new IStringHttpCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = UnicomReportLogger.parse(response);
                JSONObject data = object == null ? null : object.optJSONObject("data");
                if (data != null && object.optInt("code", -1) == 0) {
                    leftPercent = data.optInt("leftPercent", leftPercent);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                RecLog.writeLog("%request% ctcc left: " + errorCode + ";" + errorMsg);
            }
        });
    }

    synchronized void onResponse(Context context, String response) {
        JSONObject object = UnicomReportLogger.parse(response);
        if (object == null || object.optInt("code", -1) != 0) {
            return;
        }
        status = object;
        loaded = true;
        FileStorage.write(response, FileStorage.getFile(context, "content_cache", FILE_STATUS).getPath());
        JSONObject data = data(context);
        String userId = data.optString("userId");
        if (!TextUtils.isEmpty(userId)) {
            AppContextHolder.setCtccFakeId(userId);
            FileStorage.write(response, FileStorage.getFile(context, "content_cache", FILE_BID).getPath());
        }
        if (data.has("leftPercent")) {
            leftPercent = data.optInt("leftPercent");
        }
        if (data.optInt("status") != 1) {
            countNoFlowRequest(context);
        }
        TrafficManager.notifyStatusChanged(context);
    }

    private void countNoFlowRequest(Context context) {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int times = getNoFlowRequestMonth(context) == month ? getNoFlowRequestTimes(context) + 1 : 1;
        SharedPrefUtil.putLong(context, "ctcc_no_flow_ts", System.currentTimeMillis(), SP);
        SharedPrefUtil.putLong(context, "ctcc_no_flow_times", times, SP);
        SharedPrefUtil.putLong(context, "ctcc_no_flow_month", month, SP);
    }

    private synchronized JSONObject data(Context context) {
        if (!loaded && context != null) {
            loaded = true;
            status = UnicomReportLogger.parse(FileStorage.readFile(FileStorage.getFile(context, "content_cache", FILE_STATUS), null));
        }
        JSONObject data = status == null ? null : status.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public boolean isOrderRequestDone() {
        return orderRequestDone;
    }

    /** The ordered product; null without an order of status 1. */
    public CmccProductModel getOrder() {
        JSONObject data = data(AppContextHolder.getContext());
        if (data.optInt("status") != 1 || status == null) {
            return null;
        }
        CmccProductModel model = CmccProductModel.parse(status.optJSONObject("params"));
        if (model != null) {
            model.setStatus(1);
        }
        return model;
    }

    /** An older package (meal) the answer names by its code, without a product model. */
    public boolean hasActiveMeal() {
        return getActiveMealCode() > 0;
    }

    public int getActiveMealCode() {
        return data(AppContextHolder.getContext()).optInt("mealCode");
    }

    public int getActiveMealType() {
        return data(AppContextHolder.getContext()).optInt("mealType");
    }

    public boolean hasCtccOrder(Context context) {
        data(context);
        return CmccProductModel.isValid(getOrder()) || hasActiveMeal();
    }

    public boolean isLeftQuotaLow() {
        return leftPercent < LOW_QUOTA_PERCENT;
    }

    public boolean isReminderExhausted(Context context) {
        return leftPercent <= 0;
    }

    public String getMealParams(Context context) {
        CmccProductModel model = getOrder();
        return model != null ? model.toString() : "meal:" + getActiveMealCode() + "/" + getActiveMealType();
    }

    public String getUserId(Context context) {
        return data(context).optString("userId");
    }

    /** The stored user id ("bid") answer; "" when none. */
    public String loadBidResponse(Context context) {
        return FileStorage.readFile(FileStorage.getFile(context, "content_cache", FILE_BID), "");
    }

    public long getNoFlowRequestTs(Context context) {
        return SharedPrefUtil.getLong(context, "ctcc_no_flow_ts", 0L, SP);
    }

    public int getNoFlowRequestTimes(Context context) {
        return (int) SharedPrefUtil.getLong(context, "ctcc_no_flow_times", 0L, SP);
    }

    public int getNoFlowRequestMonth(Context context) {
        return (int) SharedPrefUtil.getLong(context, "ctcc_no_flow_month", 0L, SP);
    }

    public synchronized void clearCache(Context context, String from) {
        status = null;
        loaded = true;
        leftPercent = 100;
        AppContextHolder.setCtccFakeId("");
        if (context != null) {
            FileStorage.write("", FileStorage.getFile(context, "content_cache", FILE_STATUS).getPath());
            FileStorage.write("", FileStorage.getFile(context, "content_cache", FILE_BID).getPath());
        }
        RecLog.writeLog("%clear% ctcc from " + from);
    }
}

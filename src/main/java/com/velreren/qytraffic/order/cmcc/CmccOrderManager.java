package com.velreren.qytraffic.order.cmcc;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.DebugUtil;
import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.feedback.CmccFeedback;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.order.CmccProductModel;
import com.velreren.qytraffic.unicom.status.UnicomReportLogger;

import org.json.JSONObject;

/**
 * China Mobile's free-data order: asks the order service for it (by the network's identity or
 * by the user's pseudo code), keeps the answer in the "cmcc_flow_new_order_status" file and
 * answers from it. The answer: {"code":0,"data":{"status":1,"fakeId":..,"productId":..,
 * "product":..,"tip":..,"leftPercent":..},"params":{"specCode":..,"typeCode":..,"vvCode":..}}.
 */
public class CmccOrderManager {
    static final String ORDER_URL = "https://traffic-api.example/carrier/2.0/cmcc/order_query";
    private static final String FILE_STATUS = "cmcc_flow_new_order_status";
    private static final String FILE_OLD_STATUS = "cmcc_flow_status";
    private static final String FILE_USER = "cmcc_flow";
    /** Under this share of data left (percent), the plan counts as low. */
    private static final int LOW_QUOTA_PERCENT = 10;

    private static final CmccOrderManager INSTANCE = new CmccOrderManager();

    private JSONObject status;
    private boolean loaded;

    public static CmccOrderManager getInstance() {
        return INSTANCE;
    }

    /** Asks by the mobile network's identity; from says why (launch, SIM check, ...). */
    public void requestOrderStatus(Context context, int from) {
        request(context, ORDER_URL + "?from=" + from);
    }

    /** Asks for the order of the user that the pseudo code names. */
    public void requestOrderStatus(String pseudoCode, Context context) {
        if (TextUtils.isEmpty(pseudoCode)) {
            return;
        }
        request(context, ORDER_URL + "?code=" + pseudoCode);
    }

    /** Asks again the way the last known answer was got. */
    public void refreshStatus(Context context) {
        String code = AppContextHolder.getCmccPseudoCode();
        if (TextUtils.isEmpty(code)) {
            requestOrderStatus(context, 0);
        } else {
            requestOrderStatus(code, context);
        }
    }

    private void request(final Context context, String url) {
        if (context == null) {
            return;
        }
        StringBuffer sb = new StringBuffer(url);
        DebugUtil.appendCommonParams(sb);
        final String finalUrl = sb.toString();
        HttpClient.getInstance().request(finalUrl, new IStringHttpCallback() {
            @Override
            public void onSuccess(String response) {
                RecLog.writeLog("%request% cmcc order: " + finalUrl, response);
                CmccFeedback.getInstance().saveLastResponse(context, response);
                onResponse(context, response);
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                RecLog.writeLog("%request% cmcc order: " + finalUrl, errorCode + ";" + errorMsg);
            }
        });
    }

    /** Keeps an answer whose code is 0; others leave the known order as it is. */
    synchronized void onResponse(Context context, String response) {
        JSONObject object = UnicomReportLogger.parse(response);
        if (object == null || object.optInt("code", -1) != 0) {
            return;
        }
        status = object;
        loaded = true;
        FileStorage.write(response, FileStorage.getFile(context, "content_cache", FILE_STATUS).getPath());
        String fakeId = data().optString("fakeId");
        if (!TextUtils.isEmpty(fakeId)) {
            AppContextHolder.setCmccFakeId(fakeId);
            FileStorage.write(fakeId, FileStorage.getFile(context, "content_cache", FILE_USER).getPath());
        }
        FlowLog.log("SettingFlow_cmcc", "order status: ", response);
        TrafficManager.notifyStatusChanged(context);
    }

    private synchronized JSONObject status(Context context) {
        if (!loaded && context != null) {
            loaded = true;
            status = UnicomReportLogger.parse(FileStorage.readFile(FileStorage.getFile(context, "content_cache", FILE_STATUS), null));
            String fakeId = FileStorage.readFile(FileStorage.getFile(context, "content_cache", FILE_USER), "");
            if (!TextUtils.isEmpty(fakeId) && TextUtils.isEmpty(AppContextHolder.getCmccFakeId())) {
                AppContextHolder.setCmccFakeId(fakeId);
            }
        }
        return status;
    }

    private JSONObject data(Context context) {
        JSONObject object = status(context);
        JSONObject data = object == null ? null : object.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private JSONObject data() {
        return data(AppContextHolder.getContext());
    }

    /** The ordered product; null when there is no order with status 1. */
    public CmccProductModel getProductModel() {
        JSONObject object = status(AppContextHolder.getContext());
        if (object == null || data().optInt("status") != 1) {
            return null;
        }
        CmccProductModel model = CmccProductModel.parse(object.optJSONObject("params"));
        if (model != null) {
            model.setStatus(1);
        }
        return model;
    }

    /** Whether the older status answer ("cmcc_flow_status") says ordered. */
    public boolean hasOldOrderStatus(Context context) {
        JSONObject old = UnicomReportLogger.parse(FileStorage.readFile(FileStorage.getFile(context, "content_cache", FILE_OLD_STATUS), null));
        return old != null && old.optInt("status") == 1;
    }

    public boolean hasOrder(Context context) {
        status(context);
        return CmccProductModel.isValid(getProductModel()) || hasOldOrderStatus(context);
    }

    public boolean isOrderValid(Context context) {
        return hasOrder(context);
    }

    /** Percent of the plan's data left; 100 when the answer does not say. */
    public int getLeftPercent(Context context) {
        return data(context).optInt("leftPercent", 100);
    }

    public boolean isLeftQuotaLow() {
        return getLeftPercent(AppContextHolder.getContext()) < LOW_QUOTA_PERCENT;
    }

    /** Whether the plan's data is used up. */
    public boolean isReminderExhausted(Context context) {
        return getLeftPercent(context) <= 0;
    }

    public String getProductId(Context context) {
        return data(context).optString("productId");
    }

    public String getProduct(Context context) {
        return data(context).optString("product");
    }

    public String getTip(Context context) {
        return data(context).optString("tip");
    }

    /** The left share as kept with the answer, for the feedback report. */
    public String getSpValue(Context context) {
        return String.valueOf(getLeftPercent(context));
    }

    /** The free-data business the order covers, for the feedback report. */
    public String getFreeFlowBiz(Context context) {
        CmccProductModel model = getProductModel();
        return model == null ? "" : getProduct(context) + "(" + model.getSpecCode() + ")";
    }

    /** The login pingback's type code of the order; 0 without one. */
    public int getInitType(Context context) {
        return toInt(getProductModel() == null ? null : getProductModel().getTypeCode());
    }

    public int getPlayerVVCount(Context context) {
        return toInt(getProductModel() == null ? null : getProductModel().getVVCode());
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized void clearCache(Context context, String from) {
        status = null;
        loaded = true;
        AppContextHolder.setCmccFakeId("");
        if (context != null) {
            FileStorage.write("", FileStorage.getFile(context, "content_cache", FILE_STATUS).getPath());
            FileStorage.write("", FileStorage.getFile(context, "content_cache", FILE_OLD_STATUS).getPath());
            FileStorage.write("", FileStorage.getFile(context, "content_cache", FILE_USER).getPath());
        }
        RecLog.writeLog("%clear% cmcc from " + from);
    }
}

package com.velreren.qytraffic.unicom.status;

import android.content.Context;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.DebugUtil;
import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.order.CmccProductModel;

import org.json.JSONObject;

/**
 * The Unicom card plan (a card whose plan includes free data): asked for by the network's
 * identity, answered {"code":0,"data":{"status":1,"phone":..},"params":{..}}, kept in its file.
 */
public class CardOrderManager {
    private static final CardOrderManager INSTANCE = new CardOrderManager("unicom_card_status",
            "https://traffic-api.example/carrier/2.0/unicom/card_query");

    private final String fileName;
    private final String orderUrl;
    private JSONObject status;
    private boolean loaded;

    CardOrderManager(String fileName, String orderUrl) {
        this.fileName = fileName;
        this.orderUrl = orderUrl;
    }

    public static CardOrderManager getInstance() {
        return INSTANCE;
    }

    public void requestOrderStatus(final Context context, int from) {
        if (context == null) {
            return;
        }
        StringBuffer sb = new StringBuffer(orderUrl).append("?from=").append(from);
        DebugUtil.appendCommonParams(sb);
        final String url = sb.toString();
        HttpClient.getInstance().request(url, new IStringHttpCallback() {
            @Override
            public void onSuccess(String response) {
                RecLog.writeLog("%request% " + url, response);
                JSONObject object = UnicomReportLogger.parse(response);
                if (object != null && object.optInt("code", -1) == 0) {
                    save(context, response, object);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                RecLog.writeLog("%request% " + url, errorCode + ";" + errorMsg);
            }
        });
    }

    synchronized void save(Context context, String response, JSONObject object) {
        status = object;
        loaded = true;
        FileStorage.write(response, FileStorage.getFile(context, "content_cache", fileName).getPath());
        onPhone(getPhone(context));
        TrafficManager.notifyStatusChanged(context);
    }

    /** The card's number is the user's (its fake id is derived from it). */
    void onPhone(String phone) {
        AppContextHolder.setCardNumber(phone);
    }

    private synchronized JSONObject status(Context context) {
        if (!loaded && context != null) {
            loaded = true;
            status = UnicomReportLogger.parse(getResponse(context));
            if (status != null) {
                onPhone(getPhone(context));
            }
        }
        return status;
    }

    private JSONObject data(Context context) {
        JSONObject object = status(context);
        JSONObject data = object == null ? null : object.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** The ordered product; null without an order of status 1. */
    public CmccProductModel getProductModel() {
        Context context = AppContextHolder.getContext();
        JSONObject object = status(context);
        if (object == null || data(context).optInt("status") != 1) {
            return null;
        }
        CmccProductModel model = CmccProductModel.parse(object.optJSONObject("params"));
        if (model != null) {
            model.setStatus(1);
        }
        return model;
    }

    public String getPhone(Context context) {
        return data(context).optString("phone");
    }

    /** The phone number of an ordered plan; "" without one. */
    public String getPhoneNumber(Context context) {
        return data(context).optInt("status") == 1 ? getPhone(context) : "";
    }

    public String getResponse(Context context) {
        return FileStorage.readFile(FileStorage.getFile(context, "content_cache", fileName), "");
    }

    public synchronized void clearCache(Context context, String from) {
        status = null;
        loaded = true;
        onPhone("");
        if (context != null) {
            FileStorage.write("", FileStorage.getFile(context, "content_cache", fileName).getPath());
        }
        RecLog.writeLog("%clear% " + fileName + " from " + from);
    }
}

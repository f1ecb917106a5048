/*
 * Asks a server whether a Unicom SIM has a new-card data plan, and keeps the answer both in a file
 * and in memory. requestStatus passes a chain of gates (context, config switch, mobile network,
 * minimum interval, in-flight flag), then builds a URL carrying the device IP and sends it
 * asynchronously. The success callback parses the JSON with parseStatus. Only for an active plan
 * does it wipe the other order caches and then store the raw response with saveStatus. loadStatus
 * rebuilds the bean from that file, clearCache empties both, and a saved timestamp spaces the
 * requests out.
 */
package com.velreren.qytraffic.unicom.status;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.order.CmccProductModel;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.basewrapper.DebugUtil;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.directflow.FlowConfig;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.operator.CrashReporter;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.operator.NetworkUtil2;
import com.velreren.qytraffic.operator.NetworkUtil3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通新卡流量包状态的查询与缓存。
 */
public class NewCardOrderManager {
    private final static String SP_UNICOM_NEW_CARD_LAST_TIME = "SP_UNICOM_NEW_CARD_LAST_TIME";
    /**
     * Cache file under "content_cache" holding the raw JSON of the last active-plan response.
     */
    private static final String FILE_KEY_NEW_CARD_STATUS = "unicom_new_card_status";

    /**
     * Null until loaded, saved or read through getStatusBean; clearCache sets it back to null.
     */
    private NewCardStatusBean statusBean;
    private String localIp;

    private StringBuffer buildRequestUrl() {
        // 如果出现192.168开头的IP，改取HostAddress；分别上报是否出现过192.168开头的IP以及是否取到了非192.168开头的Host
        String localIp = NetworkUtil3.getLocalIpAddress();
        if (!TextUtils.isEmpty(localIp) && localIp.startsWith("192.168.")) {
            CrashReporter.onPrivateIpDetected();
            localIp = NetworkUtil3.getHostAddress(true);
            if (!TextUtils.isEmpty(localIp) && !localIp.startsWith("192.168.")) {
                CrashReporter.onPublicIpDetected();
            }
        }
        // The debug line queries the IP helpers again, so it shows their raw values rather than
        // the chosen localIp.
        if (FlowLog.isDebugEnabled()) {
            FlowLog.log("SettingFlow_unicom_new_card", "requestNewCardOrderStatus all_local_ip:"
                    + NetworkUtil3.getAllIpv4Addresses() + "; local_ip[old]:"
                    + NetworkUtil3.getLocalIpAddress() + "; local_ip[new]:"
                    + NetworkUtil3.getHostAddress(true));
        }
        this.localIp = localIp;
        return new StringBuffer("https://traffic-api.example/carrier/2.0/unicom/flow_query").append("?pip=").append(localIp);
    }

    private NewCardOrderManager() {

    }

    private static NewCardOrderManager instance;

    public static NewCardOrderManager getInstance() {
        if (instance == null) {
            synchronized (NewCardOrderManager.class) {
                if (instance == null) {
                    instance = new NewCardOrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static in-flight flag: set before sending and cleared in both callbacks, so overlapping
     * calls return early.
     */
    private static boolean running = false;

    private static synchronized void setRunning(boolean running) {
        NewCardOrderManager.running = running;
    }

    private static synchronized boolean isRunning() {
        return running;
    }

    /**
     * 请求联通新用户是否有流量包
     *
     * @param context 上下文
     * @param from 请求来源
     */
    public void requestStatus(final Context context, final int from) {
        if (context == null) {
            FlowLog.debug("SettingFlow_unicom_new_card", "requestNewCardOrderStatus context NULL");
            return;
        }
        if (!FlowConfig.isRequestEnabled()) {
            FlowLog.debug("SettingFlow_unicom_new_card", "requestNewCardOrderStatus forbid!");
            return;
        }
        if (!NetworkUtil2.isMobileNetwork(context)) {
            FlowLog.warn("SettingFlow_unicom_new_card", "requestNewCardOrderStatus, NOT MobileNetwork");
            RecLog.addLog("requestNewCardOrderStatus, NOT MobileNetwork");
            return;
        }
        long time = System.currentTimeMillis();
        long lastTime = getLastTime(context);
        // The interval is read as minutes, and the 60000L literal keeps the product a long. With
        // 30 minutes, a call 20 minutes later (1,200,000 ≤ 1,800,000 ms) returns. Math.abs also
        // blocks when the clock moved back by less than the interval, while a never-saved time of
        // 0 lets the first request through.
        if (Math.abs(time - lastTime) <= FlowConfig.getRequestInterval(context) * 60000L) {
            FlowLog.debug("SettingFlow_unicom_new_card", "requestNewCardOrderStatus# interval NOT match");
            return;
        }
        if (isRunning()) {
            FlowLog.warn("SettingFlow_unicom_new_card", "requestNewCardOrderStatus isRunning");
            return;
        }
        setRunning(true);
        if (FlowLog.isDebugEnabled()) {
            FlowLog.log("SettingFlow_unicom_new_card", "requestNewCardOrderStatus from: ", from);
        }

        // "1" when a user id is known and "2" when it is empty; every report for this request
        // carries it.
        String giftid_from6 = TextUtils.isEmpty(AppContextHolder.getUserId()) ? "2" : "1";
        // Code 0 marks the start; the callbacks follow with 1 (code 0), 2 (any other code or
        // unparsable) or -1 (transport failure).
        UnicomReportLogger.report(0, "", from + "", "-1", giftid_from6, "");
        final StringBuffer url = buildRequestUrl();
        DebugUtil.appendParams(url);
        final String finalUrl = url.toString();
        // Copy of the field, so a later request overwriting it cannot change what this callback
        // reports.
        final String localIpSnapshot = localIp;
        final String logPrefix = "%request% requestNewCardOrderStatus#" + System.currentTimeMillis() + ": ";
        HttpClient.getInstance().request(finalUrl, new IStringHttpCallback() {
            @Override
            public void onSuccess(String response) {
                FlowLog.info("SettingFlow_unicom_new_card", "requestNewCardOrderStatus onSuccess:" + response);
                RecLog.writeLog(logPrefix + finalUrl, logPrefix + response);
                NewCardStatusBean tempBean = parseStatus(response);
                FlowLog.info("SettingFlow_unicom_new_card", "requestNewCardOrderStatus NewCardStatusBean:" + tempBean);
                // Only an active plan, meaning parsed status 1 with a valid product model,
                // replaces cached state. The other order caches and the Unicom package status are
                // cleared first, so the new-card plan is the one kept; any other answer leaves the
                // cache as it was.
                if (CmccProductModel.isValid(tempBean.getProductModel()) && tempBean.getProductModel().getStatus() == 1) {
                    CardOrderManager.getInstance().clearCache(context, "requestNewCardOrderStatus");
                    LnOrderManager.getInstance().clearCache(context, "requestNewCardOrderStatus");
                    UnicomPackageCache.getInstance().saveStatus(context, "", null);
                    saveStatus(context, response, tempBean);
                }
                if (isSuccess(response)) {
                    UnicomReportLogger.report(1, response, from + "", "-1", giftid_from6, "");
                } else {
                    UnicomReportLogger.report(2, response, from + "", "-1", giftid_from6, localIpSnapshot);
                }
                // Only a success records the time; after onFailure the old timestamp stays, so the
                // next call is not held back by this attempt.
                saveLastTime(context, System.currentTimeMillis());
                setRunning(false);
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMsg) {
                String text = errorCode + ";" + errorMsg;
                RecLog.writeLog(logPrefix + finalUrl, logPrefix + text);
                ExceptionReporter.report(throwable);
                UnicomReportLogger.report(-1, throwable.getMessage(), from + "", "-1", giftid_from6, "");
                setRunning(false);
            }
        });
    }

    /**
     * Always returns a bean, and an empty one for empty or malformed JSON. The "params" product
     * model is attached only when "data.status" is 1; a missing "data" counts as 0.
     */
    private NewCardStatusBean parseStatus(String json) {
        NewCardStatusBean statusBean = new NewCardStatusBean();
        if (TextUtils.isEmpty(json)) {
            return statusBean;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject paramsJo = object.optJSONObject("params");
            if (paramsJo != null) {
                CmccProductModel productModel = CmccProductModel.parse(paramsJo);
                if (productModel != null) {
                    JSONObject dataJo = object.optJSONObject("data");
                    int orderStatus = dataJo != null ? dataJo.optInt("status") : 0;
                    // 只有 status 为 1 时才记录产品信息
                    if (orderStatus == 1) {
                        productModel.setStatus(orderStatus);
                        statusBean.setProductModel(productModel);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
        return statusBean;
    }

    /**
     * 载入该用户的流量包信息
     * @param context 上下文
     */
    public void loadStatus(Context context) {
        // An emptied file (after clearCache) parses to an empty bean.
        String fromCache = FileStorage.read(FileStorage.getFile(context, "content_cache", FILE_KEY_NEW_CARD_STATUS));
        statusBean = parseStatus(fromCache);
    }

    /**
     * 保存该用户的流量包信息
     *
     * @param context 上下文
     * @param status  接口返回的 JSON 字符串
     */
    public void saveStatus(Context context, String status, NewCardStatusBean statusBean) {
        if (context == null) {
            return;
        }
        // Raw JSON goes to disk so loadStatus can rebuild the bean; the passed bean is kept in
        // memory as is.
        FileStorage.write(status, FileStorage.getFile(context, "content_cache", FILE_KEY_NEW_CARD_STATUS).getPath());
        this.statusBean = statusBean;
    }

    /**
     * Forgets the new card's plan (file and memory); from and detail only go to the log.
     */
    public void clearCache(Context context, String from, String detail) {
        if (context == null) {
            return;
        }
        // Writes an empty string instead of deleting, so the file still exists and parses to an
        // empty bean.
        FileStorage.write("", FileStorage.getFile(context, "content_cache", FILE_KEY_NEW_CARD_STATUS).getPath());
        statusBean = null;
        RecLog.writeLog("%clear% clearNewCardStatus from " + from + (detail == null ? "" : " " + detail));
    }

    /**
     * True only for a numeric "code" of 0; a missing code defaults to -1, and empty or malformed
     * input gives false.
     */
    private boolean isSuccess(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                int code = object.optInt("code", -1);
                if (code == 0) {
                    return true;
                }
            }
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
        return false;
    }

    /**
     * Never returns null; an empty bean is created and kept when nothing is loaded.
     */
    public NewCardStatusBean getStatusBean() {
        if (statusBean == null) {
            statusBean = new NewCardStatusBean();
        }
        return statusBean;
    }

    /**
     * 保存最近一次请求时间
     * @param context 上下文
     * @param lastTime 最近一次请求时间戳
     */
    public void saveLastTime(Context context, long lastTime) {
        if (context == null) {
            return;
        }
        SharedPrefUtil.putLong(context, SP_UNICOM_NEW_CARD_LAST_TIME, lastTime, "qy_traffic_plugin_sp");
    }

    /**
     * 获取最近一次请求时间
     * @param context 上下文
     * @return 返回上次请求时间戳
     */
    public long getLastTime(Context context) {
        // Without a context 0 is returned, the same as when no time has been saved.
        if (context == null) {
            return 0;
        }
        return SharedPrefUtil.getLong(context, SP_UNICOM_NEW_CARD_LAST_TIME, 0L, "qy_traffic_plugin_sp");
    }
}

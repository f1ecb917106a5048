/*
 * Gathers diagnostic state for the CHINA_TELECOM case of RecLog.getLog, through a lazily created
 * singleton. saveLastResponse encrypts a record of one response, with the caller's timestamp, the
 * request source and the configured retry count, and keeps it in shared preferences.
 * getLastResponse reads that record back without decrypting it. getLocalData joins the user id and
 * request fields from CtccFlowManager, three stored status codes and two cached files into one
 * labelled line.
 */
package com.velreren.qytraffic.feedback;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.ctcc.CtccFlowManager;
import com.velreren.qytraffic.carrier.ctcc.crypto.CryptoUtil;
import com.velreren.qytraffic.core.BaseFlowHelper;
import com.velreren.qytraffic.directflow.FlowConfig;
import com.velreren.qytraffic.operator.FlowLog;

public final class CtccFeedback extends BaseFlowHelper {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built object.
     */
    private static volatile CtccFeedback INSTANCE = null;

    private CtccFeedback() {
        super();
    }

    public static CtccFeedback getInstance() {
        if (INSTANCE == null) {
            synchronized (CtccFeedback.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CtccFeedback();
                }
            }
        }
        return INSTANCE;
    }

    public String getLastResponse(Context context) {
        if (context == null) {
            return "";
        }
        // Gives back the encrypted record as stored, or "" if nothing has been saved.
        return SharedPrefUtil.getString(context, "key_ctcc_response", "", "qy_traffic_plugin_sp");
    }

    public void saveLastResponse(Context context, String result, String timeStamp, int requestFrom) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Unlike the mobile variant, the timestamp comes from the caller, and the last field has
        // no trailing newline. For example, ("ok", "42", 1) becomes
        // "timestamp:42\nresult:ok\nrequestFrom:1\nretryTimes:<n>".
        sb.append("timestamp:").append(timeStamp).append("\n");
        sb.append("result:").append(result).append("\n");
        sb.append("requestFrom:").append(requestFrom).append("\n");
        sb.append("retryTimes:").append(FlowConfig.getRetryTimes(context));
        String res = CryptoUtil.encrypt(sb.toString(), "YOUR_CTCC_RESPONSE_KEY");
        // Each save replaces the earlier record under the same key, so only the latest response is
        // kept.
        SharedPrefUtil.putString(context, "key_ctcc_response", res, "qy_traffic_plugin_sp");
        FlowLog.log("SettingFlow", "saveCtccLastResponse: " + res + " ; " + sb);
    }

    public String getLocalData(Context context) {
        if (context == null) {
            return "";
        }
        // Labels and values alternate. A status key that was never written reads as the -1
        // fallback, and a null value appears as "null" in the joined text.
        Object[] parts = new Object[18];
        parts[0] = "Local_CTCC_Data## userId:";
        parts[1] = CtccFlowManager.getInstance().getUserId(context);
        parts[2] = " NoFlowUserReqTs:";
        parts[3] = CtccFlowManager.getInstance().getNoFlowRequestTs(context);
        parts[4] = " NoFlowUserReqTimes:";
        parts[5] = CtccFlowManager.getInstance().getNoFlowRequestTimes(context);
        parts[6] = " FlowUserReqMonth:";
        parts[7] = CtccFlowManager.getInstance().getNoFlowRequestMonth(context);
        parts[8] = " oldAxkStatus:";
        parts[9] = SharedPrefUtil.getInt(context, "key_ctcc_aixiangka_status", -1, "qy_traffic_plugin_sp");
        parts[10] = " oldBdPackageStatus:";
        parts[11] = SharedPrefUtil.getInt(context, "key_ctcc_bdpackage_status", -1, "qy_traffic_plugin_sp");
        parts[12] = " oldCdwStatus:";
        parts[13] = SharedPrefUtil.getInt(context, "key_ctcc_cdw_status", -1, "qy_traffic_plugin_sp");
        parts[14] = " status_response:";
        parts[15] = FileStorage.readFile(FileStorage.getFile(context, "content_cache", "ctcc_flow_new_order_status"), null);
        parts[16] = " order_reminder:";
        parts[17] = FileStorage.readFile(FileStorage.getFile(context, "content_cache", "ctcc_flow_order_reminder"), null);

        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

}

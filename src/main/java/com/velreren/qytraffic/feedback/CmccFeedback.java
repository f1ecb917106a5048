/*
 * Collects diagnostic state for the CHINA_MOBILE case of RecLog.getLog, through a lazily created
 * singleton. saveLastResponse encrypts a small record of the latest response and keeps it in
 * shared preferences. getLastResponse later returns that record still encrypted. getLocalData
 * flattens cached files and CmccOrderManager values into one labelled plaintext line.
 */
package com.velreren.qytraffic.feedback;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.order.cmcc.CmccOrderManager;
import com.velreren.qytraffic.carrier.ctcc.crypto.CryptoUtil;
import com.velreren.qytraffic.core.BaseFlowHelper;
import com.velreren.qytraffic.operator.FlowLog;

public final class CmccFeedback extends BaseFlowHelper {
    /**
     * volatile makes the object built inside the lock visible to threads that read INSTANCE
     * without locking in getInstance.
     */
    private static volatile CmccFeedback INSTANCE = null;

    private CmccFeedback() {
        super();
    }

    public static CmccFeedback getInstance() {
        if (INSTANCE == null) {
            synchronized (CmccFeedback.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CmccFeedback();
                }
            }
        }
        return INSTANCE;
    }

    public String getLastResponse(Context context) {
        if (context == null) {
            return "";
        }
        // Returns the stored ciphertext unchanged, or "" when nothing has been saved under this
        // key yet.
        return SharedPrefUtil.getString(context, "key_cmcc_response", "", "qy_traffic_plugin_sp");
    }

    public void saveLastResponse(Context context, String result) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("result:").append(result).append("\n");
        // The save time comes from the device clock, and each call overwrites the previous entry.
        // For example, result "ok" becomes "result:ok\ntimestamp:<millis>\n" before encryption.
        sb.append("timestamp:").append(System.currentTimeMillis()).append("\n");
        String res = CryptoUtil.encrypt(sb.toString(), "YOUR_CMCC_RESPONSE_KEY");
        SharedPrefUtil.putString(context, "key_cmcc_response", res, "qy_traffic_plugin_sp");
        FlowLog.log("SettingFlow", "saveCmccLastResponse: " + res + " ; " + sb);
    }

    public String getLocalData(Context context) {
        if (context == null) {
            return "";
        }
        // Even slots hold labels and odd slots hold values. append(Object) writes a null value as
        // "null", so a missing file or unset product still leaves its label in the output.
        Object[] parts = new Object[14];
        parts[0] = "Local_CMCC_Data## userId:";
        parts[1] = FileStorage.readFile(FileStorage.getFile(context, "content_cache", "cmcc_flow"), null);
        parts[2] = " LeftInPercentageProductId:";
        parts[3] = CmccOrderManager.getInstance().getProductId(context);
        parts[4] = " LeftInPercentageProduct:";
        parts[5] = CmccOrderManager.getInstance().getProduct(context);
        parts[6] = " LeftInPercentageTip:";
        parts[7] = CmccOrderManager.getInstance().getTip(context);
        parts[8] = " LeftInPercentageSP:";
        parts[9] = CmccOrderManager.getInstance().getSpValue(context);
        parts[10] = " newStatusResponse:";
        parts[11] = FileStorage.readFile(FileStorage.getFile(context, "content_cache", "cmcc_flow_new_order_status"));
        parts[12] = " oldStatusResponse:";
        parts[13] = FileStorage.readFile(FileStorage.getFile(context, "content_cache", "cmcc_flow_status"));
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}

package com.velreren.qytraffic.unicom.status;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.feedback.RecLog;

/**
 * Unicom's CS package: its order status (1 or 2 ordered, -1 unknown) as kept in the SDK's
 * preferences, and the status that the H5 order page reported in this process.
 */
public class CsOrderManager {
    private static final String SP = "qy_traffic_plugin_sp";
    private static final String KEY_STATUS = "key_cs_order_status";
    private static final CsOrderManager INSTANCE = new CsOrderManager();

    private int h5Status = -1;

    public static CsOrderManager getInstance() {
        return INSTANCE;
    }

    public int getOrderStatus(Context context) {
        return SharedPrefUtil.getInt(context, KEY_STATUS, -1, SP);
    }

    public int getH5Status() {
        return h5Status;
    }

    /** Forgets the status; clearH5 also forgets what the H5 page said. */
    public void clearCache(Context context, boolean clearH5, String from) {
        if (context != null) {
            context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putInt(KEY_STATUS, -1).apply();
        }
        if (clearH5) {
            h5Status = -1;
        }
        RecLog.writeLog("%clear% cs from " + from);
    }
}

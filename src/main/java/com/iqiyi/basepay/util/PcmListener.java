package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.base.PayMessageListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pay SDK's registry of permission listeners: a pay channel registers the listener that opens
 * its permission page (WeChat's pay score registers WXPayPermissionCallback), and the cashier's
 * permission apply hands the permission token to each of them.
 */
public class PcmListener {

    private static final CopyOnWriteArrayList<PayMessageListener> LISTENERS = new CopyOnWriteArrayList<>();

    private PcmListener() {
    }

    public static void register(PayMessageListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    /** Hands the permission token to the registered listeners; false when none is registered. */
    static boolean showMessage(Context context, String permissionsToken) {
        for (PayMessageListener listener : LISTENERS) {
            listener.showMessage(context, permissionsToken);
        }
        return !LISTENERS.isEmpty();
    }
}

package com.iqiyi.basepay.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.iqiyi.basepay.log.DbLog;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

/**
 * The cashier entry that the app's VIP wrapper and the registered pay links call: each opens the
 * app's cashier for the caller's configuration. The pages that the app does not have (the select,
 * permission, order and VIP dopay pages, a page by type) are logged and open nothing.
 */
public class PayCashier {

    private static final String TAG = "PayCashier";

    private PayCashier() {
    }

    public static void openVipCashier(Context context, PayConfiguration configuration) {
        QYPayTask.toVipCashier(context, configuration);
    }

    public static void startVipCashier(Context context, PayConfiguration configuration) {
        QYPayTask.toVipCashier(context, configuration);
    }

    public static void startVipCashierSimple(Context context, PayConfiguration configuration) {
        QYPayTask.toVipCashier(context, configuration);
    }

    public static void startAutoRenew(Context context, PayConfiguration configuration) {
        QYPayTask.toAutoRenew(context, configuration);
    }

    public static void startSingleCashier(Context context, PayConfiguration configuration) {
        QYPayTask.toSingleCashier(context, configuration);
    }

    /**
     * The common (partner or recharge) cashier for the configuration; the calling fragment, which
     * no caller gives, gets no result back.
     */
    public static void startCashier(Context context, Fragment fragment, PayConfiguration configuration) {
        QYPayTask.toCommonCashier(context, configuration);
    }

    public static void startPageByType(Context context, PayConfiguration configuration) {
        DbLog.i(TAG, "startPageByType: no such page");
    }

    public static void startSelectPage(Context context, PayConfiguration configuration) {
        DbLog.i(TAG, "startSelectPage: no such page");
    }

    public static void startPermissionApply(Context context, PayConfiguration configuration) {
        DbLog.i(TAG, "startPermissionApply: no such page");
    }

    public static void startOrderCashier(Context context, PayConfiguration configuration) {
        DbLog.i(TAG, "startOrderCashier: no such page");
    }

    public static void startVipDopay(Context context, String vipDopayParams) {
        DbLog.i(TAG, "startVipDopay: no such page");
    }
}

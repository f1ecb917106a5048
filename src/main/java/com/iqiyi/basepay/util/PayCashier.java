package com.iqiyi.basepay.util;

import android.content.Context;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

/**
 * The cashier entry that the app's VIP wrapper calls: the VIP cashier with the caller's
 * configuration.
 */
public class PayCashier {

    private PayCashier() {
    }

    public static void openVipCashier(Context context, PayConfiguration configuration) {
        QYPayTask.toVipCashier(context, configuration);
    }
}

package com.iqiyi.finance.smallchange.plus.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.smallchange.plus.activity.InterestHomeActivity;
import com.iqiyi.finance.smallchange.plus.activity.ProfitHomeActivity;
import com.iqiyi.finance.smallchange.plus.activity.WPlusHomeActivity;

/**
 * The plus home pages' jumps: the recharge (type 1) and withdraw (type 2) page by its
 * "iqiyi" link, the income (profit) and VIP (interest) home pages with the caller's fc code, and
 * the card info link in the finance web page; after a recharge or withdrawal, the plus home (the
 * account).
 */
public class PlusJumpHelper {

    private static final String RECHARGE_AND_WITHDRAW =
            "com.iqiyi.finance.smallchange.plus.activity.RechargeAndWithdrawActivity";

    public static void jumpToRechargeOrWithdraw(Context context, int type, String fcCode, String productChannel) {
        Uri data = new Uri.Builder().scheme("iqiyi").authority("finance").path("plus")
                .appendQueryParameter("page", "recharge")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("v_fc", fcCode == null ? "" : fcCode)
                .appendQueryParameter("prod", productChannel == null ? "" : productChannel)
                .build();
        Intent intent = new Intent();
        intent.setClassName(context, RECHARGE_AND_WITHDRAW);
        intent.setData(data);
        start(context, intent);
    }

    public static void toTransfer(Context context, int type, String fcCode, String productChannel) {
        jumpToRechargeOrWithdraw(context, type, fcCode, productChannel);
    }

    public static void jumpToIncome(Context context, String fcCode) {
        Intent intent = new Intent(context, ProfitHomeActivity.class);
        intent.putExtra("v_fc", fcCode);
        start(context, intent);
    }

    public static void jumpToVip(Context context, String fcCode) {
        Intent intent = new Intent(context, InterestHomeActivity.class);
        intent.putExtra("v_fc", fcCode);
        start(context, intent);
    }

    public static void jumpToPlusHome(Context context) {
        start(context, WPlusHomeActivity.createIntent(context, ""));
    }

    public static void toCardInfo(Context context, String fcCode, String url) {
        Router.open(context, new WebviewConfig.Builder().setUrl(url).build());
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

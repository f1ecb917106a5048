package com.iqiyi.basepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.vipcashier.pad.GpadPayActivity;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

/**
 * The cashier entry that the app's VIP wrapper and the registered pay links call: each opens the
 * app's cashier for the caller's configuration. The select and VIP dopay pages open in the VIP
 * cashier's host, which picks its page by the registered link's sub id. The permission apply goes
 * to the registered permission listeners. The pages that the app does not have (the order pages, a
 * page by type) are logged and open nothing.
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
        startVipHost(context, vipHostUri("17")
                .appendQueryParameter("pageType", configuration.getPageType())
                .appendQueryParameter("albumId", configuration.getAlbumId())
                .appendQueryParameter("tvid", configuration.getTvId())
                .appendQueryParameter("selectall", configuration.getSelectAll())
                .appendQueryParameter("fc", configuration.getFc()));
    }

    /**
     * The permission page is the pay channel's own: the token goes to the registered permission
     * listeners (PcmListener); with none registered it is logged.
     */
    public static void startPermissionApply(Context context, PayConfiguration configuration) {
        if (!PcmListener.showMessage(context, configuration.getApplyPermissionsToken())) {
            DbLog.i(TAG, "startPermissionApply: no permission listener");
        }
    }

    public static void startOrderCashier(Context context, PayConfiguration configuration) {
        DbLog.i(TAG, "startOrderCashier: no such page");
    }

    public static void startVipDopay(Context context, String vipDopayParams) {
        startVipHost(context, vipHostUri("19").appendQueryParameter("vipDopayParams", vipDopayParams));
    }

    /**
     * The VIP cashier host's address for a registered link's sub id; the link's values follow it.
     */
    private static Uri.Builder vipHostUri(String bizSubId) {
        return Uri.parse("iqiyi://mobile/register_business/qyclient").buildUpon()
                .appendQueryParameter("biz_sub_id", bizSubId);
    }

    private static void startVipHost(Context context, Uri.Builder uri) {
        Intent intent = new Intent(context, GpadPayActivity.class);
        intent.setData(uri.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

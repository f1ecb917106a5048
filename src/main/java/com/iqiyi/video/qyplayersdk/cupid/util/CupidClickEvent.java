package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

/** What a click on an ad-delivered offer does in the player. */
public class CupidClickEvent {

    /**
     * A coupon offer: its own page when it names one, else the gold VIP cashier with the coupon's
     * fv and the given fc; pageCode (the cashier's page, e.g. "P-VIP-0002") goes along.
     */
    public static void onCouponsClick(Context context, CouponsData couponsData, String pageCode, String fc) {
        if (couponsData == null) {
            return;
        }
        if (!TextUtils.isEmpty(couponsData.getUrl())) {
            WebviewTool.openH5(context, couponsData.getUrl());
        } else {
            PlayerPayAdapterHelper.toGoldVip(couponsData.getFv(), fc, "", couponsData.getAid(), "", pageCode);
        }
    }
}

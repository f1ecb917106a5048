package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.CupidClickThroughType;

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

    /**
     * An ad's click in the player: a deep link opens the app that takes it; a default or web
     * click-through with an address opens the ad web page. Answers whether the click was taken;
     * other types (VIP, download, ...) are left to the caller.
     */
    public static boolean onAdClicked(Context context, PlayerCupidAdParams params) {
        if (context == null || params == null) {
            return false;
        }
        int type = params.mCupidClickThroughType;
        if (type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() && !TextUtils.isEmpty(params.mDeeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.mDeeplink));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        if ((type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value())
                && !TextUtils.isEmpty(params.mCupidClickThroughUrl)) {
            return AdsUtilsHelper.onLaunchADActivity(context, params);
        }
        return false;
    }
}

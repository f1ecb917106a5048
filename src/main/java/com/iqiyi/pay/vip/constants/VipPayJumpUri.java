/*
 * Builds the cashier launch URI: a fixed scheme and path followed by sixteen query parameters read
 * from a PayConfiguration. Values are concatenated without encoding, so a null getter produces the
 * text "null", and reserved characters pass through unchanged. The scheme is the one that
 * PhonePayActivity.switchPages accepts.
 */
package com.iqiyi.pay.vip.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class VipPayJumpUri {
    public static String buildUriString(PayConfiguration configuration) {
        // vipCashierType and autorenewtype are the two values switchPages reads to choose which
        // page opens.
        return "iqiyi://mobile/payment/order?" +
                "pid=" + configuration.getPid() +
                "&serviceCode=" + configuration.getServiceCode() +
                "&aid=" + configuration.getAlbumId() +
                "&fr=" + configuration.getFr() +
                "&fc=" + configuration.getFc() +
                "&fv=" + configuration.getFv() +
                "&test=" + configuration.getTest() +
                "&expCard=" + configuration.getCouponCode() +/** 优惠券码 **/
                "&vipCashierType=" + configuration.getVipCashierType() +/** vip 收银台专用 :产品线不一样：fun、vip(包含tennis、allvips)**/
                "&autorenewtype=" + configuration.getAutoRenewType() +/** 订阅收银台专用 **/
                "&amount=" + configuration.getAmount() +/** 用来显示会员现价**/
                "&vippayautorenew=" + configuration.getVipPayAutoRenew() +/** 下单时，标记用户是否选择了自动续费***/
                "&googleappid=" + configuration.getGoogleAppid() +
                "&platform=" + configuration.getPlatform() +
                "&rseat=" + configuration.getRseat() +
                "&rpage=" + configuration.getRpage();/**来源于哪个页面*/
    }
}

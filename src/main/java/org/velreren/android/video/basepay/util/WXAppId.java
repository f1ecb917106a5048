package org.velreren.android.video.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;

/**
 * The WeChat app id that the cashiers open WeChat pay and its pages with: the one the host hands
 * to the pay SDK (QYPayManager's base interface), "" before the host has set it.
 */
public final class WXAppId {

    private WXAppId() {
    }

    public static String get_WEIXIN_APP_ID(Context context) {
        return PayBaseInfoUtils.getWeiXinAppId();
    }
}

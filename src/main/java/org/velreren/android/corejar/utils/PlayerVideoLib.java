/*
 * Produces identifiers the player sends with requests: an API version string chosen by platform, a
 * player id chosen by package and country code, and a device id taken from the first usable
 * source. Every method reads its inputs afresh and keeps no state.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

public class PlayerVideoLib {

    public static String getServerApi() {
        if (PlatformUtil.isThirdPartnerPlatform()) {
            return "3.0.2";
        }
        return "3.4";
    }

    /**
     * The HD package check comes first. Otherwise a non-empty country code becomes the id, and
     * only a null or empty one falls back to QY_AD_PLAYER_ID.
     */
    public static String getPLAYER_ID() {
        if (ApkInfoUtil.isQiyiHdPackage(QyContext
                .getAppContext()))
            return ADConstants.PAD_QY_AD_PLAYER_ID;
        if (!TextUtils.isEmpty(PlayerEnvironmentHelper.getCountryCode())) {
            return PlayerEnvironmentHelper.getCountryCode();
        } else {
            return ADConstants.QY_AD_PLAYER_ID;
        }
    }

    public static String getCupId() {
        return getCupId(QyContext.getAppContext());
    }
    
    /**
     * Returns the first usable value of: stored CUP_ID, encoded legacy device id, Android id,
     * encoded MAC, and finally the open UDID with no check. A value of "0" counts as unusable, so
     * a device id of "0" passes on to the Android id.
     */
    public static String getCupId(Context ctx) {
        String cupId = SharedPreferencesFactory.get(ctx, "CUP_ID", "");
        if (!StringUtils.isEmpty(cupId)) {
            return SharedPreferencesFactory.get(ctx, "CUP_ID", "");
        } else if (!StringUtils.isEmpty(DeviceUtil.getDeviceIdLegacy(ctx))
                && !"0".equals(DeviceUtil.getDeviceIdLegacy(ctx))) {
            return StringUtils.encode(DeviceUtil.getDeviceIdLegacy(ctx));
        } else if (!StringUtils.isEmpty(QyContext.getAndroidId(ctx))
                && !"0".equals(QyContext.getAndroidId(ctx))) {
            return QyContext.getAndroidId(ctx);
        } else if (!StringUtils.isEmpty(QyContext.getEncodedMacAddress(ctx))
                && !"0".equals(QyContext.getEncodedMacAddress(ctx))) {
            return QyContext.getEncodedMacAddress(ctx);
        } else {
            return QyContext.getOpenUDID(ctx);
        }
    }

}

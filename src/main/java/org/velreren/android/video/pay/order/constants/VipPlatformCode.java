/*
 * Chooses the platform code sent with payment requests from three checks: regional mode, whether
 * the app package passes isQiyiPackage, and whether the device is a pad. getBossPlatform handles
 * pads and passes phones on to getPlatform. getBossPlatformSimple ignores regional mode.
 */
package org.velreren.android.video.pay.order.constants;

import android.content.Context;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.context.utils.ApkInfoUtil;

public class VipPlatformCode {
    //支付宝cid
    public static final String ALIPAY_CID_VALUE = "afbe8fd3d73448c9";
    //PPS手机平台
    public static final String PPS_PLATFORM_GPHONE_PAY_CODE = "8ba4236a8d9dfb4e";
    //奇艺手机平台
    public static final String IQIYI_PLATFORM_GHONE_PAY_CODE = "bb136ff4276771f3";
    //奇艺平板平台
    public static final String IQIYI_PLATFORM_GPAD_PAY_CODE = "abaf99397476e27d";
    //奇艺台湾手机平台
    public static final String IQIYI_TW_PLATFORM_GHONE_PAY_CODE = "9079b6903e4172ae";
    //奇艺台湾平板平台
    public static final String IQIYI_TW_PLATFORM_GPAD_PAY_CODE = "8a72258ea652d197";
    //PPS台湾手机平台
    public static final String PPS_TW_PLATFORM_GPHONE_PAY_CODE = "aa2ecd28912042ae";


    public static String get_ALIPAY_CID_VALUE() {
        return ALIPAY_CID_VALUE;
    }

    /**
     * Always returns IQIYI_PLATFORM_GHONE_PAY_CODE, whatever the package or mode.
     */
    public static String get_ALIPAY_PLATFORM_GHONE_VALUE() {
        return IQIYI_PLATFORM_GHONE_PAY_CODE;
    }

    /**
     * A two-by-two choice. In TW mode with a non-matching package the result is
     * PPS_TW_PLATFORM_GPHONE_PAY_CODE; outside TW mode it is PPS_PLATFORM_GPHONE_PAY_CODE.
     */
    public static String getPlatform(Context context) {
        String platform;

        if (ContextUtil.isTWMode()) {
            if (ApkInfoUtil.isQiyiPackage(context)) {
                platform = VipPlatformCode.IQIYI_TW_PLATFORM_GHONE_PAY_CODE;
            } else {
                platform = VipPlatformCode.PPS_TW_PLATFORM_GPHONE_PAY_CODE;
            }
        } else {
            //区分奇艺和PPS平台号
            if (ApkInfoUtil.isQiyiPackage(context)) {
                platform = VipPlatformCode.IQIYI_PLATFORM_GHONE_PAY_CODE;
            } else {
                platform = VipPlatformCode.PPS_PLATFORM_GPHONE_PAY_CODE;
            }
        }
        return platform;
    }

    /**
     * Same package test as getPlatform but never returns a TW code, even in TW mode.
     */
    public static String getBossPlatformSimple(Context context) {
        String platform;
        if (ApkInfoUtil.isQiyiPackage(context)) {
            platform = VipPlatformCode.IQIYI_PLATFORM_GHONE_PAY_CODE;
        } else {
            platform = VipPlatformCode.PPS_PLATFORM_GPHONE_PAY_CODE;
        }
        return platform;
    }

    //平板使用平板平台号，其余按手机平台处理
    public static String getBossPlatform(Context context) {
        // A pad in TW mode gets IQIYI_TW_PLATFORM_GPAD_PAY_CODE even for a non-matching package,
        // because no other pad codes exist here.
        return BaseCoreUtil.isClientPad() ? (ContextUtil.isTWMode() ? IQIYI_TW_PLATFORM_GPAD_PAY_CODE : IQIYI_PLATFORM_GPAD_PAY_CODE) : getPlatform(context);
    }
}

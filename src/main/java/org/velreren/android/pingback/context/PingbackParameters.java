/*
 * Static helpers that compute pingback parameter values from app modules and preferences. getDfp,
 * getHu, getHuBabel and getUid look up a module through ModuleManager, fall back to "" or "-1"
 * when it is missing, and never return null. getAndroidId, getImei, getMacAddress and getGpsString
 * return constants without reading the context.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Utility class for get Qiyi parameter values.
 */
public class PingbackParameters {

    public static final String SP_LOCAL_STRING = "SP_AREA_LOCAL_STRING";

    private PingbackParameters(){
    }

    public static String getAndroidId(Context context) {
        return "";
    }

    @NonNull
    public static String getDfp(@Nullable Context context) {
        IFingerPrintApi api = ModuleManager.getModule("fingerprint", IFingerPrintApi.class);
        if (api == null) {
            return "";
        }

        String dfp = api.getCachedDfp();
        return dfp == null ? "" : dfp;
    }

    @NonNull
    public static String getHu() {
        IPassportApiV2 api = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (api == null) {
            return "-1";
        }

        // Checked in priority order: a valid VIP is tested with isHuangjinVip, isDiamondVip,
        // isPlatinumVip, then isBaiyinVip, else gets "1", so a valid member passing the first two
        // checks gets "3". An invalid but suspended VIP gets "0". Everyone else keeps "-1", the
        // same value as a missing module.
        String hu = "-1";
        if (api.isVipValid()) {
            if (api.isHuangjinVip()) {
                hu = "3";
            } else if (api.isDiamondVip()) {
                hu = "4";
            } else if (api.isPlatinumVip()) {
                hu = "58";
            } else if (api.isBaiyinVip()) {
                hu = "2";
            } else {
                hu = "1";
            }
        } else if (api.isVipSuspended()) {
            hu = "0";
        }
        return hu;
    }

    public static String getHuBabel() {
        IPassportApiV2 api = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (api == null) {
            return "-1";
        }
        String hu = api.getAllVipTypes();
        // Both a null and an empty result from getAllVipTypes become "-1", matching the
        // missing-module case.
        return TextUtils.isEmpty(hu) ? "-1" : hu;
    }

    public static String getGpsString(Context context) {
        return ",";
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getLang(Context context) {
        // The stored area string is read under SP_LOCAL_STRING with "" as default and converted by
        // StringUtils.toLangString; only a null read is short-circuited to "".
        String area = SharedPreferencesFactory.get(context, SP_LOCAL_STRING, "");
        return area == null ? "" : StringUtils.toLangString(area);
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    @NonNull
    public static String getMod() {
        String mode = ModeContext.getPingbackMode();
        return mode == null ? "" : mode;
    }

    @NonNull
    public static String getP1(@Nullable Context context) {
        // The HD package check always uses the app context and is tried first. Only the second
        // check uses the given context, falling back to the app context when it is null. A package
        // matching neither check gets the third value.
        if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
            return "2_21_212";
        } else if (ApkInfoUtil.isQiyiPackage(context == null ? QyContext.getAppContext() : context)) {
            return "2_22_222";
        } else {
            return "202_22_222";
        }
    }

    @NonNull
    public static String getUaModel() {
        try {
            // URL-encodes the device model as UTF-8; if encoding throws, the error is logged and
            // "" is returned.
            return URLEncoder.encode(DeviceUtil.getDeviceModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.e("PingbackParameters", e);
        }
        return "";
    }

    @NonNull
    public static String getUid() {
        IPassportApiV2 api = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (api == null) {
            return "";
        }
        String uid = api.getUserId();
        return uid == null ? "" : uid;
    }
}

/*
 * Builds request parameters and device identifiers. Each value is asked first from the
 * IParamProvider installed through setParamProvider, and built-in sources are used when no
 * provider is set or the provider returns an empty value. getCommonParams merges the provider's
 * parameters with fixed app, SDK and device fields and fills in qyid through getQiyiId.
 */
package org.velreren.video.v2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.video.DeviceId;
import org.velreren.video.legacy.QyIdWrapper;
import org.velreren.video.legacy.QyidV2Wrapper;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.v2.IParamProvider;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ParamUtil {
    /**
     * Null until setParamProvider is called; every getter checks it before use.
     */
    private static IParamProvider sParamHelper;


    public static String getChannelKey() {
        if (sParamHelper != null) {
            String appKey = sParamHelper.getChannelKey();
            if(!TextUtils.isEmpty(appKey)) {
                return appKey;
            }
        }

        // Returned when no provider is set or the provider's key is empty.
        return "YOUR_CHANNEL_KEY";
    }

    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        if(sParamHelper != null) {
            Map<String, String> customParams = sParamHelper.getCommonParams(context);
            if(customParams != null && !customParams.isEmpty()) {
                // Provider parameters go in first. The fixed keys below overwrite any provider
                // entry of the same name, and LinkedHashMap keeps each key at the position where
                // it was first inserted.
                params.putAll(customParams);
            }
        }

        params.put("app_k", getChannelKey());
        params.put("app_v", ApkUtil.getApkVersion(context));
        params.put("sdk_v", DeviceId.getSdkVersion());
        params.put("dev_os", Build.VERSION.RELEASE);
        // The model name is URI-encoded, so a model such as "Pixel 7" is sent as "Pixel%207".
        params.put("dev_ua", Uri.encode(DeviceUtil.getMobileModel()));

        // 添加qyid
        if(TextUtils.isEmpty(params.get("qyid"))) {
            // A non-empty qyid from the provider's parameters is kept; only a missing or empty one
            // is filled in from getQiyiId.
            params.put("qyid", getQiyiId(context));
        }

        return params;
    }

    public static String getOpenUdid(Context context) {
        String udid = "";
        if(sParamHelper != null) {
            udid = sParamHelper.getOpenUdid(context);
            if (!TextUtils.isEmpty(udid)) {
                return udid;
            }
        }

        // Falls back to the Android ID when no provider is set or the provider gives an empty id.
        return TextUtils.isEmpty(udid) ? DeviceUtil.getAndroidId(context) : udid;
    }

    /**
     * @param context 上下文
     * @return qiyi id
     */
    public static String getQiyiId(Context context) {
        if(sParamHelper != null) {
            String qyid = sParamHelper.getQiyiId(context);
            if(!TextUtils.isEmpty(qyid)) {
                return qyid;
            }
        }
        return QyIdWrapper.getQiyiId(context);
    }

    /**
     * @param context 上下文
     * @return qyid v2
     */
    public static String getQyidV2(Context context) {
        if(sParamHelper != null) {
            String qyidV2 = sParamHelper.getQyIdV2(context);
            if(!TextUtils.isEmpty(qyidV2)) {
                return qyidV2;
            }
        }
        return QyidV2Wrapper.getQyidV2(context);
    }


    public static void setParamProvider(IParamProvider paramProvider){
        sParamHelper = paramProvider;
    }
}

/*
 * Decides whether a web page's permission request is granted directly, by matching the request
 * origin against a JSON array of url and allAllow entries from SwitchHelper, or against a built-in
 * one-entry array when that config is empty. isPermissionAllowed walks the array and isSameOrigin
 * compares each entry with the origin.
 */
package com.iqiyi.webcontainer.utils;

import android.net.Uri;
import android.os.Build;
import android.webkit.PermissionRequest;

import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import org.velreren.basecore.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权限申请校验类，用于判断H5申请的权限是否直接授权
 */

public class PermissionChecker2 {

    /**
     * True only when an entry's non-empty url matches the origin and either allowForEver or that
     * entry's allAllow is set; a matching entry that allows neither does not stop the loop. Below
     * API 21, with no request or origin, or on malformed JSON, the result is false.
     */
    public static boolean isPermissionAllowed(boolean allowForEver,PermissionRequest permissionRequest) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && permissionRequest != null && permissionRequest.getOrigin() != null) {
                String json = SwitchHelper.getPermissionRequestConfig();
                if(StringUtils.isEmpty(json)){
                    // 默认配置
                    json = "[{\"url\":\"https://miniprogram-kyc.tencentcloudapi.com\",\"allAllow\":false}]";
                }
                JSONArray array = new JSONArray(json);
                if (array.length() > 0) {
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            String url = object.optString("url");//web的url地址
                            boolean allAllow = object.optBoolean("allAllow");//这个web的地址是否始终允许
                            if (StringUtils.isNotEmpty(url)) {
                                if (isSameOrigin(permissionRequest.getOrigin(), url)) {
                                    if (allowForEver || allAllow) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
        return false;
    }

    private static boolean isSameOrigin(Uri origin, String url) {
        String originHost = origin.getHost();
        if (originHost == null) {
            return false;
        }
        Uri allowed = Uri.parse(url.trim());
        String allowedHost = allowed.getHost();
        if (allowedHost == null) {
            return originHost.equalsIgnoreCase(url.trim());
        }
        String allowedScheme = allowed.getScheme();
        return allowedScheme != null
                && allowedScheme.equalsIgnoreCase(origin.getScheme())
                && allowedHost.equalsIgnoreCase(originHost)
                && allowed.getPort() == origin.getPort();
    }

}

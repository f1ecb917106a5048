/*
 * Static helpers that assemble client identity for network requests: app version, device model and
 * IDs, fixed platform codes, and a common parameter map that adds user credentials only when the
 * user is logged in. getVerifyTimeStamp shifts the local clock by a server offset held in
 * NetworkManager.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;

import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.L;

import java.util.HashMap;

import org.velreren.video.DeviceId;

public class ComicUtilsModule {

    public static String getAppVersion() {
        // A non-empty gray version takes precedence. Since getGrayVersion returns "", the result
        // here is always "2.7.0".
        String result = getGrayVersion();
        if (result.equals("")) {
            result = getFinalAppVersion();
        }
        return result;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getIQID(@NonNull Context context) {
        return DeviceId.getIQID(context);
    }

    public static String getBaseIQID(@NonNull Context context) {
        return DeviceId.getBaseIQID(context);
    }

    public static String getRID(@NonNull Context context) {
        return DeviceId.getRID(context);
    }

    public static String getPf() {
        String pfTemp = "2_24_250";
        // The three getters split the same string on underscores and return pieces 0, 1 and 2:
        // "2", "24" and "250".
        String[] splits = pfTemp.split("_");
        return splits.length > 0 ? splits[0] : "";
    }

    public static String getP() {
        String pfTemp = "2_24_250";
        String[] splits = pfTemp.split("_");
        return splits.length > 1 ? splits[1] : "";
    }

    public static String getP1() {
        String pfTemp = "2_24_250";
        String[] splits = pfTemp.split("_");
        return splits.length > 2 ? splits[2] : "";
    }


    public static HashMap<String, String> getCommonRequestParam() {
        HashMap<String, String> param = new HashMap<>();
        param.put("appVer", getAppVersion());
        param.put("agentVersion", getAppVersion());
        param.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
        param.put("appChannel", AppInitializer.getExportKey());
        param.put("targetX", "app");
        // Entries put before a failure stay in the map, so an exception here can return a map
        // without qiyiId or timeStamp. userId and authCookie are added only for a logged-in user.
        try {
            String qyIds = getQiyiId();
            String userId = UserInfoModule.getUserId();
            param.put("qiyiId", qyIds);
            param.put("timeStamp", "" + getVerifyTimeStamp());
            if(UserInfoModule.isLogin()){
                param.put("userId", userId);
                param.put("authCookie", UserInfoModule.getAuthCookie());
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e);
        }
        return param;
    }

    public static String getQiyiId() {
        return QYContextModule.getQiyiId(AppConstants.mAppContext);
    }

    public static long getVerifyTimeStamp(){
        long current = System.currentTimeMillis();
        // Example: a local time of 1,000,000 ms with an offset of -2,000 gives 998,000.
        long serverTimeDiff = NetworkManager.sServerTimeDiff.get();
        return current + serverTimeDiff;
    }

    public static String getFinalAppVersion() {
        String appVersionName = "2.7.0";
        return appVersionName;
    }

    public static String getGrayVersion() {
        return "";
    }
}

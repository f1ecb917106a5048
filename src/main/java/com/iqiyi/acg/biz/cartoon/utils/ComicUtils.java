/*
 * Static helpers for building requests and reading device information. getCommonRequestParam
 * assembles the shared request parameters: version and platform constants, the channel key, a
 * device id, login credentials when signed in, and a timestamp. That timestamp comes from
 * getVerifyTimeStamp, which adds a stored server time offset to local time. The two isEnable
 * checks allow their requests only for the main activity's tag.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.os.Build;

import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;

import java.util.HashMap;

/**
 * 辅助类
 *
 */
public class ComicUtils {

    /**
     * Returns a new four-element array on each call, so a caller can change its copy without
     * affecting others.
     */
    public static int[] getUserAgreementDialogIndexArr() {
        return new int[]{
                60,
                78,
                79,
                88
        };
    }


    /**
     * Compares the tag to the main activity's simple class name, ignoring case. A null tag yields
     * false, because equalsIgnoreCase returns false for null.
     */
    public static boolean isEnableRequestInviteInfo(String tag){

        if(ComicsMainActivity.class.getSimpleName().equalsIgnoreCase(tag)){
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as isEnableRequestInviteInfo.
     */
    public static boolean isEnableRequestTaskSeedInfo(String tag){

        if(ComicsMainActivity.class.getSimpleName().equalsIgnoreCase(tag)){
            return true;
        }
        return false;
    }


    public static HashMap<String,String> getCommonRequestParam(){
        HashMap<String,String> param = new HashMap();

        param.put("agentVersion", HttpConstants.AGENT_VERSION);
        param.put("srcPlatform",HttpConstants.SRC_PLATFORM_VALUE);
        param.put("appVer",HttpConstants.APP_VERSION);

        // 添加渠道号
        param.put("targetX","app");
        param.put("appChannel", AppInitializer.getExportKey());
        // Any exception here is printed and swallowed, so the map keeps the entries added before
        // it. For example, a failing device id lookup leaves only the five keys above.
        try{
            param.put("qiyiId", QYContextModule.getQiyiId(AppConstants.mAppContext));
            // userId and authCookie are sent only for a logged-in user.
            if(UserInfoModule.isLogin()){
                param.put("userId", UserInfoModule.getUserId());
                param.put("authCookie", UserInfoModule.getAuthCookie());
            }
            param.put("targetX", "app");
            param.put("timeStamp", getVerifyTimeStamp()+"");
        }catch (Exception e){
            e.printStackTrace();
        }


        return param;
    }

    public static long getVerifyTimeStamp() {
        // The offset is added to local time. An offset of 2000 ms with a local time of 1,000,000
        // returns 1,002,000.
        long serverTimeDiff = NetworkManager.sServerTimeDiff.get();
        long localTime = System.currentTimeMillis();
        return serverTimeDiff+localTime;
    }

    public static String getQiyiId(){
        return QYContextModule.getQiyiId(AppConstants.mAppContext);
    }

    /**
     * Both values come straight from android.os.Build: the device model here and the OS release
     * string below.
     */
    public static String getMobileModel(){
        return Build.MODEL;
    }

    public static String getMobileOS(){
        return Build.VERSION.RELEASE;
    }

}

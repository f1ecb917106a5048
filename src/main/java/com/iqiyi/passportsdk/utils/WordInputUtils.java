/*
 * Keeps the word-input visibility flag in the default preferences file and answers questions about
 * the last recorded login way. It parses that login way into a login type and, for two types,
 * checks through the host session whether that login can be offered.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;

import com.iqiyi.passportsdk.hostapi.PassportHost.HostSession;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;

/**
 * 输入显示状态及上次登录方式信息
 */
public class WordInputUtils extends LoginWayUtil {

    public static void setWordInputShow(boolean isShow) {
        // The flag is stored in the shared default file, not per user, and isWordInputShow reads
        // false until it is first set.
        SharedPrefs.putBoolean("WORD_INPUT_SHOW", isShow, "default_sharePreference");
    }

    public static boolean isWordInputShow() {
        return SharedPrefs.getBoolean("WORD_INPUT_SHOW", false, "default_sharePreference");
    }

    public static boolean isKnownLoginType() {
        String loginWay = LoginWayUtil.getLastLoginWay();
        if (StringUtils2.isEmpty(loginWay)) {
            return false;
        }

        int type = StringUtils2.parseLoginType(loginWay);
        // Only types 1, 4, 2 and 29 count as known, matching the baidu, qq, sina and wechat tags
        // in PsdkUtils.getLoginTypeTag. An empty login way is unknown.
        return 1 == type ||
                4 == type ||
                2 == type ||
                29 == type;
    }

    public static int getParsedInputValue() {
        if (isSupportedLoginWay()) {
            String previousLoginWay = LoginWayUtil.getLastLoginWay();
            if (!StringUtils2.isEmpty(previousLoginWay)) {
                // The raw login way is parsed as a plain integer, not through parseLoginType. -1
                // stands for unsupported, empty or unparsable.
                return StringUtils2.parseIntOrDefault(previousLoginWay, -1);
            }
        }
        return -1;
    }
    
    // 上次登录方式为QQ或微信时，检查对应登录是否可用
    public static boolean isSpecialLoginType(){
        boolean result = false;
        String loginWay = LoginWayUtil.getLastLoginWay();
        if (StringUtils2.isEmpty(loginWay)) {
            return result;
        }
        int type = StringUtils2.parseLoginType(loginWay);
        HostSession session = PassportSdkFacade.getConfig().getSession();
        Context context = PassportSdkFacade.getAppContext();
        // Type 4 needs an initialized and available session, type 29 needs the session cache
        // enabled and support on this context, and every other type gives false.
        if (type == 4) {
            result = session.isInitialized() && session.isAvailable(context);
        } else if (type == 29) {
            result = session.isCacheEnabled() && StringUtils2.isSupportedOn(context);
        }
        return result;
    }
}

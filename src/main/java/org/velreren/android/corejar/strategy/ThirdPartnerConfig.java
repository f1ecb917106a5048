/*
 * Loads a partner's key, platform and two security codes into static fields and passes them on to
 * AppConstants, PlatformUtil and QyContext's client version. One overload reads them from the
 * app's manifest meta-data; the other sets fixed values for two partner identities. The fields are
 * shared process-wide, so whichever overload ran last decides what the getters return.
 */
package org.velreren.android.corejar.strategy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;

public class ThirdPartnerConfig {
    /**
     * Set only for platforms that are matched; otherwise it keeps its previous value.
     */
    public static String thirdPartnerVersion;

    public static String thirdPartnerPlatform;
    public static String thirdPartnerSecurityCodeOne;
    public static String thirdPartnerSecurityCodeTwo;

    public static String getThirdPartnerPlatform() {
        return thirdPartnerPlatform;
    }

    public static String getThirdPartnerSecurityCodeOne() {
        return thirdPartnerSecurityCodeOne;
    }

    public static String getThirdPartnerSecurityCodeTwo() {
        return thirdPartnerSecurityCodeTwo;
    }

    /**
     * 从应用 metadata 读取第三方合作方的 key、安全码和平台
     */
    public static void initThirdPartnerConfiguration(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; if the package lookup fails,
            // control jumps to the catch and no static field changes.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData.getString("qiyiKey");
            String securityCodeOne = info.metaData.getString("qiyiSecurityOne");
            String securityCodeTwo = info.metaData.getString("qiyiSecurityTwo");
            String platform = info.metaData.getString("qiyiPlatform");
            // A code that starts with the checked prefix keeps only the text after its first
            // underscore. The prefix's only underscore is its last character, so exactly the
            // prefix is cut, and a code equal to the prefix becomes empty.
            if (!TextUtils.isEmpty(securityCodeOne) && securityCodeOne.startsWith("qiyi_")) {
                securityCodeOne = securityCodeOne.substring((securityCodeOne.indexOf("_") + 1));
            }
            if(!TextUtils.isEmpty(securityCodeTwo) && securityCodeTwo.startsWith("qiyi_")){
                securityCodeTwo = securityCodeTwo.substring((securityCodeTwo.indexOf("_") + 1));
            }
            AppConstants.param_mkey_phone = key;
            thirdPartnerPlatform = platform;
            thirdPartnerSecurityCodeOne = securityCodeOne;
            thirdPartnerSecurityCodeTwo = securityCodeTwo;

            // The first test reads platform and the rest read thirdPartnerPlatform, which hold the
            // same value after the assignment above. An unmatched platform, PARTNER_XIAOMI_APK
            // included, leaves the version as it was.
            if (PlayerStrategy.PARTNER_OPPO.equals(platform)) {
                thirdPartnerVersion = "6.2";
            } else if(PlayerStrategy.PARTNER_KAIXUN.equals(thirdPartnerPlatform)){
                thirdPartnerVersion = "4.9.3";
            } else if(PlayerStrategy.PARTNER_BOTAIVEHI.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "4.9.1";
            } else if (PlayerStrategy.PARTNER_COMIC.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "1.0";
            } else if(PlayerStrategy.PARTNER_2345_YINGSHI.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "5.0";
            }
            // key and security codes are masked so they never reach the log
            PlayerLog.logVerboseFormatted("qiyippsplay", "thirdPartner", "key = " , "***");
            PlayerLog.logVerboseFormatted("qiyippsplay", "thirdPartner", "securityCodeOne = " , "***");
            PlayerLog.logVerboseFormatted("qiyippsplay", "thirdPartner", "securityCodeTwo = " , "***");
            PlayerLog.logVerboseFormatted("qiyippsplay", "thirdPartner", "platform = " , platform);
            PlayerLog.logVerboseFormatted("qiyippsplay", "thirdPartner", "thirdPartnerVersion = " , thirdPartnerVersion);
            // Receives the codes with the prefix already removed.
            PlatformUtil.setThirdPartnerPlatformInfo(thirdPartnerPlatform, thirdPartnerSecurityCodeOne, thirdPartnerSecurityCodeTwo);
            // An empty version leaves QyContext's client version as it is, while a version left
            // over from an earlier call is set again.
            if (!StringUtils.isNullOrEmpty(ThirdPartnerConfig.thirdPartnerVersion)) {
                QyContext.setClientVersion(ThirdPartnerConfig.thirdPartnerVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The stack trace is printed only when PlayerLog reports debug mode; the caller gets
            // no signal either way.
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any identity other than the two checked leaves the fields unchanged, yet the current values
     * are still pushed to QyContext and PlatformUtil below.
     */
    public static void initThirdPartnerConfiguration(PartnerIdentity partnerType) {
            if(PartnerIdentity.XiaoMi_PLugin_SDK == partnerType) {
                AppConstants.param_mkey_phone = "YOUR_MKEY";
                ThirdPartnerConfig.thirdPartnerPlatform = PlayerStrategy.PARTNER_XIAOMI_APK;
                ThirdPartnerConfig.thirdPartnerSecurityCodeOne = "YOUR_SECURITY_CODE_ONE";
                ThirdPartnerConfig.thirdPartnerSecurityCodeTwo = "YOUR_SECURITY_CODE_TWO";
                ThirdPartnerConfig.thirdPartnerVersion = "5.1";
            } else if (PartnerIdentity.SJ_BAIDU_PLAYER_APK == partnerType) {
                AppConstants.param_mkey_phone = "YOUR_MKEY";
                ThirdPartnerConfig.thirdPartnerPlatform = PlayerStrategy.PARTNER_SJBAIDU_APK;
                ThirdPartnerConfig.thirdPartnerSecurityCodeOne = "YOUR_SECURITY_CODE_ONE";
                ThirdPartnerConfig.thirdPartnerSecurityCodeTwo = "YOUR_SECURITY_CODE_TWO";
                ThirdPartnerConfig.thirdPartnerVersion = "5.0";
            }

            if (!StringUtils.isNullOrEmpty(ThirdPartnerConfig.thirdPartnerVersion)) {
                QyContext.setClientVersion(thirdPartnerVersion);
            }
            PlatformUtil.setThirdPartnerPlatformInfo(ThirdPartnerConfig.thirdPartnerPlatform, ThirdPartnerConfig.thirdPartnerSecurityCodeOne, ThirdPartnerConfig.thirdPartnerSecurityCodeTwo);
    }
}

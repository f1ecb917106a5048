package org.velreren.context.constants;

import org.velreren.context.utils.PlatformUtil;

/**
 * Values of this build that the base libraries share: the channel key (qiyi.export.key, set by
 * QYProperties or a partner configuration), the gray-release version and the platform type.
 */
public class AppConstants {

    /** The channel key sent as app_k; QyContext.getAppChannelKey() answers it once it is set. */
    public static String param_mkey_phone = "";

    public static final String WEIXIN_SHARE_APP_ID = "YOUR_WECHAT_APP_ID";

    public enum PLATFORM_TYPE {
        GPHONE, GPAD
    }

    private static String sGrayVersion = "";
    private static boolean sOEM;
    private static boolean sSpecialIdPackage;

    public static void setGrayVersion(String grayVersion) {
        sGrayVersion = grayVersion == null ? "" : grayVersion;
    }

    public static String getGrayVersion() {
        return sGrayVersion;
    }

    /** A build preinstalled by a phone maker; false unless such a build says so. */
    public static boolean isOEM() {
        return sOEM;
    }

    /** A package whose first days after install make no ad VV ids; false unless the build says so. */
    public static boolean isSpecialIdPackage() {
        return sSpecialIdPackage;
    }

    public static PLATFORM_TYPE getPlatformType() {
        return PlatformUtil.isGpadPlatform() ? PLATFORM_TYPE.GPAD : PLATFORM_TYPE.GPHONE;
    }
}

package org.velreren.context.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * Who this client is to the servers: phone, pad, overseas or PPS build, and the codes that name
 * it (platform code, platform id, app_t, secure_p, boss platform, pingback p1). A host that embeds
 * the player sets a {@link PlatformInfoProvider}; a non-empty answer of the provider wins over the
 * values worked out here.
 */
public class PlatformUtil {

    public enum CLIENT_TYPE {
        GPHONE, GPAD, GPLAY, PPS, OTHER
    }

    public interface PlatformInfoProvider {
        String getPlatformCode(Context context);

        String getPlatformId(Context context);

        String getPlayerId(Context context);

        String getAgentType(Context context);

        String getPlatformType(Context context);

        String getBossPlatform(Context context);

        String getPingbackP1(Context context);

        String getPingbackPlatform(Context context);

        String getGoogleChannelKey(Context context);

        String getAppT(Context context);
    }

    // Boss (pay) platform codes of the phone and pad clients, as the pay part names them.
    private static final String BOSS_PLATFORM_GPHONE = "bb136ff4276771f3";
    private static final String BOSS_PLATFORM_GPAD = "abaf99397476e27d";
    private static final String BOSS_PLATFORM_PPS = "8ba4236a8d9dfb4e";

    private static volatile CLIENT_TYPE sClientType = CLIENT_TYPE.OTHER;
    private static volatile PlatformInfoProvider sProvider;
    private static volatile String sPlatformCode;
    private static volatile String sThirdPartnerPlatform;
    private static volatile String sThirdPartnerSecurityCodeOne;
    private static volatile String sThirdPartnerSecurityCodeTwo;

    public static void setClientType(CLIENT_TYPE clientType) {
        sClientType = clientType == null ? CLIENT_TYPE.OTHER : clientType;
    }

    public static void setPlatformInfoProvider(PlatformInfoProvider provider) {
        sProvider = provider;
    }

    public static void setPlatformCode(String platformCode) {
        sPlatformCode = platformCode;
    }

    public static void setThirdPartnerPlatformInfo(String platform, String securityCodeOne, String securityCodeTwo) {
        sThirdPartnerPlatform = platform;
        sThirdPartnerSecurityCodeOne = securityCodeOne;
        sThirdPartnerSecurityCodeTwo = securityCodeTwo;
    }

    public static boolean isThirdPartnerPlatform() {
        return !TextUtils.isEmpty(sThirdPartnerPlatform);
    }

    /** The pad client: set so at start, or the pad package. */
    public static boolean isGpadPlatform() {
        return sClientType == CLIENT_TYPE.GPAD
                || (sClientType == CLIENT_TYPE.OTHER && ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext()));
    }

    public static boolean isGphonePlatform() {
        return sClientType == CLIENT_TYPE.GPHONE || (sClientType == CLIENT_TYPE.OTHER && !isGpadPlatform());
    }

    public static boolean isGplayPlatform() {
        return sClientType == CLIENT_TYPE.GPLAY;
    }

    private static boolean isPps(Context context) {
        return sClientType == CLIENT_TYPE.PPS || ApkInfoUtil.isPpsPackage(ctx(context));
    }

    public static boolean isHDDevice(Context context) {
        return isGpadPlatform();
    }

    public static String getPlatformCode(Context context) {
        String value = sProvider != null ? sProvider.getPlatformCode(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return sPlatformCode != null ? sPlatformCode : "";
    }

    /** secure_p: "GPad" for the pad client, else "GPhone". */
    public static String getPlatFormType(Context context) {
        String value = sProvider != null ? sProvider.getPlatformType(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return isGpadPlatform() ? "GPad" : "GPhone";
    }

    public static String getLowerPlatformType(Context context) {
        return getPlatFormType(context).toLowerCase();
    }

    /** platform_id: 5 for the PPS package, else 10. */
    public static String getPlatformId(Context context) {
        String value = sProvider != null ? sProvider.getPlatformId(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return isPps(context) ? "5" : "10";
    }

    /** app_t: 1 for the PPS package, else 0. */
    public static String getAppT(Context context) {
        String value = sProvider != null ? sProvider.getAppT(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return isPps(context) ? "1" : "0";
    }

    /** Pingback p1: 2_21_212 for the pad, 2_22_222 for the phone, 202_22_222 for PPS. */
    public static String getPingbackP1(Context context) {
        String value = sProvider != null ? sProvider.getPingbackP1(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (isGpadPlatform()) {
            return "2_21_212";
        }
        return isPps(context) ? "202_22_222" : "2_22_222";
    }

    public static String getPingbackPlatform(Context context) {
        String value = sProvider != null ? sProvider.getPingbackPlatform(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return getPingbackP1(context);
    }

    public static String getPlayerId(Context context) {
        String value = sProvider != null ? sProvider.getPlayerId(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return isGpadPlatform() ? "212" : "222";
    }

    public static String getAgentType(Context context) {
        String value = sProvider != null ? sProvider.getAgentType(context) : null;
        return value != null ? value : "";
    }

    public static String getBossPlatform(Context context) {
        String value = sProvider != null ? sProvider.getBossPlatform(context) : null;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (isGpadPlatform()) {
            return BOSS_PLATFORM_GPAD;
        }
        return isPps(context) ? BOSS_PLATFORM_PPS : BOSS_PLATFORM_GPHONE;
    }

    /**
     * Headers that name a partner build to the servers: its platform and security codes. Empty
     * for the app's own builds; a new map each call.
     */
    public static Map<String, String> getSecurityHeaderInfo(Context context) {
        Map<String, String> headers = new HashMap<>();
        if (isThirdPartnerPlatform()) {
            headers.put("partner_platform", sThirdPartnerPlatform);
            if (sThirdPartnerSecurityCodeOne != null) {
                headers.put("security_code_one", sThirdPartnerSecurityCodeOne);
            }
            if (sThirdPartnerSecurityCodeTwo != null) {
                headers.put("security_code_two", sThirdPartnerSecurityCodeTwo);
            }
        }
        return headers;
    }

    private static Context ctx(Context context) {
        return context != null ? context : QyContext.getAppContext();
    }
}

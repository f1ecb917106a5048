/*
 * Builds GET URLs for the skin endpoints: a preview list, skin deletion, a skin list under a
 * caller-given base, and saving a skin. Each builder asks the passport module for the user id and
 * auth cookie, which default to empty when there is no login data, and for a vip flag. It then
 * appends the same block of client, device, screen, network and passport params. Next comes a
 * platform_id chosen by one shared rule, and then the builder's own extra params. Nothing is sent
 * from here: each method only returns the finished string.
 */
package org.velreren.android.card.v3;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;

import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.android.coreplayer.bigcore.DLController;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.teldetix.video.constants.PlayerConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class CardV3MySkinUtils {
    /**
     * This is the base for buildDelSkinUrl. Its query is appended after '?', so it carries no
     * query of its own.
     */
    public static final String URL_DELETE = "http://iface2.example/aggregate/3.0/theme_skin_delete";
    /**
     * This is the base for buildRegPreviewUrl, handled the same way.
     */
    public static final String URL_REG_PREVIEW_URL = "http://iface2.example/aggregate/3.0/theme_skin_hot_list";

    /**
     * pageT is appended raw after '&', so it must already be one or more key=value pairs; nothing
     * here encodes it. On a non-PPS build, pageT "pg=2" makes the URL end with
     * "&platform_id=10&pg=2&isRec=0".
     */
    public static String buildRegPreviewUrl(String pageT) {
        StringBuilder buildUrl = new StringBuilder(URL_REG_PREVIEW_URL);

        // Both values start empty, so a logged-out user yields "psp_uid=" and "psp_cki=" with no
        // value rather than the text "null".
        String uid = "";
        String authcookie = "";
        // The module is used without a null check, so a passport module has to be registered
        // before any builder here runs.
        ICommunication module = ModuleManager.getInstance().getPassportModule();
        UserInfo mUserInfo = (UserInfo) module.getDataFromModule(PassportExBean.obtain(101));
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().getUserId() != null) {
            uid = mUserInfo.getLoginResponse().getUserId();
        }
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().cookie_qencry != null) {
            authcookie = mUserInfo.getLoginResponse().cookie_qencry;
        }
        // The reply is unboxed directly, so it must be a non-null Boolean. It becomes psp_vip=1 or
        // psp_vip=0.
        boolean isVip = (Boolean) module.getDataFromModule(PassportExBean.obtain(107));
        // Only dev_ua and cupid_v pass through StringUtils.encoding; every other value, including
        // the auth cookie, is appended as returned. scrn_res turns '*' into ',' (1080*1920 becomes
        // 1080,1920). scrn_sts is always the ordinal of SCREEN_DEFAULT. net_ip comes from the
        // PPS_IP_MESSAGE preference and is empty if that was never stored.
        buildUrl.append("?").append("app_k").append("=").append(AppConstants.param_mkey_phone).append("&").append("app_v").append("=")
                .append(QyContext.getClientVersion(QyContext.sAppContext)).append("&").append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo())
                .append("&").append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("dev_hw").append("=")
                .append(DevHdHelper.getDevHdInfo()).append("&").append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext))
                .append("&").append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal()).append("&").append("scrn_res").append("=")
                .append(QyContext.getResolution(null).replace("*", ",")).append("&").append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi
                (QyContext.sAppContext)).append("&").append("qyid").append("=").append(QyContext.getQiyiId(QyContext.sAppContext)).append("&").append
                ("cupid_v").append("=").append(StringUtils.encoding(DLController.getInstance().getPlayCoreStatus().mAdVersion)).append("&").append("psp_uid")
                .append("=").append(uid).append("&").append("psp_cki").append("=").append(authcookie).append("&").append("secure_v").append("=").append
                ("1").append("&").append("psp_vip").append("=").append(isVip ? "1" : "0").append("&").append("net_ip").append("=").append
                (SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", "")).append("&").append("api_v").append("=").append
                (PlayerVideoLib.getServerApi()).append("&").append("filter").append("=").append("video").append("&").append("sort_type").append("=").append
                ("newest");
        // platform_id is 5 only when the strategy is not a third partner and the package passes
        // the PPS check. A third-partner build gets 10 even in a PPS package, and every other case
        // also gets 10.
        if (!PlayerStrategy.getInstance().isThirdPartner()) {
            if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
                buildUrl.append("&").append("platform_id").append("=").append("5");
            } else {
                buildUrl.append("&").append("platform_id").append("=").append("10");
            }
        } else {
            buildUrl.append("&").append("platform_id").append("=").append("10");
        }
        // The preview-only params come last, after platform_id.
        buildUrl.append("&").append(pageT).append("&").append("isRec=0");
        return buildUrl.toString();
    }

    /**
     * idList must hold at least one id, because the first one is read without a check. Apart from
     * skinId, the query matches buildRegPreviewUrl without pageT and isRec.
     */
    public static String buildDelSkinUrl(List<String> idList) {
        StringBuilder buildUrl = new StringBuilder(URL_DELETE);
        String uid = "";
        String authcookie = "";
        ICommunication module = ModuleManager.getInstance().getPassportModule();
        UserInfo mUserInfo = (UserInfo) module.getDataFromModule(PassportExBean.obtain(101));
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().getUserId() != null) {
            uid = mUserInfo.getLoginResponse().getUserId();
        }
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().cookie_qencry != null) {
            authcookie = mUserInfo.getLoginResponse().cookie_qencry;
        }
        boolean isVip = (Boolean) module.getDataFromModule(PassportExBean.obtain(107));
        buildUrl.append("?").append("app_k").append("=").append(AppConstants.param_mkey_phone).append("&").append("app_v").append("=")
                .append(QyContext.getClientVersion(QyContext.sAppContext)).append("&").append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo())
                .append("&").append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("dev_hw")
                .append("=").append(DevHdHelper.getDevHdInfo()).append("&").append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType
                (QyContext.sAppContext)).append("&").append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal()).append("&")
                .append("scrn_res").append("=").append(QyContext.getResolution(null).replace("*", ",")).append("&").append("scrn_dpi").append("=")
                .append(ScreenTool.getScreenDpi(QyContext.sAppContext)).append("&").append("qyid").append("=").append(QyContext.getQiyiId(QyContext
                .sAppContext)).append("&").append("cupid_v").append("=").append(StringUtils.encoding(DLController.getInstance().getPlayCoreStatus().mAdVersion))
                .append("&").append("psp_uid").append("=").append(uid).append("&").append("psp_cki").append("=").append(authcookie).append("&").append
                ("secure_v").append("=").append("1").append("&").append("psp_vip").append("=").append(isVip ? "1" : "0").append("&").append("net_ip")
                .append("=").append(SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", "")).append("&").append("api_v").append("=")
                .append(PlayerVideoLib.getServerApi()).append("&").append("filter").append("=").append("video").append("&").append("sort_type").append
                ("=").append("newest");
        if (!PlayerStrategy.getInstance().isThirdPartner()) {
            if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
                buildUrl.append("&").append("platform_id").append("=").append("5");
            } else {
                buildUrl.append("&").append("platform_id").append("=").append("10");
            }
        } else {
            buildUrl.append("&").append("platform_id").append("=").append("10");
        }
        // The first id goes right after "skinId=" and each later id gets a leading comma, so [a,
        // b, c] gives "&skinId=a,b,c" with no trailing separator. The ids are not encoded.
        buildUrl.append("&").append("skinId=").append(idList.get(0));
        for (int i = 1; i < idList.size(); i++) {
            buildUrl.append(",").append(idList.get(i));
        }
        return buildUrl.toString();
    }

    /**
     * The caller chooses the base url, and '?' is appended directly after it, so that url should
     * not carry a query yet. The result is the shared query plus platform_id, with nothing else
     * added.
     */
    public static String buildSkinListUrl(String url) {
        StringBuilder hotSkinBuilder = new StringBuilder(url);
        ICommunication module = ModuleManager.getInstance().getPassportModule();
        UserInfo mUserInfo = (UserInfo) module.getDataFromModule(PassportExBean.obtain(101));
        String userId = "";
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().getUserId() != null) {
            userId = mUserInfo.getLoginResponse().getUserId();
        }
        String authCookie = "";
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().cookie_qencry != null) {
            authCookie = mUserInfo.getLoginResponse().cookie_qencry;
        }
        // The same unboxing rule applies as for the vip flag in the other builders.
        boolean isVip = (Boolean) module.getDataFromModule(PassportExBean.obtain(107));
        hotSkinBuilder.append("?").append("app_k").append("=").append(AppConstants.param_mkey_phone).append("&").append("app_v").append("=").append
                (QyContext.getClientVersion(QyContext.sAppContext)).append("&").append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo())
                .append("&").append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("dev_hw").append("=").append
                (DevHdHelper.getDevHdInfo()).append("&").append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext))
                .append("&").append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal()).append("&").append("scrn_res").append("=")
                .append(QyContext.getResolution(null).replace("*", ",")).append("&").append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi
                (QyContext.sAppContext)).append("&").append("qyid").append("=").append(QyContext.getQiyiId(QyContext.sAppContext)).append("&").append
                ("cupid_v").append("=").append(StringUtils.encoding(DLController.getInstance().getPlayCoreStatus().mAdVersion)).append("&").append("psp_uid")
                .append("=").append(userId).append("&").append("psp_cki").append("=").append(authCookie).append("&").append("secure_v").append("=")
                .append("1").append("&").append("psp_vip").append("=").append(isVip ? "1" : "0").append("&").append("net_ip").append("=").append
                (SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", "")).append("&").append("api_v").append("=").append
                (PlayerVideoLib.getServerApi()).append("&").append("filter").append("=").append("video").append("&").append("sort_type").append("=").append
                ("newest");
        // platform_id follows the same rule as in the other builders.
        if (!PlayerStrategy.getInstance().isThirdPartner()) {
            if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
                hotSkinBuilder.append("&").append("platform_id").append("=").append("5");
            } else {
                hotSkinBuilder.append("&").append("platform_id").append("=").append("10");
            }
        } else {
            hotSkinBuilder.append("&").append("platform_id").append("=").append("10");
        }
        return hotSkinBuilder.toString();
    }
    /**
     * This builder differs from the others in two ways: skinId comes first, straight after '?',
     * and psp_status from getVipStatus is added after sort_type. skinId is appended as given,
     * without encoding.
     */
    public static String buildSaveSkinUrl(String url, String skinId) {
        StringBuilder buildUrl = new StringBuilder(url);
        String psp_uid = "";
        String psp_cki = "";
        ICommunication module = ModuleManager.getInstance().getPassportModule();
        UserInfo mUserInfo = (UserInfo) module.getDataFromModule(PassportExBean.obtain(101));
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().getUserId() != null) {
            psp_uid = mUserInfo.getLoginResponse().getUserId();
        }
        if (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().cookie_qencry != null) {
            psp_cki = mUserInfo.getLoginResponse().cookie_qencry;
        }
        // getVipStatus makes up to three more passport queries, and each reply is unboxed as well.
        String status = getVipStatus();
        boolean isVip = (Boolean) module.getDataFromModule(PassportExBean.obtain(107));
        buildUrl.append("?").append("skinId").append("=").append(skinId).append("&").append("app_k").append("=").append(AppConstants.param_mkey_phone)
                .append("&").append("app_v").append("=").append(QyContext.getClientVersion(QyContext.sAppContext)).append("&").append("dev_os").append
                ("=").append(DeviceUtil.getOSVersionInfo()).append("&").append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()))
                .append("&").append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo()).append("&").append("net_sts").append("=").append
                (NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext)).append("&").append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS
                .SCREEN_DEFAULT.ordinal()).append("&").append("scrn_res").append("=").append(QyContext.getResolution(null).replace("*", ","))
                .append("&").append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(QyContext.sAppContext)).append("&").append("qyid").append
                ("=").append(QyContext.getQiyiId(QyContext.sAppContext)).append("&").append("cupid_v").append("=").append(StringUtils.encoding
                (DLController.getInstance().getPlayCoreStatus().mAdVersion)).append("&").append("psp_uid").append("=").append(psp_uid).append("&")
                .append("psp_cki").append("=").append(psp_cki).append("&").append("secure_v").append("=").append("1").append("&").append("psp_vip")
                .append("=").append(isVip ? "1" : "0").append("&").append("net_ip").append("=").append(SharedPreferencesFactory.get(QyContext
                .sAppContext, "PPS_IP_MESSAGE", "")).append("&").append("api_v").append("=").append(PlayerVideoLib.getServerApi()).append("&").append
                ("filter").append("=").append("video").append("&").append("sort_type").append("=").append("newest").append("&").append("psp_status")
                .append("=").append(status);
        // The platform_id rule is the same as elsewhere; here it follows psp_status.
        if (!PlayerStrategy.getInstance().isThirdPartner()) {
            if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
                buildUrl.append("&").append("platform_id").append("=").append("5");
            } else {
                buildUrl.append("&").append("platform_id").append("=").append("10");
            }
        } else {
            buildUrl.append("&").append("platform_id").append("=").append("10");
        }
        return buildUrl.toString();
    }
    /**
     * Returns the code for the first request that answers true, checked in a fixed order: "4" for
     * request 112, "3" for 108, "2" for 111, and "1" if none does. The checks stop at the first
     * true, so when 112 is false and 108 is true the result is "3" and request 111 is never made.
     */
    private static String getVipStatus() {
        ICommunication module = ModuleManager.getInstance().getPassportModule();
        return (Boolean) module.getDataFromModule(PassportExBean.obtain(112)) ?
                "4" :
                (Boolean) module.getDataFromModule(PassportExBean.obtain(108)) ?
                        "3" :
                        (Boolean) module.getDataFromModule(PassportExBean.obtain(111)) ?
                                "2" :
                                "1";

    }
}

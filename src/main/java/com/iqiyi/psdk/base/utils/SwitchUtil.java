/*
 * Turns a downloaded passport switch JSON object into stored settings. applyConfig runs
 * applySwitches first, which writes many flags and values through PassportSpHelper and
 * SharedPrefs. It then hands the auth white list, auth app list and third-login entry strings to
 * their own parsers. Each nested section arrives as a JSON string inside the object and is parsed
 * separately, so a malformed section is logged and skipped without stopping the others. Most
 * boolean switches are true only when their value is the string "1".
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;

import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.logout.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchUtil {
    public SwitchUtil() {
    }

    /** The folder that holds the downloaded switch file: "passport" under the app's files. */
    public static String getDownloadFilePath(Context context) {
        return new java.io.File(context.getFilesDir(), "passport").getPath();
    }

    /** The switch file's name in that folder. */
    public static String getPassportSwitchName() {
        return "passport_switch.json";
    }

    /**
     * A null or empty object changes nothing, so earlier stored settings survive a blank download.
     * A null context skips every step below, because each helper checks it.
     */
    public static void applyConfig(Context context, JSONObject json) {
        if (json == null || json.length() == 0) return;
        applySwitches(context, json);
        applyAuthWhiteList(context, JsonUtil2.getStringValue(json, "auth_white_list"));
        applyAuthAppList(context, JsonUtil2.getStringValue(json, "auth_login_app_list"));
        applyThirdLoginEntry(context, JsonUtil2.getStringValue(json, "third_login_entry"));
    }

    private static void applyAuthWhiteList(Context context, String authWhiteList) {
        if (context == null || StringUtils2.isEmpty(authWhiteList)) return;
        // Only an iqiyi package keeps the white list; any other app returns without touching what
        // is stored.
        if (!StringUtils2.isIqiyiPackage(context)) {
            PassportLog.logPassport("PBSwitchUtil--->", "current package is not iqiyi ,so return");
            return;
        }
        try {
            // A string that is not a JSON array is printed, and the previous list stays as it was.
            InterflowCallerRegistry.saveAuthWhiteList(new JSONArray(authWhiteList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void applyAuthAppList(Context context, String authLoginAppList) {
        // Unlike the white list, the auth app list is stored for any package.
        if (context == null || StringUtils2.isEmpty(authLoginAppList)) return;
        PassportLog.logPassport("PBSwitchUtil--->", "Auth app list is : " + authLoginAppList);
        try {
            InterflowCallerRegistry.saveAuthAppList(new JSONArray(authLoginAppList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the raw third_login string as given, with no parsing or emptiness check.
     */
    private static void applyThirdLogin(String thirdLogin) {
        PassportSpHelper.setThirdLoginMsg(thirdLogin);
    }

    private static void applyThirdPartyInfo(String thirdPartyInfo) {
        PassportSpHelper.setThirdPartyImportMsg(thirdPartyInfo);
    }

    /**
     * Missing keys fall back to 2 for nickname and 3 for icon and self intro, stored under indexes
     * 0, 1 and 2. For example, {"NICKNAME":5} stores 5, 3 and 3.
     */
    private static void applyUserInfoUpdateLimit(String userInfoUpdateLimit) {
        if (StringUtils2.isEmpty(userInfoUpdateLimit)) return;
        try {
            JSONObject jsonData = new JSONObject(userInfoUpdateLimit);
            int nickName = JsonUtil2.getIntOrDefault(jsonData, "NICKNAME", 2);
            int icon = JsonUtil2.getIntOrDefault(jsonData, "ICON", 3);
            int selfIntro = JsonUtil2.getIntOrDefault(jsonData, "SELF_INTRO", 3);
            PassportSpHelper.setUpdateTimesLimit(nickName, 0);
            PassportSpHelper.setUpdateTimesLimit(icon, 1);
            PassportSpHelper.setUpdateTimesLimit(selfIntro, 2);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    private static void applySwitches(Context context, JSONObject json) {
        // Missing keys read as 0 or "" through optInt and optString, so each unconditional setter
        // below turns its switch off when the key is absent. The blocks near the end only write
        // when a value is present and never clear an earlier one.
        if (context == null || json == null) return;

        int mobileCarrier = json.optInt("mobile_carrier");
        String mobileLogin = json.optString("mobile_login");
        int mobileLoginData = json.optInt("mobile_data");

        String authCarrier = json.optString("moible_verify_carrrier");
        // Verification carriers come from their own comma-separated list, separate from the
        // mobile_carrier number below.
        applyMobileVerifyCarrier(authCarrier);

        PassportSpHelper.setPassportOpenMobileLogin("1".equals(mobileLogin));
        // mobile_carrier packs three carriers into one number: 1, 2 and 3 enable one carrier each,
        // 4 enables the first and third, 5 the first and second, 6 the second and third, and 7 all
        // three. A value of 0, or any other value, enables none. For example, 5 turns on Cmcc and
        // Cucc and leaves Ctcc off.
        PassportSpHelper.setPassportOpenMobileLoginCmcc(mobileCarrier == 1
                || mobileCarrier == 4
                || mobileCarrier == 5
                || mobileCarrier == 7);
        PassportSpHelper.setPassportOpenMobileLoginCucc(mobileCarrier == 2
                || mobileCarrier == 5
                || mobileCarrier == 6
                || mobileCarrier == 7);
        PassportSpHelper.setPassportOpenMobileLoginCtcc(mobileCarrier == 3
                || mobileCarrier == 4
                || mobileCarrier == 6
                || mobileCarrier == 7);
        PassportSpHelper.setPassportMobileLoginData(mobileLoginData == 1);

        String retrySwitch = json.optString("retry_switch");
        String masterDeviceSwitch = json.optString("master_dev");
        String appealSysSwitch = json.optString("appeal_sys");//开启申诉系统

        String modifyPwdSwitch = json.optString("mod_pwd");
        String modifyPhoneSwitch = json.optString("mod_phone_num");
        String accountProtectSwitch = json.optString("dev_admin");

        // Each of these six account switches is on only for "1". A JSON number 1 also reads as "1"
        // through optString, but "true" does not.
        PassportSpHelper.setOpenMasterDevice(context, "1".equals(masterDeviceSwitch));
        PassportSpHelper.setOpenAccountProtect(context, "1".equals(accountProtectSwitch));
        PassportSpHelper.setOpenEditPhone(context, "1".equals(modifyPhoneSwitch));
        PassportSpHelper.setOpenAppealSys(context, "1".equals(appealSysSwitch));
        PassportSpHelper.setOpenEditPwd(context, "1".equals(modifyPwdSwitch));
        PassportSpHelper.setPassportRetry(context, "1".equals(retrySwitch));

        String passportInfoGuide = json.optString("passport_info_guide");
        String guideLoginExit = json.optString("guide_login_exit");
        String guideLogin = json.optString("guide_login");
        String modifyUserInfo = json.optString("guide_edit_userInfo");
        int defaultLoginSwitch = json.optInt("default_login");
        String fingerLogin = json.optString("finger_login_enable");
        String fidoPaySwitch = json.optString("finger_pay_enable");
        String mobileLoginQdec = json.optString("mobile_login_qdec");
        String fingerCheckFlag = json.optString("h5_delete_account_enable");
        String iqiyiKeyStore = json.optString("iqiyi_finger_login");

        PassportSpHelper.setUseIqiyiFingerKeystore("1".equals(iqiyiKeyStore));
        PassportSpHelper.setOpenUserInfoGuide(context, "1".equals(passportInfoGuide));
        PassportSpHelper.setGuideMobileLogin(context, "1".equals(guideLogin));
        PassportSpHelper.setGuideMobileLoginExit(context, "1".equals(guideLoginExit));
        PassportSpHelper.setDefaultLoginSwitch(context, defaultLoginSwitch);
        PassportSpHelper.setFingerLoginEnable(context, "1".equals(fingerLogin));
        PassportSpHelper.setFidoPaySwitch("1".equals(fidoPaySwitch));
        PassportSpHelper.setMobileLoginQdec(context, "1".equals(mobileLoginQdec));
        PassportSpHelper.setGuideEditUserInfoAfterRegister(context, "1".equals(modifyUserInfo));
        PassportSpHelper.setCheckFingerFlag("1".equals(fingerCheckFlag));

        PassportSpHelper.setFingerGuidDuration(JsonUtil2.getIntValue(json, "finger_print_day_interval"));
        PassportSpHelper.setNewFingerDialogMaxApiLevel(JsonUtil2.getIntValue(json, "finger_api_version"));

        applySecCenterEntry(JsonUtil2.getStringValue(json, "secCenterEntry"));
        applyThirdLogin(JsonUtil2.getStringValue(json, "third_login"));
        applyThirdPartyInfo(JsonUtil2.getStringValue(json, "get_third_party_info"));
        PassportSpHelper.setTranLoginControlDataInfo(JsonUtil2.getIntOrDefault(json, "cloud_close_trans_page_login", 0));
        PassportSpHelper.setCheckFingerIntervalTime(JsonUtil2.getIntValue(json, "finger_support_check_interval"));
        applyVipIcon(JsonUtil2.getStringValue(json, "vip_icon"));
        applyUserInfoUpdateLimit(JsonUtil2.getStringValue(json, "userinfo_update_limit"));
        PassportSpHelper.setGuideUserInfoLimitDays(JsonUtil2.getIntValue(json, "guide_userinfo_day_interval"));
        PassportSpHelper.setUpgradeNickNameLimitDays(JsonUtil2.getIntValue(json, "upgrade_nickname_day_interval"));
        // Auto fill is stored as closed unless the value is exactly "0", so a missing key stores
        // true.
        PassportSpHelper.setAutoFillClose(!"0".equals(json.optString("auto_fill_close")));//默认开启

        PassportSpHelper.setConfirmSaveInfoWhenLogout(JsonUtil2.getStringOrDefault(json, "confirm_save_info_when_logout", "0"));
        SharedPrefs.putBoolean("open_mobile_sim_init_receive", JsonUtil2.getIntValue(json, "open_mobile_sim_init_receive") == 1, "com.iqiyi.passportsdk.SharedPreferences");

        // The default -1 marks a missing key, and only a value of 0 or more replaces the stored
        // duration.
        int psdkIosSwitchDuration = JsonUtil2.getIntOrDefault(json, "back_to_front_request_info", -1);
        if (psdkIosSwitchDuration >= 0) {
            PassportSpHelper.setPsdkIosSwitchDuration(psdkIosSwitchDuration);
        }
        SharedPrefs.putBoolean("qiyi_show_error_dialog_feedback", JsonUtil2.getIntValue(json, "showFeedback") == 1, "com.iqiyi.passportsdk.SharedPreferences");
        // Only "1" is ever written, so once set, this flag stays "1" even when later downloads
        // send "0" or omit it.
        if ("1".equals(JsonUtil2.getStringOrDefault(json, "open_cancel_feedback_dialog", "0"))) {
            SharedPrefs.putString("open_cancel_feedback_dialog", "1", "com.iqiyi.passportsdk.SharedPreferences");
        }
        String guideSrc = JsonUtil2.getStringOrDefault(json, "under_take_after_login_src", "");
        // Empty values are skipped here and in the two similar blocks below, keeping whatever
        // string was stored before.
        if (!StringUtils2.isEmpty(guideSrc)) {
            SharedPrefs.putString("under_take_after_login_src", guideSrc, "com.iqiyi.passportsdk.SharedPreferences");
        }
        // Only a true value is ever written; a later 0 leaves an earlier true in place.
        if (JsonUtil2.getIntValue(json, "close_prefetch_mobile_number_retry") == 1) {
            SharedPrefs.putBoolean("close_prefetch_mobile_number_retry", true, "com.iqiyi.passportsdk.SharedPreferences");
        }
        String guideSrcForChangePhone = JsonUtil2.getStringOrDefault(json, "change_phone_number_limit_info", "");
        if (!StringUtils2.isEmpty(guideSrcForChangePhone)) {
            SharedPrefs.putString("change_phone_number_limit_info", guideSrcForChangePhone, "com.iqiyi.passportsdk.SharedPreferences");
        }
        String guideSrcForSecondVerify = JsonUtil2.getStringOrDefault(json, "do_not_second_verify_dialog_guide_src", "");
        if (!StringUtils2.isEmpty(guideSrcForSecondVerify)) {
            SharedPrefs.putString("do_not_second_verify_dialog_guide_src", guideSrcForSecondVerify, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    /**
     * The string must be a JSON object holding a "thirdlogin" object, which is what
     * ThirdLoginStrategy.parse receives. Malformed text is logged, and nothing is parsed.
     */
    private static void applyThirdLoginEntry(Context context, String entries) {
        if (context == null || StringUtils2.isEmpty(entries)) return;
        try {
            JSONObject jsonObj = new JSONObject(entries);
            jsonObj = JsonUtil2.getJsonObject(jsonObj, "thirdlogin");
            ThirdLoginStrategy.parse(jsonObj);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * The section's "switch" shows the security center entry only for "1", and its "text" is
     * stored as the entry title.
     */
    private static void applySecCenterEntry(String secCenterEntry) {
        if (StringUtils2.isEmpty(secCenterEntry)) return;
        try {
            JSONObject jsonData = new JSONObject(secCenterEntry);
            String secSwitch = JsonUtil2.getStringValue(jsonData, "switch");
            String secTitle = JsonUtil2.getStringValue(jsonData, "text");
            PassportSpHelper.setShowSecurityEnter("1".equals(secSwitch));
            PassportSpHelper.setSecurityTitle(secTitle);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    private static void applyMobileVerifyCarrier(String carrier) {
        // Every call clears all three flags first, so a missing list turns verification off and a
        // list enables exactly what it names.
        if (StringUtils2.isEmpty(carrier)) {
            resetAuthFlags();
            return;
        }

        resetAuthFlags();
        // Tokens are matched exactly. "1,3" turns on Cmcc and Ctcc and leaves Cucc off, while " 2"
        // with a space or an unknown value such as "4" matches nothing.
        String[] carriers = carrier.split(",");
        for (String inCarrier : carriers) {
            switch (inCarrier) {
                case "1":
                    PassportSpHelper.setOpenCmccMobileVerify(true);
                    break;
                case "2":
                    PassportSpHelper.setOpenCuccMobileVerify(true);
                    break;
                case "3":
                    PassportSpHelper.setOpenCtccMobileVerify(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Text that is not a JSON object makes the constructor throw JSONException, which is logged
     * and leaves the stored light and dark URLs unchanged.
     */
    private static void applyVipIcon(String vipIcon) {
        try {
            JSONObject vipLevelJsonObj = new JSONObject(vipIcon);
            String vipLevelLightIconUrl = JsonUtil2.getStringValue(vipLevelJsonObj, "light");
            String vipLevelDarkIconUrl = JsonUtil2.getStringValue(vipLevelJsonObj, "dark");
            PassportSpHelper.setVipLevelLightIconUrl(vipLevelLightIconUrl);
            PassportSpHelper.setVipLevelDarkIconUrl(vipLevelDarkIconUrl);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    private static void resetAuthFlags() {
        PassportSpHelper.setOpenCmccMobileVerify(false);
        PassportSpHelper.setOpenCuccMobileVerify(false);
        PassportSpHelper.setOpenCtccMobileVerify(false);
    }

}

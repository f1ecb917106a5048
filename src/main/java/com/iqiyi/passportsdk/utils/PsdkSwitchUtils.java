/*
 * Reads a downloaded JSON switch file and writes its values into preference setters and in-memory
 * switch holders. readFileInfoAndRefreshSwitch loads the file from the download path and name
 * inherited from SwitchUtil and parses it once. It then hands the root object to three parsers in
 * turn: general flags, the authorized-caller array and the third-login entry object. Most flags
 * are strings where only "1" means on, so a key missing from the file turns that switch off rather
 * than leaving it unchanged. The one-key-verify parser clears all three carrier flags before
 * setting any, so each refresh fully replaces their previous state.
 */
package com.iqiyi.passportsdk.utils;


import com.iqiyi.psdk.base.utils.PassportLog;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.psdk.base.utils.SwitchUtil;
import org.velreren.basecore.io.FileUtils;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.io.File;

import psdk.login.config.LoginSwitches;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsdkSwitchUtils extends SwitchUtil {

    /**
     * 读取下载的开关文件并刷新各项开关
     */
    public static void readFileInfoAndRefreshSwitch(Context context) {
        final String filePath = getDownloadFilePath(context);
        final String fileName = getPassportSwitchName();
        File file = new File(filePath, fileName);

        String content = FileUtils.file2String(file);

        // An empty content returns before any setter runs, so every previously stored switch keeps
        // its value.
        if (TextUtils.isEmpty(content)) {
            PassportLog.d("PsdkSwitchUtils-->", "The switch file info is null, so return");
            return;
        }

        // If the content is not valid JSON the constructor throws and no switch is written at all;
        // otherwise the general flags are stored before the whitelist and third-login parsing run.
        try {
            JSONObject jsonObject = new JSONObject(content);
            parseGeneralSwitchInfo(context, jsonObject);
            parseWhiteList(context, jsonObject.optJSONArray("auth_white_list"));
            parseThridSwitchInfo(context, jsonObject.optJSONObject("third_login_entry"));
        } catch (JSONException e) {
            PassportLog.d("PsdkSwitchUtils-->", "parse json exception");
        }
    }

    /**
     * Only the nested "thirdlogin" object is passed on, and it is passed as is, which may be null
     * when that key is absent.
     */
    private static void parseThridSwitchInfo(Context context, JSONObject jsonObject) {
        if (context == null || jsonObject == null) return;
        JSONObject thirdObject = jsonObject.optJSONObject("thirdlogin");
        ThirdLoginStrategy.parse(thirdObject);
    }

    /**
     * An absent or empty array returns early, so the previously set authorized callers stay in
     * place instead of being cleared.
     */
    private static void parseWhiteList(Context context, JSONArray jsonArray) {
        if (context == null || jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        SignChecker.setAuthorizedCallers(jsonArray);
    }

    /**
     * Keys absent from the JSON read as 0 or "", so the matching switches are stored as false or
     * 0.
     */
    private static void parseGeneralSwitchInfo(Context context, JSONObject jsonObject) {
        if (context == null || jsonObject == null) return;

        //一键登录参数
        int system_version = jsonObject.optInt("mobile_version");
        int mobile_carrier = jsonObject.optInt("mobile_carrier");
        String mobile_login = jsonObject.optString("mobile_login");
        int mobile_oppo = jsonObject.optInt("mobile_oppo");
        int mobile_data = jsonObject.optInt("mobile_data");
        // 一键验证
        String moible_verify_carrrier = jsonObject.optString("moible_verify_carrrier");
        // The one-key-verify flags are reset and rebuilt here from a comma-separated list, before
        // the login flags below are stored.
        parseOneKeyVerifySwitch(moible_verify_carrrier);

        PassportSpUtils.setMobileLoginAPILEVEL(context, system_version);
        PassportSpUtils.setOpenMobileLogin(context, "1".equals(mobile_login));
        // mobile_carrier is a single code covering carrier combinations: CMCC is on for 1, 4, 5
        // and 7, CUCC for 2, 5, 6 and 7, and CTCC for 3, 4, 6 and 7. For example 4 turns on CMCC
        // and CTCC but not CUCC, 7 turns on all three, and 0 or any other value turns all three
        // off.
        PassportSpUtils.setOpenMobileLoginCMCC(context, mobile_carrier == 1 || mobile_carrier == 4 || mobile_carrier == 5 || mobile_carrier == 7);
        PassportSpUtils.setOpenMobileLoginCUCC(context, mobile_carrier == 2 || mobile_carrier == 5 || mobile_carrier == 6 || mobile_carrier == 7);
        PassportSpUtils.setOpenMobileLoginCTCC(context, mobile_carrier == 3 || mobile_carrier == 4 || mobile_carrier == 6 || mobile_carrier == 7);
        PassportSpUtils.setMobileLoginOPPO(context, mobile_oppo == 1);
        PassportSpUtils.setMobileLoginDATA(context, mobile_data == 1);

        String retry_switch = jsonObject.optString("retry_switch");
        String master_dev = jsonObject.optString("master_dev");
        String appeal_sys = jsonObject.optString("appeal_sys");
        String finger_print = jsonObject.optString("finger_print");
        String tennis_buy_float = jsonObject.optString("tennis_buy_float");
        String mod_pwd = jsonObject.optString("mod_pwd");
        String mod_phone_num = jsonObject.optString("mod_phone_num");
        String dev_prot = jsonObject.optString("dev_prot");
        String dev_admin = jsonObject.optString("dev_admin");
        PassportSpUtils.setOpenMasterDevice(context, "1".equals(master_dev));
        PassportSpUtils.setOpenAccountProtect(context, "1".equals(dev_admin));
        PassportSpUtils.setOpenEditPhone(context, "1".equals(mod_phone_num));
        PassportSpUtils.setOpenAppealSys(context, "1".equals(appeal_sys));
        PassportSpUtils.setModPwdSwitch(context, "1".equals(mod_pwd));
        PassportSpUtils.setPassportRetry(context, "1".equals(retry_switch));
        PassportSpUtils.setLoginProtectSwitch(context, "1".equals(dev_prot));

        String passport_info_guide = jsonObject.optString("passport_info_guide");
        String guide_login_exit = jsonObject.optString("guide_login_exit");
        String guide_login = jsonObject.optString("guide_login");
        String guide_edit_userInfo = jsonObject.optString("guide_edit_userInfo");
        int default_login = jsonObject.optInt("default_login");
        String finger_login_enable = jsonObject.optString("finger_login_enable");
        String finger_pay_enable = jsonObject.optString("finger_pay_enable");
        String qdec_switch = jsonObject.optString("mobile_login_qdec");
        String h5_delete_account_enable = jsonObject.optString("h5_delete_account_enable");
        PassportSpUtils.setIqiyiKeystoreFingerLogin("1".equals(jsonObject.optString("iqiyi_finger_login")));
        PassportSpUtils.setPassportUserInfoGuide(context,  "1".equals(passport_info_guide));
        PassportSpUtils.setGuideMobileLogin(context, "1".equals(guide_login));
        PassportSpUtils.setGuideMobileLoginExit(context, "1".equals(guide_login_exit));
        // default_login is stored as the raw integer rather than compared to 1, so whatever value
        // the file holds is kept, and 0 when it is missing.
        PassportSpUtils.setDefaultLoginSwitch(context, default_login);
        PassportSpUtils.setFingerLoginEnable(context, "1".equals(finger_login_enable));
        PassportSpUtils.setOpenFingerPay("1".equals(finger_pay_enable));
        PassportSpUtils.setPassportMobileLoginObtainQdec(context, "1".equals(qdec_switch));
        PassportSpUtils.setEditUserInfoAfterRegister(context, "1".equals(guide_edit_userInfo));
        PassportSpUtils.setOpenLogoutH5Page("1".equals(h5_delete_account_enable));
        // These switches go to the LoginSwitches singleton rather than to PassportSpUtils;
        // third_login_color is passed on as a raw int, 0 when absent.
        LoginSwitches.getInstance().setCode126Switch("1".equals(jsonObject.optString("code126_switch")));
        LoginSwitches.getInstance().setCode121Switch("1".equals(jsonObject.optString("code121_switch")));
        LoginSwitches.getInstance().setSmsLoginNew("1".equals(jsonObject.optString("sms_login_new")));
        LoginSwitches.getInstance().setThirdLoginColorType(jsonObject.optInt("third_login_color"));
    }

    /**
     * 解析一键验证开关
     *
     * @param switchValue 开关逗号分割字符串
     */
    private static void parseOneKeyVerifySwitch(String switchValue) {
        // Both branches clear the three carrier verify flags first, so an empty value leaves all
        // three off and a non-empty list turns on only the carriers it names.
        if (PBUtils.isEmpty(switchValue)) {
            resetMobileVerifySwitch();
            return;
        }
        resetMobileVerifySwitch();
        // Entries are matched exactly, with no trimming: "1,2" enables CMCC and CUCC, but "1, 2"
        // enables only CMCC because " 2" matches no case. Unknown codes and duplicates change
        // nothing further.
        String[] carries = switchValue.split(",");

        for (String carry : carries) {

            String code = carry;
            // Each code is first mapped to an index from 0 to 2 and then to a setter; -1 falls
            // through to the default branch and sets nothing.
            int carrierType = -1;
            switch (code) {
                case "1"://移动
                    carrierType = 0;
                    break;
                case "2"://联通
                    carrierType = 1;
                    break;
                case "3"://电信
                    carrierType = 2;
                    break;
            }
            switch (carrierType) {
                case 0:
                    PassportSpUtils.setOpenCmccMobileVerify(true);
                    break;
                case 1:
                    PassportSpUtils.setOpenCuccMobileVerify(true);
                    break;
                case 2:
                    PassportSpUtils.setOpenCtccMobileVerify(true);
                    break;
                default:
                    break;
            }
        }
    }

    private static void resetMobileVerifySwitch() {
        PassportSpUtils.setOpenCmccMobileVerify(false);
        PassportSpUtils.setOpenCuccMobileVerify(false);
        PassportSpUtils.setOpenCtccMobileVerify(false);
    }
}

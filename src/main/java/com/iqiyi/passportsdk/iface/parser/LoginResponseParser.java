/*
 * Builds a UserInfo.LoginResponse from a login-style response and writes side effects into shared
 * SDK state along the way. When a user is already logged in, that user's existing LoginResponse is
 * updated in place instead of creating a new one. The action given to the constructor changes the
 * handling. ACTION_LOGIN hands code and data to SecondVerifyManager. ACTION_VERIFY_NEWDEVICE reads
 * the user fields from a nested login_userinfo object. Codes P02040 and P00223 go to the
 * merge-login and environment-check paths. Only A00000 goes on to user, edit-limit, audit and VIP
 * parsing.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.MergeLoginHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import org.velreren.basecore.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponseParser extends AbsParser<UserInfo.LoginResponse> {

    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_VERIFY_NEWDEVICE = 1;
    public static final int ACTION_VERIFICATION_PHONE = 2;
    //一键登录
    public static final int ACTION_OPT_LOGIN = 3;

    private static final String KEY_JOINTIME = "jointime";

    /**
     * One of the ACTION_ constants, fixed at construction. It selects the second-verify save and
     * the login_userinfo unwrapping in parse().
     */
    private int parserAction;

    /**
     * Set only by the three-argument constructor and used only for the P02040 merge request;
     * otherwise it is null.
     */
    private String account;
    private String areaCode;

    /**
     * 有些api的返回体定义对loginResponse的内部定义稍有不同，会涉及到loginResponse内部结构
     * 的变化，所以加个参数以示区别
     *
     * @param action 接口操作行为类型
     * @see #ACTION_LOGIN
     * @see #ACTION_VERIFY_NEWDEVICE
     * @see #ACTION_VERIFICATION_PHONE
     */
    public LoginResponseParser(int action) {
        this.parserAction = action;
    }

    public LoginResponseParser(int action,String account,String areaCode) {
        this.parserAction = action;
        this.account = account;
        this.areaCode = areaCode;
    }

    /**
     * Prefers account_type and falls back to accountType when the first is empty, e.g. ("", "2")
     * gives "2".
     */
    private String getAccountType(String accountType1,String accountType2){
        if(!StringUtils.isEmpty(accountType1)){
            return accountType1;
        }
        return accountType2;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject response) {
        // the full response carries the authcookie and tokens, so only the code is logged
        PassportLog.logPassport("AbsParser-->", "code = " + readString(response, "code"));
        UserInfo.LoginResponse loginResponse;

        // In-place update: for a logged-in user, any field not assigned below keeps its previous
        // value, while a logged-out caller starts from a fresh object.
        if (PassportSdkFacade.isLogin()) {
            UserInfo userInfo = PassportSdkFacade.getUserInfo();
            loginResponse = userInfo.getLoginResponse();
        } else {
            loginResponse = new UserInfo.LoginResponse();
        }

        String code = readString(response, "code");
        JSONObject data = readObj(response, "data");

        loginResponse.msg = readString(response, "msg", "");
        loginResponse.code = code;
        loginResponse.isDegrade = JsonUtil2.getBooleanOrDefault(data, "degrade", false);

        /*
        * 此处对vip进行初始化，防止返回的json中不存在此字段
        * 没有此字段添加时，下面会嗯呢过判断
        * 添加此字段后，判断逻辑就会不成功，所以在此处进行初始化
        */
        if (loginResponse.vip == null) {
            loginResponse.vip = new UserInfo.Vip();
        }
        if (loginResponse.tennisVip == null) {
            loginResponse.tennisVip = new UserInfo.TennisVip();
        }
        if (loginResponse.funVip == null) {
            loginResponse.funVip = new UserInfo.FunVip();
        }
        if (loginResponse.sportVip == null) {
            loginResponse.sportVip = new UserInfo.SportVip();
        }

        if (parserAction == ACTION_LOGIN) {
            // Second-verify info is saved for every ACTION_LOGIN response, before the null-data
            // return, so it also sees failure codes and a missing data object.
            SecondVerifyManager.INSTANCE.saveVerifyInfo(code, data);
        }
        // Without a data object the result carries only msg, code, the degrade flag and the
        // ensured VIP holders.
        if (data == null) {
            return loginResponse;
        }

        loginResponse.token = readString(data, "token", "");
        loginResponse.newdevice_phone = readString(data, "phone", "");
        loginResponse.newdevice_area_code = readString(data, "area_code", "");
        loginResponse.newDeviceBindPhone = JsonUtil2.getBooleanOrDefault(data, "guide_to_bind_phone", false);
        loginResponse.need_up_msg = JsonUtil2.getBooleanOrDefault(data, "need_up_msg", false);
        loginResponse.recommend_qrcode = JsonUtil2.getBooleanOrDefault(data, "recommend_qrcode", false);
        loginResponse.master_device = readString(data, "master_device", "");
        loginResponse.isNeedCode = JsonUtil2.getIntOrDefault(data,"needcode",0);
        loginResponse.imgtype = JsonUtil2.getIntValue(data,"imgtype");
        loginResponse.setEncUid(readString(data, "encrypt_id", ""));

        // P02040 sends data plus the constructor's account and area code to MergeLoginHelper. User
        // fields are not parsed.
        if("P02040".equals(code)){
            MergeLoginHelper.submitMergeRequest(data,account,areaCode);
            return loginResponse;
        }else if("P00223".equals(code)){
            JSONObject dataObj = JsonUtil2.getJsonObject(data, "data");
            if (dataObj != null) {
                CheckEnvResult checkEnvResult = new CheckEnvResult();
                checkEnvResult.setLevel(dataObj.optInt("level"));
                checkEnvResult.setToken(dataObj.optString("token"));
                checkEnvResult.setAuthType(dataObj.optInt("auth_type"));
                LoginManager2.getInstance().setCheckEnvResult(checkEnvResult);
            }
            return loginResponse;
        } else if (!"A00000".equals(code)) {
            return loginResponse;
        }
        // For new-device verification the user fields sit under login_userinfo. If that object is
        // missing, null is returned instead of the partly filled response, so callers must handle
        // null.
        if (parserAction == ACTION_VERIFY_NEWDEVICE) {
            data = readObj(data, "login_userinfo");
            if (data == null) {
                return null;
            }
        }
        JSONObject userinfo = readObj(data, "userinfo");
        JSONObject guid = readObj(data, "guid");
        JSONObject roleInfo = readObj(data, "update_items");
        JSONArray jar = JsonUtil2.getJsonArray(data, "vip_list");
        JSONObject reginfo = readObj(data, "reginfo");
        JSONObject pendant = readObj(data, "icon_pendant");
        JSONObject sportsInfo = readObj(data, "sportsinfo");

        if (sportsInfo != null) {
            loginResponse.sportUid = readString(sportsInfo, "xuid");
        }

        if (guid != null) {
            loginResponse.privilege_content = readString(guid, "privilege_content");
            loginResponse.choose_content = readString(guid, "choose_content");
            loginResponse.accept_notice = readString(guid, "accept_notice");
            loginResponse.bind_type = readString(guid, "bind_type");
        }
        loginResponse.insecure_account = JsonUtil2.getIntValue(data, "insecure_account");
        loginResponse.cookie_qencry = readString(data, "authcookie");

        String uid = readString(userinfo, "uid");
        loginResponse.setUserId(uid);
        loginResponse.uname = readString(userinfo, "nickname");
        loginResponse.phone = readString(userinfo, "phone");
        loginResponse.area_code = readString(userinfo, "area_code");
        loginResponse.email = readString(userinfo, "email");
        loginResponse.icon = readString(userinfo, "icon");
        loginResponse.accountType =
                getAccountType(readString(userinfo, "account_type"),readString(userinfo, "accountType"));


        loginResponse.email = readString(userinfo, "email");
        loginResponse.edu = readString(userinfo, "edu");
        loginResponse.birthday = readString(userinfo, "birthday");
        loginResponse.self_intro = readString(userinfo, "self_intro");
        loginResponse.gender = readString(userinfo, "gender");
        loginResponse.province = readString(userinfo, "province");
        loginResponse.city = readString(userinfo, "city");
        loginResponse.real_name = readString(userinfo, "real_name");
        loginResponse.work = readString(userinfo, "work");
        loginResponse.activated = readString(userinfo, "activated");
        loginResponse.jointime = JsonUtil2.getLongValue(userinfo, KEY_JOINTIME);

        if (reginfo != null) {
            loginResponse.ptid = readString(reginfo, "ptid");
            loginResponse.agenttype = readString(reginfo, "agenttype");
        }

        if (pendant == null) {
            loginResponse.pendantInfo = "";
        } else {
            loginResponse.pendantInfo = String.valueOf(pendant);
        }

        // update_items says per field whether it may be edited, and the stored per-uid limit flag
        // is the negation. Missing keys default to false, meaning limited, except CITY and
        // PROVINCE, which default to true, meaning not limited.
        if (roleInfo != null) {
            boolean nickmodify = roleInfo.optBoolean("NICK");
            boolean gendermodify = roleInfo.optBoolean("GENDER");
            boolean iconmodify = roleInfo.optBoolean("ICON");
            boolean introModify = roleInfo.optBoolean("SELF_INTRO");
            boolean birthdayModify = roleInfo.optBoolean("BIRTHDAY");
            boolean cityModify = roleInfo.optBoolean("CITY", true);
            boolean provinceModify = roleInfo.optBoolean("PROVINCE", true);

            PassportSpHelper.setNickModifyLimited(!nickmodify, uid);
            PassportSpHelper.setIconModifyLimited(!iconmodify,  uid);
            PassportSpHelper.setGenderModifyLimited(!gendermodify,  uid);
            PassportSpHelper.setBirthdayModifyLimited(!birthdayModify,  uid);
            PassportSpHelper.setSelfIntroModifyLimited(!introModify,  uid);
            PassportSpHelper.setCityModifyLimited(!cityModify,  uid);
            PassportSpHelper.setProvinceModifyLimited(!provinceModify,  uid);
        }

        // Both audit flags are cleared before the scan, so a response without an auditing array
        // clears earlier auditing state. For example, ["ICON"] sets only the icon flag.
        JSONArray auditingArr = JsonUtil2.getJsonArray(data, "auditing");
        PassportSpHelper.setIconAuditing(false);
        PassportSpHelper.setNicknameAuditing(false);
        if (auditingArr != null) {
            for (int i = 0; i < auditingArr.length(); i++) {
                String auditItem = auditingArr.optString(i);
                if ("ICON".equals(auditItem)) {
                    PassportSpHelper.setIconAuditing(true);
                } else if ("NICKNAME".equals(auditItem)) {
                    PassportSpHelper.setNicknameAuditing(true);
                }
            }
        }


        // The VIP list goes to the inherited readVipListInfo with the response whose VIP holders
        // were created above if they were missing.
        readVipListInfo(jar, loginResponse);

        return loginResponse;
    }

}

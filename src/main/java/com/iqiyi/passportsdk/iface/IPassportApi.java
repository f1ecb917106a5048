/*
 * Declares each remote call to the passport, verification and captcha services as a bodiless
 * interface method. Every method gives its full endpoint in a Url annotation and a numeric Method
 * value: 0 on getBindInfo and verifyNewDevice, 1 on all the rest. Some methods also carry a
 * BaseParam value, and every argument is tagged with a Param key. Each method returns an
 * HttpRequest typed by the expected body, either a raw JSONObject or a model class. The methods
 * share no state and nothing here enforces a call order, so callers must sequence multi-step flows
 * such as an init call and its follow-up set call.
 */
package com.iqiyi.passportsdk.iface;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;

import org.json.JSONObject;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this interface and
 * its members. The method names, parameter lists and annotations therefore survive into release
 * builds exactly as written. Nothing else in this file restates the URLs or keys, so editing a
 * method here directly changes the declared endpoint contract.
 */
@Keep
public interface IPassportApi {

    /**
     * Password login against mobile_login.action. Of the methods whose result is
     * UserInfo.LoginResponse, this is the only one with a BaseParam annotation. checkExist,
     * verifyPhone and sports_account_merge are plain int arguments, and nothing here restricts
     * their values. area_code, email, passwd, fields and env_token are all Strings, so the
     * compiler cannot catch a caller that passes them out of order. For example, swapping email
     * and passwd still compiles and sends the password under the email key.
     */
    @Url("https://passport.service.example/apis/reglogin/mobile_login.action")
    @BaseParam(1)
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> pwdLogin(
            @Param("area_code") String area_code,
            @Param("email") String email,
            @Param("passwd") String passwd,
            @Param("checkExist") int checkExist,
            @Param("fields") String fields,
            @Param("verifyPhone") int verifyPhone,
            @Param("env_token") String env_token,
            @Param("sports_account_merge") int sports_account_merge
    );

    /**
     * switchLogin and switchLoginNew share one URL and one result type. This version takes
     * authCode where the New version takes hiddenPhone followed by env_token; every other key
     * keeps its name and relative order. The same split repeats for bindLogin, thirdpartyReg and
     * verifyAccount. A change to a shared key such as QC005, requestType or authcookie must
     * therefore be made in both members of each pair to keep them in step. Here serviceId and
     * requestType are ints, whereas verifyNewDevice and several later methods declare them as
     * Strings.
     */
    @Url("https://passport.service.example/apis/reglogin/switch_login.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> switchLogin(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * Inserts hiddenPhone and env_token between cellphoneNumber and QC005, giving nine arguments
     * against switchLogin's eight. Both are Strings, so passing env_token first would still
     * compile and bind it to the hiddenPhone key. Neither switch method accepts authCode together
     * with hiddenPhone and env_token. A caller must pick the method whose credential set it holds,
     * because this declaration has no authCode argument at all.
     */
    @Url("https://passport.service.example/apis/reglogin/switch_login.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> switchLoginNew(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("env_token") String env_token,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * Uses the same eight keys as switchLogin, in the same order and with the same types. The only
     * difference is the bind_login.action path, so argument values prepared for one can be passed
     * to the other unchanged. The declared result is also UserInfo.LoginResponse, so the return
     * type alone does not show which of the login-style endpoints a response came from.
     */
    @Url("https://passport.service.example/apis/reglogin/bind_login.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> bindLogin(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * Takes the same nine keys as switchLoginNew, in the same order, sent to bind_login.action. It
     * pairs with bindLogin exactly as switchLoginNew pairs with switchLogin: authCode is replaced
     * by hiddenPhone and then env_token. Because the New variants keep an identical argument
     * order, one set of prepared values fits any of them.
     */
    @Url("https://passport.service.example/apis/reglogin/bind_login.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> bindLoginNew(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("env_token") String env_token,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * Targets thirdparty_reg.action with the eight-argument authCode list shared by switchLogin,
     * bindLogin and verifyAccount. Although the path is a registration action, the declared result
     * is still UserInfo.LoginResponse rather than a JSONObject. token comes first here as in its
     * siblings, and it is a String like its neighbours, so misordering it against area_code or
     * cellphoneNumber is a mistake that compiles without warning.
     */
    @Url("https://passport.service.example/apis/reglogin/thirdparty_reg.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> thirdpartyReg(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * The hiddenPhone and env_token variant of thirdpartyReg on the same URL. This declaration has
     * no authCode argument, so a request built through it cannot carry that key. A request through
     * thirdpartyReg, in turn, cannot carry hiddenPhone or env_token. Keep the two lists aligned
     * apart from that swap, so both variants send the same token, serviceId, area_code,
     * cellphoneNumber, QC005, requestType and authcookie keys.
     */
    @Url("https://passport.service.example/apis/reglogin/thirdparty_reg.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> thirdpartyRegNew(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("env_token") String env_token,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * The other LoginResponse methods sit under the reglogin path; this one uses the phone path,
     * verify_account.action. It still takes the eight-argument authCode list and is declared to
     * return UserInfo.LoginResponse. Every other endpoint under the phone path in this interface,
     * such as verify.action or chphone.action, returns a raw JSONObject instead.
     */
    @Url("https://passport.service.example/apis/phone/verify_account.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> verifyAccount(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * Completes the fourth authCode versus hiddenPhone pair, with hiddenPhone placed before
     * env_token as in the other New variants. Argument positions for these two keys vary across
     * the interface. verifyUserPhone and setOrChangePhoneNum put env_token before hiddenPhone, and
     * chpasswd separates them with authcookie and api_version. Code that builds arguments for one
     * method cannot reuse that order for another.
     */
    @Url("https://passport.service.example/apis/phone/verify_account.action")
    @Method(1)
    public HttpRequest<UserInfo.LoginResponse> verifyAccountNew(
            @Param("token") String token,
            @Param("serviceId") int serviceId,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("env_token") String env_token,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("authcookie") String authcookie
    );

    /**
     * Environment check on the verify host, returning a CheckEnvResult. Its keys differ from the
     * passport calls: serviceID has a capital D and areaCode is camel case, where other methods
     * use serviceId and area_code. Each key must match its own endpoint exactly as written. It
     * takes cellphoneNumber and hiddenPhone together. ts is a long here, while
     * envCheckRefreshToken declares ts as a String, so a long value reused for the refresh call
     * must be converted first.
     */
    @Url("https://verify.service.example/apis/eye/env_check.action")
    @Method(1)
    public HttpRequest<CheckEnvResult> checkEnvironment(
            @Param("authcookie") String authcookie,
            @Param("api_version") String api_version,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("serviceID") int serviceID,
            @Param("areaCode") String areaCode,
            @Param("ts") long ts,
            @Param("requestType") int requestType,
            @Param("agentType") String agentType,
            @Param("qyid") String qyid
    );

    /**
     * Has the same parameter list, order and result type as checkEnvironment, on the same
     * eye/env_check.action path; only the host differs, verifybk instead of verify. The same
     * argument values can therefore be passed to both calls without change. Any key added to or
     * removed from one of the two must be mirrored in the other at the same position. Otherwise a
     * call here would no longer send the same request as the matching checkEnvironment call.
     */
    @Url("https://verifybk.service.example/apis/eye/env_check.action")
    @Method(1)
    public HttpRequest<CheckEnvResult> checkEnvironmentRetry(
            @Param("authcookie") String authcookie,
            @Param("api_version") String api_version,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("serviceID") int serviceID,
            @Param("areaCode") String areaCode,
            @Param("ts") long ts,
            @Param("requestType") int requestType,
            @Param("agentType") String agentType,
            @Param("qyid") String qyid
    );

    /**
     * Access-token refresh on the verify host. It returns a raw JSONObject rather than the typed
     * result of the environment checks, so callers read its fields by name. It carries
     * BaseParam(2), like verifyUserPhone and the two silent-login methods, while the environment
     * checks carry no BaseParam. Several keys differ from their Java names or from other methods:
     * apiVersion is tagged api_verison, qc005 is lower case where others use QC005, and ts is a
     * String. Changing one of these key strings changes the declared contract even when the Java
     * name stays the same.
     */
    @Url("https://verify.service.example/apis/eye/accesstoken/refresh.action")
    @Method(1)
    @BaseParam(2)
    public HttpRequest<JSONObject> envCheckRefreshToken(
            @Param("accessToken") String accessToken,
            @Param("authcookie") String authcookie,
            @Param("operator") String operator,
            @Param("qc005") String qc005,
            @Param("requestType") int requestType,
            @Param("agentType") String agentType,
            @Param("qyid") String qyid,
            @Param("envinfo") String envinfo,
            @Param("ts") String ts,
            @Param("api_verison") String apiVersion,
            @Param("appId") String appId
    );

    /**
     * 验证用户手机号
     */
    @Url("https://passport.service.example/apis/phone/verify.action")
    @BaseParam(2)
    @Method(1)
    public HttpRequest<JSONObject> verifyUserPhone(
            @Param("token") String token,
            @Param("env_token") String env_token,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("requestType") int requestType,
            @Param("serviceId") int serviceId,
            @Param("QC005") String QC005,
            @Param("authcookie") String authcookie
    );

    /**
     * 绑定或更换手机号
     */
    @Url("https://passport.service.example/apis/phone/chphone.action")
    @Method(1)
    public HttpRequest<JSONObject> setOrChangePhoneNum(
            @Param("env_token") String env_token,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("authcookie") String authcookie,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("area_code") String area_code,
            @Param("session_id") String session_id,
            @Param("QC005") String QC005,
            @Param("requestType") int requestType,
            @Param("serviceId") int serviceId,
            @Param("api_version") String api_version
    );

    /**
     * 查询更换手机号的限制
     */
    @Url("https://passport.service.example/apis/phone/chphone_limit.action")
    @Method(1)
    public HttpRequest<JSONObject> chargePhoneBindLimit(
            @Param("authcookie") String authcookie
    );

    /**
     * 设置密码
     */
    @Url("https://passport.service.example/pages/secure/password/set_pwd.action")
    @Method(1)
    public HttpRequest<JSONObject> setPassword(
            @Param("authcookie") String authcookie,
            @Param("password") String password,
            @Param("token") String token,
            @Param("envinfo") String envinfo
    );

    /**
     * 修改账号密码
     */
    @Url("https://passport.service.example/pages/secure/password/new_save_pwd.action")
    @Method(1)
    public HttpRequest<JSONObject> savePwd(
            @Param("authcookie") String authcookie,
            @Param("token") String token,
            @Param("newpass") String password,
            @Param("envinfo") String envinfo
    );

    /**
     * 修改密码
     */
    @Url("https://passport.service.example/pages/secure/password/chpasswd.action")
    @Method(1)
    public HttpRequest<JSONObject> chpasswd(
            @Param("hiddenPhone") String hiddenPhone,
            @Param("authcookie") String authcookie,
            @Param("api_version") String api_version,
            @Param("env_token") String env_token,
            @Param("newpass") String newpass,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("requestType") int requestType,
            @Param("serviceId") int serviceId,
            @Param("QC005") String QC005,
            @Param("envinfo") String envinfo
    );

    /**
     * 发送验证邮件
     */
    @Url("https://passport.service.example/apis/secure/send_verify_email.action")
    @Method(1)
    public HttpRequest<JSONObject> sendVerifyEmail(
            @Param("type") int type,
            @Param("authcookie") String authcookie,
            @Param("email") String email
    );

    /**
     * 根据账号找回密码
     */
    @Url("https://passport.service.example/pages/secure/password/find_passwd.action")
    @Method(1)
    public HttpRequest<JSONObject> findPasswd(
            @Param("account") String account,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("env_token") String env_token,
            @Param("newpass") String newpass,
            @Param("requestType") int requestType,
            @Param("serviceId") int serviceId,
            @Param("QC005") String QC005,
            @Param("api_version") String api_version
    );

    /**
     * 通过验证码更新密码
     */
    @Url("https://passport.service.example/pages/secure/password/new_save_pwd_by_captcha.action")
    @Method(1)
    public HttpRequest<JSONObject> modifyPasswordByCaptcha(
            @Param("authcookie") String authcookie,
            @Param("captchaToken") String captchaToken,
            @Param("passportToken") String passportToken,
            @Param("newpass") String newpass
    );

    /**
     * 通过验证码更换手机号
     */
    @Url("https://passport.service.example/apis/phone/replace_phone_by_captcha.action")
    @Method(1)
    public HttpRequest<JSONObject> replacePhoneByCaptcha(
            @Param("authcookie") String authcookie,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("captchaToken") String captchaToken,
            @Param("passportToken") String passportToken
    );

    /**
     * 获取用户绑定信息
     */
    @Url("https://passport.service.example/apis/user/bind_type.action?")
    @Method(0)
    public HttpRequest<UserBindInfo> getBindInfo(
            @Param("authcookie") String authcookie
    );

    /**
     * 获取用户名下关联的账号数目
     */
    @Url("https://passport.service.example/apis/accmgt/check_acc.action")
    @Method(1)
    public HttpRequest<JSONObject> getAccountNum(
            @Param("authcookie") String authcookie
    );

    /**
     * 根据微信sdk返回的Code码 换取微信的UserInfo
     */
    @Url("https://passport.service.example/apis/thirdparty/weixin_info.action")
    @Method(1)
    public HttpRequest<JSONObject> getWxInfoBySdkCode(
            @Param("authcookie") String authcookie,
            @Param("isapp") String isapp,
            @Param("union_app") String union_app,
            @Param("code") String code
    );

    /**
     * 通过switch_token登录
     */
    @Url("https://passport.service.example/apis/sso/device_otp_login.action")
    @Method(1)
    public HttpRequest<JSONObject> loginBySwitchToken(
            @Param("opt_key") String opt_key
    );

    /**
     * 删除switch_token
     */
    @Url("https://passport.service.example/apis/sso/del_device_otp.action")
    @Method(1)
    public HttpRequest<JSONObject> deleteSwitchToken(
            @Param("opt_key") String opt_key
    );

    /**
     * 升级authcookie
     */
    @Url("https://passport.service.example/apis/reglogin/upgrade_authcookie.action")
    @Method(1)
    public HttpRequest<JSONObject> upgradeAuthcookie(
            @Param("authcookie") String authcookie,
            @Param("tauthcookie") String tauthcookie
    );

    /**
     * 通过cmcc(中国移动)的token获取authcookie
     */
    @Url("https://passport.service.example/apis/thirdparty/cmcc_silent_login.action")
    @Method(1)
    @BaseParam(2)
    public HttpRequest<JSONObject> getAuthcookieByMobileToken(
            @Param("atoken") String atoken,
            @Param("QC005") String QC005,
            @Param("envinfo") String env_info,
            @Param("is_reg_confirm") String is_reg_confirm
    );

    /**
     * 通过运营商token静默登录获取authcookie
     */
    @Url("https://passport.service.example/apis/thirdparty/silent_login.action")
    @Method(1)
    @BaseParam(2)
    public HttpRequest<JSONObject> getAuthcookieByMobileTokenNew(
            @Param("atoken") String atoken,
            @Param("operator") String carrier,
            @Param("QC005") String QC005,
            @Param("envinfo") String env_info,
            @Param("appId") String se_app_id,
            @Param("sports_account_merge") int sportsAccountMerge
    );

    /**
     * 获取用户信息
     */
    @Url("https://passport.service.example/apis/profile/info.action?")
    @Method(1)
    public HttpRequest<JSONObject> verifyStrangeLogin(
            @Param("fields") String fields,
            @Param("authcookie") String authcookie,
            @Param("serviceId") String serviceId
    );

    /**
     * 通过短信验证码 + token 验证新设备登录
     */
    @Url("https://passport.service.example/apis/phone/token_login.action")
    @Method(0)
    public HttpRequest<JSONObject> verifyNewDevice(
            @Param("requestType") String requestType,
            @Param("area_code") String areaCode,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode,
            @Param("serviceId") String serviceId,
            @Param("new_device_login") String newDeviceLogin,
            @Param("token") String token,
            @Param("fields") String fields,
            @Param("appVersion") String appVersion,
            @Param("v") String v
    );

    /**
     * 通过短信验证码验证登录
     */
    @Url("https://passport.service.example/apis/rec/verify_login.action")
    @Method(1)
    public HttpRequest<JSONObject> verifyLogin(
            @Param("authcookie") String authcookie,
            @Param("token") String token,
            @Param("authCode") String authCode,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("serviceId") String serviceId,
            @Param("requestType") String requestType,
            @Param("envinfo") String envinfo
    );

    /**
     * 关闭提示
     */
    @Url("https://passport.service.example/apis/rec/disable_tips.action")
    @Method(1)
    public HttpRequest<JSONObject> disableTip(
            @Param("authcookie") String authcookie,
            @Param("envinfo") String env_info
    );

    /**
     * 切换账号
     */
    @Url("https://passport.service.example/apis/rec/switch_account.action")
    @Method(1)
    public HttpRequest<JSONObject> switchAccount(
            @Param("authcookie") String authcookie,
            @Param("token") String token,
            @Param("envinfo") String env_info
    );

    /**
     * 是否满足多账号条件
     */
    @Url("https://passport.service.example/apis/rec/multi_account.action")
    @Method(1)
    public HttpRequest<MultiAccountResponse> isSatisfyMultiAccount(
            @Param("authcookie") String authcookie
    );

    /***-----------------------------------------------------------------SSO-------------------------------------------------------------------***/
    /**
     * 生成二维码登录token
     */
    @Url("https://passport.service.example/apis/qrcode/gen_login_token.action")
    @Method(1)
    public HttpRequest<JSONObject> qrGenLoginToken(
            @Param("new_device_auth") String new_device_auth,
            @Param("new_device_auth_phone") String new_device_auth_phone,
            @Param("device_auth_uid") String device_auth_uid
    );

    /**
     * qrcode获取扫码登录结果
     */
    @Url("https://passport.service.example/apis/qrcode/is_token_login.action")
    @BaseParam(1)
    @Method(1)
    public HttpRequest<JSONObject> qrIsTokenLogin(
            @Param("token") String token
    );

    /**
     * qrcode扫码登录确认
     */
    @Url("https://passport.service.example/apis/qrcode/token_login_confirm.action")
    @Method(1)
    public HttpRequest<JSONObject> qrTokenLoginConfirm(
            @Param("token") String token,
            @Param("authcookie") String authcookie,
            @Param("to_qyid") String to_qyid
    );

    /**
     * 取消扫码登录
     */
    @Url("https://passport.service.example/apis/qrcode/token_login_cancel.action ")
    @Method(1)
    public HttpRequest<JSONObject> cancelAuthFromScan(
            @Param("agenttype") String agenttype,
            @Param("token") String token
    );
    /***-----------------------------------------------------------------SSO-------------------------------------------------------------------***/

    /***-----------------------------------------------------------------Realname-------------------------------------------------------------------***/
    /**
     * 查询申诉状态
     */
    @Url("https://passport.service.example/appeal/teenager/check.action")
    @Method(1)
    public HttpRequest<JSONObject> queryAppealStatus(
            @Param("authcookie") String authcookie,
            @Param("timestamp") long timestamp
    );

    /**
     * 查询是否设置青少年模式密码
     */
    @Url("https://passport.service.example/apis/user/has_ym_secret.action")
    @Method(1)
    public HttpRequest<JSONObject> queryIfSetYouthPwd(
            @Param("authcookie") String authcookie
    );

    /**
     * 设置青少年模式密码
     */
    @Url("https://passport.service.example/apis/user/set_ym_secret.action")
    @Method(1)
    public HttpRequest<JSONObject> setYouthPwd(
            @Param("authcookie") String authcookie,
            @Param("secret") String secret
    );

    /**
     * 修改青少年模式密码
     */
    @Url("https://passport.service.example/apis/user/modify_ym_secret.action")
    @Method(1)
    public HttpRequest<JSONObject> modifyYouthPwd(
            @Param("authcookie") String authcookie,
            @Param("secret") String secret,
            @Param("token") String token
    );

    /**
     * 校验青少年模式密码
     */
    @Url("https://passport.service.example/apis/user/validate_ym_secret.action")
    @Method(1)
    public HttpRequest<JSONObject> verifyYouthPwd(
            @Param("authcookie") String authcookie,
            @Param("secret") String secret
    );

    /**
     * 审核实名信息
     */
    @Url("https://passport.service.example/appeal/teenager/audit_identity.action")
    @Method(1)
    public HttpRequest<JSONObject> checkRealName(
            @Param("authcookie") String authcookie,
            @Param("process_id") String processId,
            @Param("phone") String phone,
            @Param("area_code") String area_code,
            @Param("id_card_photo_url") String idCardPhotoUrl,
            @Param("timestamp") long timestamp
    );

    /**
     * 验证实名信息是否正确
     */
    @Url("https://passport.service.example/appeal/teenager/verify_identity.action")
    @Method(1)
    public HttpRequest<JSONObject> verifyRealName(
            @Param("authcookie") String authcookie,
            @Param("process_id") String processId,
            @Param("real_name") String realName,
            @Param("id_card") String idCard,
            @Param("timestamp") long timestamp
    );

    /**
     * 验证身份证号尾号
     */
    @Url("https://passport.service.example/appeal/teenager/verify_idno.action")
    @Method(1)
    public HttpRequest<JSONObject> verifyIdentityTailNum(
            @Param("authcookie") String authcookie,
            @Param("process_id") String processId,
            @Param("id_no_suffix") String idNoSuffix,
            @Param("timestamp") long timestamp
    );
    /***-----------------------------------------------------------------Realname-------------------------------------------------------------------***/

    /**
     * 验证中心 初始化
     */
    @Url("https://captcha.service.example/api/outer/verifycenter/initpage")
    @Method(1)
    public HttpRequest<VerifyCenterInitResult> verifyCenterInit(
            @Param("t") long timestamp,
            @Param("extend") String extend,
            @Param("qyid") String qyid,
            @Param("agentType") String agentType,
            @Param("platform") String platform,
            @Param("token") String token,
            @Param("clientVersion") String clientVersion
    );

    /**
     * 验证中心 发送邮件验证码
     */
    @Url("https://captcha.service.example/api/outer/verifycenter/sendMail")
    @Method(1)
    public HttpRequest<JSONObject> verifyCenterSendEmailCode(
            @Param("t") long timestamp,
            @Param("qyid") String qyid,
            @Param("agentType") String agentType,
            @Param("token") String token,
            @Param("secondToken") String secondToken,
            @Param("clientVersion") String clientVersion,
            @Param("platform") String platform
    );

    /**
     * 验证中心 发送短信
     */
    @Url("https://captcha.service.example/api/outer/verifycenter/sendSms")
    @Method(1)
    public HttpRequest<JSONObject> verifyCenterSendSms(
            @Param("t") long timestamp,
            @Param("qyid") String qyid,
            @Param("agentType") String agentType,
            @Param("platform") String platform,
            @Param("token") String token,
            @Param("clientVersion") String clientVersion,
            @Param("extend") String extend
    );

    /**
     * 验证中心 校验
     */
    @Url("https://captcha.service.example/api/outer/verifycenter/verify")
    @Method(1)
    public HttpRequest<JSONObject> verifyCenterVerify(
            @Param("t") long timestamp,
            @Param("qyid") String qyid,
            @Param("uid") String uid,
            @Param("staticVerifyValue") String staticVerifyValue,
            @Param("agentType") String agentType,
            @Param("platform") String platform,
            @Param("token") String token,
            @Param("secondToken") String secondToken,
            @Param("clientVersion") String clientVersion
    );

    /**
     * 验证中心 发送短信 v2
     */
    @Url("https://captcha.service.example/api/outer/verifycenter/sendSmsV2")
    @Method(1)
    public HttpRequest<JSONObject> verifyCenterSendSmsV2(
            @Param("t") long timestamp,
            @Param("qyid") String qyid,
            @Param("agentType") String agentType,
            @Param("token") String token,
            @Param("secondToken") String secondToken,
            @Param("clientVersion") String clientVersion,
            @Param("platform") String platform,
            @Param("extend") String extend
    );

    /***-----------------------------------------------------------------SmsLogin-------------------------------------------------------------------***/
    /**
     * 查询上行短信状态
     */
    @Url("https://passport.service.example/apis/phone/up_biz_status.action")
    @Method(1)
    public HttpRequest<JSONObject> checkUpSmsStatus(
            @Param("requestType") String requestType,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("area_code") String area_code,
            @Param("serviceId") String serviceId,
            @Param("token") String token
    );

    /**
     * 获取上行短信所需信息
     */
    @Url("https://passport.service.example/apis/phone/up_biz_info.action")
    @Method(1)
    public HttpRequest<JSONObject> getUpSmsInfo(
            @Param("requestType") String requestType,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("area_code") String area_code,
            @Param("serviceId") String serviceId,
            @Param("token") String token,
            @Param("authcookie") String authcookie,
            @Param("uid_enc") String uid_enc
    );
    /***-----------------------------------------------------------------SmsLogin-------------------------------------------------------------------***/

    /***-----------------------------------------------------------------Finger-------------------------------------------------------------------***/
    /**
     * 生物识别注册初始化
     */
    @Url("https://passport.service.example/apis/reglogin/uaf/reg_init.action")
    @Method(1)
    public HttpRequest<JSONObject> preSetFinger(
            @Param("authcookie") String authcookie,
            @Param("authcode") String authcode,
            @Param("auth_type") int auth_type,
            @Param("biz_type") int biz_type
    );

    /**
     * 生物识别认证结果回填
     */
    @Url("https://passport.service.example/apis/reglogin/uaf/set.action")
    @Method(1)
    public HttpRequest<JSONObject> setLoginFinger(
            @Param("authcookie") String authcookie,
            @Param("auth_type") int auth_type,
            @Param("uaf_resp") String uaf_resp,
            @Param("biz_type") int biz_type
    );

    /**
     * 请求生物识别登录
     */
    @Url("https://passport.service.example/apis/reglogin/uaf/request.action")
    @Method(1)
    public HttpRequest<JSONObject> requestFingerLogin(
            @Param("uid") String uid,
            @Param("authcode") String authcode,
            @Param("auth_type") int auth_type
    );

    /**
     * 确认生物识别登录
     */
    @Url("https://passport.service.example/apis/reglogin/uaf/response.action")
    @Method(1)
    public HttpRequest<JSONObject> confirmFingerLogin(
            @Param("authcode") String authcode,
            @Param("uid") String uid,
            @Param("auth_type") int auth_type,
            @Param("uaf_resp") String uaf_resp
    );

    /**
     * 取消生物识别登录
     */
    @Url("https://passport.service.example/apis/reglogin/uaf/unset.action")
    @Method(1)
    public HttpRequest<JSONObject> logoutFinger(
            @Param("authcookie") String authcookie,
            @Param("auth_type") int auth_type
    );

    /**
     * 获取指纹验证类型
     */
    @Url("https://passport.service.example/apis/reglogin/uaf/policy.action")
    @Method(1)
    public HttpRequest<JSONObject> queryServerFingerVerifyType(
            @Param("timestamp") String timestamp
    );

    /**
     * 检查是否已经设置过指纹
     */
    @Url("https://passport.service.example/apis/reglogin/uaf/status.action")
    @Method(1)
    public HttpRequest<JSONObject> checkIfSetFingerAlready(
            @Param("authcookie") String authcookie,
            @Param("auth_type") int auth_type
    );

    /**
     * Keystore注册初始化
     */
    @Url("https://passport.service.example/apis/reglogin/ks/init.action")
    @Method(1)
    public HttpRequest<JSONObject> preRegIqiyiKeystore(
            @Param("authcookie") String authcookie,
            @Param("authcode") String authcode
    );

    /**
     * 注册keystore返回信息，server校验注册结果
     */
    @Url("https://passport.service.example/apis/reglogin/ks/set.action")
    @Method(1)
    public HttpRequest<JSONObject> regIqiyiKeystoreFinger(
            @Param("authcookie") String authcookie,
            @Param("pk") String pk,
            @Param("certchain") String certchain
    );

    /**
     * 删除Keystore
     */
    @Url("https://passport.service.example/apis/reglogin/ks/del_key.action")
    @Method(1)
    public HttpRequest<JSONObject> delFinger(
            @Param("authcookie") String authcookie
    );

    /**
     * 开启指纹登录
     */
    @Url("https://passport.service.example/apis/reglogin/ks/turn_on.action")
    @Method(1)
    public HttpRequest<JSONObject> turnOnLoginFinger(
            @Param("authcookie") String authcookie,
            @Param("authcode") String authcode
    );

    /**
     * 关闭指纹登录
     */
    @Url("https://passport.service.example/apis/reglogin/ks/turn_off.action")
    @Method(1)
    public HttpRequest<JSONObject> turnOffSelfKeystoreFinger(
            @Param("authcookie") String authcookie
    );

    /**
     * 请求登录验证
     */
    @Url("https://passport.service.example/apis/reglogin/ks/request.action")
    @Method(1)
    public HttpRequest<JSONObject> preIqiyiKeystoreFingerLogin(
            @Param("uid") String uid
    );

    /**
     * 确认登录验证
     */
    @Url("https://passport.service.example/apis/reglogin/ks/response.action")
    @Method(1)
    public HttpRequest<JSONObject> confirmIqiyiKeystoreingerLogin(
            @Param("uid") String uid,
            @Param("response") String response,
            @Param("authcode") String authcode
    );
    /***-----------------------------------------------------------------Finger-------------------------------------------------------------------***/

    /**
     * 绑定手机号
     */
    @Url("https://passport.service.example/apis/phone/direct_bind_phone.action")
    @Method(1)
    public HttpRequest<JSONObject> bindPhoneNumber(
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authcookie") String authcookie,
            @Param("authCode") String authCode,
            @Param("serviceId") String serviceId,
            @Param("passwd") String passwd,
            @Param("envinfo") String env_info,
            @Param("acceptNotice") String acceptNotice,
            @Param("requestType") String requestType,
            @Param("token") String token
    );

    /**
     * 绑定手机号(使用hiddenPhone和env_token)
     */
    @Url("https://passport.service.example/apis/phone/direct_bind_phone.action")
    @Method(1)
    public HttpRequest<JSONObject> bindPhoneNumberNew(
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("hiddenPhone") String hiddenPhone,
            @Param("authcookie") String authcookie,
            @Param("env_token") String env_token,
            @Param("serviceId") String serviceId,
            @Param("passwd") String passwd,
            @Param("envinfo") String env_info,
            @Param("acceptNotice") String acceptNotice,
            @Param("requestType") String requestType,
            @Param("token") String token
    );

    /**
     * 确认注册
     */
    @Url("https://passport.service.example/apis/reglogin/user_reg_confirm.action")
    @Method(1)
    public HttpRequest<JSONObject> userRegisterConfirm(
            @Param("serviceId") int serviceId,
            @Param("api_version") String api_version,
            @Param("reg_confirm_token") String reg_confirm_token,
            @Param("token") String token
    );
}

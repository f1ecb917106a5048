/*
 * Declares the passport HTTP endpoints as annotated methods. Each method names its endpoint with
 * @Url and a request kind with @Method, and gives each argument's form field name with @Param. It
 * returns an HttpRequest typed to the parsed response, which is a JSONObject for most calls. The
 * interface holds no request logic; the annotations carry what is needed to build each call.
 * Account, SMS code, login, logout and authcookie calls take all their state as plain arguments,
 * so callers pass the authcookie on every call that needs it.
 */
package com.iqiyi.psdk.base.iface;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public interface IPBAPI {

    /**
     * Uses the same endpoint as info below, but sends only authcookie and fields and leaves the
     * response as a raw JSONObject instead of UserInfo.LoginResponse.
     */
    @Url("https://passport.example/apis/profile/info.action")
    @Method(1)
    HttpRequest<JSONObject> authTask(
            @Param("authcookie") String authcookie,
            @Param("fields") String fields);

    @Url("https://passport.example/apis/phone/account_status.action")
    @Method(1)
    HttpRequest<JSONObject> checkAccSecConStatus(
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("textKey") String textKey,
            @Param("serviceId") String serviceId,
            @Param("qyid") String qyid);

    /**
     * sports_account_merge is sent as an int, while the other flag here, is_reg_confirm, is a
     * String.
     */
    @Url("https://passport.example/apis/user/check_account.action")
    @Method(1)
    HttpRequest<JSONObject> checkAccount(
            @Param("area_code") String area_code,
            @Param("account") String account,
            @Param("is_reg_confirm") String is_reg_confirm,
            @Param("sports_account_merge") int sports_account_merge);

    @Url("https://passport.example/apis/user/uid.action")
    @Method(1)
    HttpRequest<JSONObject> checkAuthStatus(
            @Param("authcookie") String authcookie,
            @Param("level") String level);

    @Url("https://passport.example/apis/sso/x_auth.action")
    @Method(1)
    HttpRequest<JSONObject> exchangeSportXauthCookie(
            @Param("authcookie") String authcookie);

    /**
     * One of the few calls with a structured result: the response is mapped to lists of Region
     * keyed by String. All three switches are ints.
     */
    @Url("https://passport.example/apis/phone/get_support_areacode.action")
    @Method(0)
    HttpRequest<Map<String, List<Region>>> getAreaCode(
            @Param("smart") int smart,
            @Param("local") int local,
            @Param("use_case") int use_case);

    @Url("https://passport.example/apis/toggle/list/PassSDK")
    @Method(0)
    HttpRequest<JSONObject> getMobileLoginAppKey(
            @Param("sdk_agenttype") String sdk_agenttype);

    /**
     * Takes no cellphoneNumber, unlike getSmsCodeWithVcode, and adds a verify field that the other
     * sending call lacks.
     */
    @Url("https://passport.example/apis/phone/send_by_auth.action")
    @Method(1)
    HttpRequest<JSONObject> getSmsCodeNoPhone(
            @Param("requestType") int requestType,
            @Param("area_code") String area_code,
            @Param("serviceId") String serviceId,
            @Param("authcookie") String authcookie,
            @Param("env_token") String env_token,
            @Param("token") String token,
            @Param("verify") String verify);

    @Url("https://passport.example/apis/phone/secure_send_cellphone_authcode.action")
    @Method(1)
    HttpRequest<JSONObject> getSmsCodeWithVcode(
            @Param("requestType") int requestType,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("area_code") String area_code,
            @Param("serviceId") String serviceId,
            @Param("authcookie") String authcookie,
            @Param("env_token") String env_token,
            @Param("token") String token);

    /**
     * The only call here parsed into UserInfo.LoginResponse; business and verifyPhone are ints,
     * while the version fields are Strings.
     */
    @Url("https://passport.example/apis/profile/info.action")
    @Method(1)
    HttpRequest<UserInfo.LoginResponse> info(
            @Param("authcookie") String authcookie,
            @Param("business") int business,
            @Param("verifyPhone") int verifyPhone,
            @Param("fields") String fields,
            @Param("appVersion") String appVersion,
            @Param("v") String v,
            @Param("vinfo_version") String vinfo_version);

    @Url("https://passport.example/apis/user/logout.action")
    @Method(1)
    HttpRequest<JSONObject> logout(
            @Param("authcookie") String authcookie,
            @Param("opt_type") String opt_type,
            @Param("logout_type") int logout_type);

    @Url("https://passport.example/apis/sso/otp_apps.action")
    @Method(1)
    HttpRequest<JSONObject> queryAuthAppList(
            @Param("authcookie") String authcookie);

    @Url("https://passport.example/apis/user/verify_status.action")
    @Method(1)
    HttpRequest<JSONObject> queryVerificationState(
            @Param("authcookie") String authcookie);

    @Url("https://passport.example/apis/reglogin/renew_authcookie.action")
    @Method(1)
    HttpRequest<JSONObject> renewAuthcookie(
            @Param("authcookie") String authcookie,
            @Param("envinfo") String envinfo,
            @Param("o_qyid") String o_qyid,
            @Param("iqid") String iqid);

    /**
     * with_login_cookie is the only boolean parameter in the interface.
     */
    @Url("https://passport.example/apis/user/sso/gen_auth.action")
    @Method(1)
    HttpRequest<JSONObject> requestAuthcookie2ForOther(
            @Param("authcookie") String authcookie,
            @Param("envinfo") String envinfo,
            @Param("to_agenttype") String to_agenttype,
            @Param("to_qyid") String to_qyid,
            @Param("with_login_cookie") boolean with_login_cookie);

    @BaseParam(1)
    @Url("https://passport.example/apis/reglogin/cellphone_authcode_login.action")
    @Method(1)
    HttpRequest<JSONObject> smsLoginOrRegister(
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("authCode") String authCode,
            @Param("requestType") int requestType,
            @Param("serviceId") int serviceId,
            @Param("envinfo") String envinfo,
            @Param("uid_enc") String uid_enc);

    @Url("https://passport.example/apis/phone/snatch_phone.action")
    @Method(1)
    HttpRequest<JSONObject> snatchBindPhone(
            @Param("authcookie") String authcookie,
            @Param("snatchToken") String snatchToken);

    /**
     * Sends a merge_confirm_token together with the same phone and code fields as
     * smsLoginOrRegister, with the login, service and request types all as ints.
     */
    @Url("https://passport.example/apis/reglogin/sports_token_login.action")
    @Method(1)
    HttpRequest<JSONObject> sportMergeLogin(
            @Param("merge_confirm_token") String merge_confirm_token,
            @Param("loginType") int loginType,
            @Param("serviceId") int serviceId,
            @Param("requestType") int requestType,
            @Param("authCode") String authCode,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("area_code") String area_code);

    @Url("https://passport.example/apis/sso/update_otp_app.action")
    @Method(1)
    HttpRequest<JSONObject> updateAppAuthStatus(
            @Param("authcookie") String authcookie,
            @Param("target") String target,
            @Param("status") int status);

    @BaseParam(1)
    @Url("https://passport.example/apis/user/update_info.action")
    @Method(1)
    HttpRequest<JSONObject> updateInfoUserReach(
            @Param("authcookie") String authcookie,
            @Param("user_reachable") int user_reachable);

    @Url("https://passport.example/apis/reglogin/upgrade_authcookie.action")
    @Method(1)
    HttpRequest<JSONObject> upgradeAuthcookie(
            @Param("authcookie") String authcookie,
            @Param("tauthcookie") String tauthcookie);

    /**
     * requestType and serviceId are Strings here, although the sending methods take requestType as
     * an int, so the value must be converted before calling.
     */
    @Url("https://passport.example/apis/phone/new_verify_cellphone_authcode.action")
    @Method(0)
    HttpRequest<JSONObject> verifySmsCode(
            @Param("area_code") String area_code,
            @Param("authCode") String authCode,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("requestType") String requestType,
            @Param("authcookie") String authcookie,
            @Param("serviceId") String serviceId,
            @Param("token") String token);

}

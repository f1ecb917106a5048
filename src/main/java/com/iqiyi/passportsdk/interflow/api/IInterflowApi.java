/*
 * Declares two passport user requests as annotated interface methods, where each @Url gives the
 * endpoint and each @Param names the field an argument is sent as. One takes an authcookie and
 * type and yields raw JSON; the other takes opt_key plus extra fields and yields a LoginResponse.
 */
package com.iqiyi.passportsdk.interflow.api;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

@Keep
public interface IInterflowApi {

    /**
     * 协议干扰登录获取opt
     */
    @Method(1)
    @Url("https://passport.example/apis/user/generate_opt.action")
    HttpRequest<JSONObject> generate_opt(@Param("authcookie") String authcookie, @Param("type") int type);


    /**
     * 协议干扰opt登录
     */
    @Method(1)
    @Url("https://passport.example/apis/user/opt_login.action")
    HttpRequest<UserInfo.LoginResponse> opt_login(@Param("opt_key") String opt_key, @Param("fields") String fields,
                                                  @Param("appVersion") String appVersion, @Param("v") String random);

}

/*
 * Wraps the youth-mode (anti-addiction) password and appeal endpoints as static calls that report
 * back through a RequestCallbackNew. Every method first reads the login cookie from
 * PBUtil.getCookieQencry(). If that cookie is empty, or a required secret is empty, the method
 * calls onNetworkError(null) right away and sends nothing. Otherwise it builds an HttpRequest
 * through the object returned by PassportBootstrap.warnNonMainProcessCall() and attaches an
 * ICallback that maps the server JSON onto the caller's callback. Only then does it submit the
 * request to PassportSdkFacade.getHttpClient(). The four appeal-related methods also pass the
 * current time in milliseconds to the request builder.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallbackNew;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

public class PsdkYouthApi {

    /**
     * Prefix for every log line written by this class, so its output can be filtered as one
     * stream.
     */
    private static final String TAG = "PsdkYouthApi----->";
    
    /**
     * 添加防沉迷模式密码
     */
    public static void setYouthPassword(String secret, final RequestCallbackNew<String> callback) {
        // The cookie is the credential passed to every request builder here. An empty cookie or
        // empty secret ends the call before any network work is done.
        String authCookie = PBUtil.getCookieQencry();
        if (StringUtils2.isEmpty(secret) || StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                // A precondition failure uses the same callback method as a transport failure, but
                // with a null argument. It fires on the calling thread before this method returns.
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie or secret is null ,so return");
            return;
        }

        // The request object is built but not sent yet. Sending happens at the end of the method,
        // after the callback is attached.
        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .setYouthPwd(authCookie, secret);
        // The handler must be registered before the request is submitted below; with the steps
        // swapped, the request would be submitted with its callback set only afterwards.
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtil2.getStringValue(response, "code");
                String msg = JsonUtil2.getStringValue(response, "msg");
                PassportLog.logPassport(TAG, String.valueOf(response));
                // Only the exact string "A00000" counts as success. A missing code never equals
                // it, so such a response goes to onFailed with whatever code and msg were read.
                if("A00000".equals(code)) {
                    if (callback != null) {
                        // Setting the password returns no payload, so the caller gets an empty
                        // string.
                        callback.onSuccess("");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        // Submits the request. The result comes back later through the callback attached above,
        // not as a return value.
        PassportSdkFacade.getHttpClient().request(request);
    }
    
    
    /**
     * 查询防沉迷模式密码是否设置
     * @param callback
     */
    public static void queryYouthPasswordSet(final RequestCallbackNew<Boolean> callback) {
        // Only the cookie is needed here because the query takes no secret.
        String authCookie = PBUtil.getCookieQencry();
        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie is null ,so return");
            return;
        }

        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .queryIfSetYouthPwd(authCookie);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtil2.getStringValue(response, "code");
                String msg = JsonUtil2.getStringValue(response, "msg");
                PassportLog.logPassport(TAG, String.valueOf(response));
                if("A00000".equals(code)) {
                    // The answer is the has_ym_secret flag inside the data object, with false
                    // given as the default. So when the flag is absent the caller sees "not set"
                    // rather than an error.
                    JSONObject data = JsonUtil2.getJsonObject(response, "data");
                    boolean hasSecret = JsonUtil2.getBooleanOrDefault(data, "has_ym_secret",
                            false);
                    if (callback != null) {
                        // The caller receives a Boolean, unlike the String and JSONObject results
                        // of the sibling calls.
                        callback.onSuccess(hasSecret);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
    

    /**
     * 修改防沉迷模式密码
     */
    public static void modifyYouthPassword(String secret, String newSecret, final RequestCallbackNew<String> callback) {
        String authCookie = PBUtil.getCookieQencry();
        // Only the current secret and the cookie are checked; newSecret is passed to the builder
        // as given.
        if (StringUtils2.isEmpty(secret) || StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie or secret is null ,so return");
            return;
        }

        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .modifyYouthPwd(authCookie, secret, newSecret);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtil2.getStringValue(response, "code");
                String msg = JsonUtil2.getStringValue(response, "msg");
                PassportLog.logPassport(TAG, String.valueOf(response));
                if("A00000".equals(code)) {
                    if (callback != null) {
                        // A successful change, like setting the password, gives an empty string.
                        callback.onSuccess("");
                    }
                } else {
                    if (callback != null) {
                        // Server-side rejections keep the server's code and msg, so the caller can
                        // tell a wrong current secret from other errors by code.
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
    
    
    /**
     * 验证防沉迷模式密码
     * --data字段的json
     * @param callback
     */
    public static void verifyYouthPassword(String secret, final RequestCallbackNew<JSONObject> callback) {
        String authCookie = PBUtil.getCookieQencry();
        // Both the secret to verify and the cookie must be non-empty before the request is built.
        if (StringUtils2.isEmpty(secret) || StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie or secret is null ,so return");
            return;
        }

        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .verifyYouthPwd(authCookie, secret);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtil2.getStringValue(response, "code");
                String msg = JsonUtil2.getStringValue(response, "msg");
                PassportLog.logPassport(TAG, String.valueOf(response));
                if("A00000".equals(code)) {
                    // On success the whole data object is delivered, as the Javadoc says, rather
                    // than a yes/no value. The caller reads the fields it needs from it.
                    JSONObject data = JsonUtil2.getJsonObject(response, "data");
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
    
    
    /**
     * 查询申诉状态
     * --data字段的json
     * @param callback
     */
    public static void queryAppealStatus2(final RequestCallbackNew<JSONObject> callback) {
        String authCookie = PBUtil.getCookieQencry();
        // Only the cookie is checked. The log text mentions a secret, but this call takes none.
        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie or secret is null ,so return");
            return;
        }
        // Timestamp taken at call time and passed to the builder with the cookie. Each of the
        // appeal steps below does the same.
        long apiTime = System.currentTimeMillis();
        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .queryAppealStatus(authCookie, apiTime);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Unlike the other methods, no code check is made here. The full response,
                // including code and msg, goes to onSuccess, and the caller must inspect the code
                // itself.
                PassportLog.logPassport(TAG, String.valueOf(response));
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
    
    
    /**
     * 认证手机号后四位---申诉认证流程2，后四位认证转releaseToken
     * --data字段的字符串
     * @param tailNumber
     * @param secret
     * @param callback
     */
    public static void verifyIdentityTailNum2(String tailNumber, String secret, final RequestCallbackNew<String> callback) {
        String authCookie = PBUtil.getCookieQencry();
        // Only the cookie is checked; tailNumber and secret are forwarded to the builder as given,
        // even if empty.
        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie or secret is null ,so return");
            return;
        }
        long apiTime = System.currentTimeMillis();
        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .verifyIdentityTailNum(authCookie, tailNumber, secret, apiTime);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtil2.getStringValue(response, "code");
                String msg = JsonUtil2.getStringValue(response, "msg");
                PassportLog.logPassport(TAG, String.valueOf(response));
                if("A00000".equals(code)) {
                    // Here data is read as a plain string, not an object. The Javadoc calls this
                    // appeal step a conversion to releaseToken, which is the parameter
                    // verifyRealName2 accepts.
                    String token = JsonUtil2.getStringValue(response, "data");
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
    
    
    /**
     * 认证手机号后四位---申诉认证流程3，实名认证转releaseToken
     * --data字段的json
     * @param name
     * @param cardid
     * @param releaseToken
     * @param callback
     */
    public static void verifyRealName2(String name, String cardid, String releaseToken, final RequestCallbackNew<JSONObject> callback) {
        String authCookie = PBUtil.getCookieQencry();
        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie or secret is null ,so return");
            return;
        }
        // Name, card id and releaseToken are forwarded unchecked together with the cookie and this
        // timestamp.
        long apiTime = System.currentTimeMillis();
        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .verifyRealName(authCookie, name, cardid, releaseToken, apiTime);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Logging happens before the code is read here. The outcome is the same as in the
                // other handlers, where code and msg are read first.
                PassportLog.logPassport(TAG, String.valueOf(response));
                String code = JsonUtil2.getStringValue(response, "code");
                String msg = JsonUtil2.getStringValue(response, "msg");
                if("A00000".equals(code)) {
                    // On success the data object is delivered, as in verifyYouthPassword.
                    JSONObject data = JsonUtil2.getJsonObject(response, "data");
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
    
    
    /**
     * 认证手机号后四位---申诉认证流程4，绑定手机号转releaseToken
     * --data字段的字符串
     * @param phone
     * @param areaCode
     * @param smsCode
     * @param phonePreToken
     * @param callback
     */
    public static void checkRealName2(String phone, String areaCode, String smsCode, String phonePreToken, final RequestCallbackNew<String> callback) {
        String authCookie = PBUtil.getCookieQencry();
        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onNetworkError(null);
            }
            PassportLog.logPassport(TAG, "authcookie or secret is null ,so return");
            return;
        }
        // Phone, area code, SMS code and the pre-token are forwarded unchecked with the cookie and
        // this timestamp.
        long apiTime = System.currentTimeMillis();
        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall()
                .checkRealName(authCookie, phone, areaCode, smsCode, phonePreToken, apiTime);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtil2.getStringValue(response, "code");
                String msg = JsonUtil2.getStringValue(response, "msg");
                PassportLog.logPassport(TAG, String.valueOf(response));
                if("A00000".equals(code)) {
                    if (callback != null) {
                        // On success the caller receives the server's msg string; the data field
                        // is not read.
                        callback.onSuccess(msg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object s) {
                if (callback != null) {
                    callback.onNetworkError(s);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
}

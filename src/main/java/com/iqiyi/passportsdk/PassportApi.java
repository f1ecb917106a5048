package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AuthTokenResult;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.LoginResponse;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.iface.IPassportApi;
import com.iqiyi.passportsdk.iface.parser.PhoneNumberBindTypeParser;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The passport requests the account screens make: each is sent through the SDK's http client to
 * the passport hosts (which the host setting of PBHttpProxy points elsewhere) and its answer is
 * handed to the caller's callback. "A00000" is the server's success code; any other code reaches
 * the callback with its message; a failed transport is the network error.
 */
public class PassportApi {

    public static final String CODE_SUCCESS = "A00000";
    public static final String PASSPORT_HOST = "https://passport.service.example";
    public static final String VERIFY_HOST = "https://verify.service.example";
    public static final String CAPTCHA_HOST = "https://captcha.service.example";

    private PassportApi() {
    }

    // region request engine (shared by the other request classes of the SDK)

    /** Posts params (plus the common ones) to url; the raw JSON answer goes to callback. */
    public static void post(String url, Map<String, String> params, ICallback<JSONObject> callback) {
        Map<String, String> all = params == null ? new HashMap<String, String>() : params;
        CommonParams.addCommonParams(all);
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .url(url).post().params(all).disableAddOtherParams().callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /** Sends a request built from an annotated api interface, its answer to callback. */
    public static <T> void send(HttpRequest<T> request, ICallback<T> callback) {
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    public static IPassportApi api() {
        return PassportSdkFacade.getService(IPassportApi.class);
    }

    /** Builds a param map from key, value pairs; null values are sent empty. */
    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    public static boolean isSuccess(JSONObject response) {
        return response != null && CODE_SUCCESS.equals(response.optString("code"));
    }

    /** The "data" object of an answer, or an empty one. */
    public static JSONObject data(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** success/failed(code, msg)/network error of a LoginCallback from a JSON answer. */
    public static ICallback<JSONObject> toLogin(final LoginCallback callback) {
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (isSuccess(result)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(result == null ? null : result.optString("code"),
                            result == null ? null : result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        };
    }

    /** Reads the value a caller wants out of a successful answer. */
    public interface Reader<T> {
        T read(JSONObject response);
    }

    /** A successful answer's value to onSuccess; a refused answer's message (or the error) to onFailed. */
    public static <T> ICallback<JSONObject> toCallback(final ICallback<T> callback, final Reader<T> reader) {
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (isSuccess(result)) {
                    callback.onSuccess(reader.read(result));
                } else {
                    callback.onFailed(result == null ? null : result.optString("msg", result.optString("code")));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        };
    }

    public static <T> ICallback<JSONObject> toResult(final ResultCallback<T> callback, final Reader<T> reader) {
        return toCallback(callback == null ? null : new ICallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        }, reader);
    }

    public static <T> ICallback<JSONObject> toNetReq(final INetReqCallback<T> callback, final Reader<T> reader) {
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (isSuccess(result)) {
                    callback.onSuccess(reader.read(result));
                } else {
                    callback.onFailed(result == null ? null : result.optString("code"),
                            result == null ? null : result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError(error instanceof Throwable ? (Throwable) error : new Exception(String.valueOf(error)));
                }
            }
        };
    }

    /** An SMS-code answer to its callback: sent, a step needed first, refused, or the network error. */
    public static ICallback<JSONObject> toSmsCode(final com.iqiyi.passportsdk.sms.SmsCodeCallback callback) {
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result == null ? null : result.optString("code");
                String msg = result == null ? null : result.optString("msg");
                if (CODE_SUCCESS.equals(code)) {
                    callback.onSuccess();
                } else if ("P00223".equals(code)) {
                    callback.onNeedVcode(msg);
                } else if ("P00180".equals(code)) {
                    callback.onSlideVerification();
                } else if ("P00174".equals(code)) {
                    callback.onVerifyUpSMS();
                } else if ("P00107".equals(code)) {
                    callback.onSmsOverLimit();
                } else {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        };
    }

    /** The code, message and tokens of a verify answer. */
    public static LoginResponse readLoginResponse(JSONObject response) {
        LoginResponse result = new LoginResponse();
        JSONObject data = data(response);
        result.code = response.optString("code");
        result.msg = response.optString("msg");
        result.token = data.optString("token");
        result.secondToken = data.optString("secondToken", data.optString("second_token"));
        result.serviceNum = data.optString("serviceNum", data.optString("service_num"));
        result.content = data.optString("content");
        return result;
    }

    private static VerifyCenterInitResult readVerifyInit(JSONObject response) {
        LoginResponse read = readLoginResponse(response);
        VerifyCenterInitResult result = new VerifyCenterInitResult();
        result.code = read.code;
        result.msg = read.msg;
        result.token = read.token;
        result.secondToken = read.secondToken;
        result.serviceNum = read.serviceNum;
        result.content = read.content;
        return result;
    }

    private static final Reader<JSONObject> DATA = new Reader<JSONObject>() {
        @Override
        public JSONObject read(JSONObject response) {
            return data(response);
        }
    };

    private static final Reader<String> TOKEN = new Reader<String>() {
        @Override
        public String read(JSONObject response) {
            return data(response).optString("token");
        }
    };

    private static final Reader<LoginResponse> LOGIN_RESPONSE = new Reader<LoginResponse>() {
        @Override
        public LoginResponse read(JSONObject response) {
            return readLoginResponse(response);
        }
    };

    private static final Reader<VerifyCenterInitResult> VERIFY_INIT = new Reader<VerifyCenterInitResult>() {
        @Override
        public VerifyCenterInitResult read(JSONObject response) {
            return readVerifyInit(response);
        }
    };

    public static <T> Reader<T> none() {
        return new Reader<T>() {
            @Override
            public T read(JSONObject response) {
                return null;
            }
        };
    }

    private static String authcookie() {
        return PBUtil.getCookieQencry();
    }

    private static String agentType() {
        return PassportSdkFacade.getPassportProfile().getAgentType();
    }

    // endregion

    // region account and environment

    /** The environment check of a phone before a sensitive action (requestType = action). */
    public static void checkEnv(String hiddenPhone, String phoneNumber, String areaCode, int action,
                                final ICallback<CheckEnvResult> callback) {
        send(api().checkEnvironment(authcookie(), "1.0", phoneNumber, hiddenPhone, 1, areaCode,
                System.currentTimeMillis(), action, agentType(), StringUtils2.getQyid()), callback);
    }

    /** The environment check of the signed-in account's own phone before a sensitive action. */
    public static void checkEnv(int requestType, ResultCallback<CheckEnvResult> callback) {
        checkEnv("", PBUtil.getUserPhone(), PBUtil.getUserPhoneAreaCode(), requestType, callback);
    }

    /** The same check, answered as the account's verify info. */
    public static void checkEnv(String phoneNumber, String areaCode, int requestType,
                                final ResultCallback<AccountInfo> callback) {
        send(api().checkEnvironment(authcookie(), "1.0", phoneNumber, "", 1, areaCode,
                System.currentTimeMillis(), requestType, agentType(), StringUtils2.getQyid()),
                new ICallback<CheckEnvResult>() {
                    @Override
                    public void onSuccess(CheckEnvResult result) {
                        if (result == null || !CODE_SUCCESS.equals(result.code)) {
                            callback.onFailed(result == null ? null : result.msg);
                            return;
                        }
                        AccountInfo info = new AccountInfo();
                        info.code = result.code;
                        info.msg = result.msg;
                        info.level = result.level;
                        info.status = result.status;
                        info.token = result.token;
                        info.authType = result.authType;
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFailed(error);
                    }
                });
    }

    /** Whether the phone has an account: true when it has. */
    public static void checkPhoneAccount(String areaCode, String phoneNumber, final ResultCallback<Boolean> callback) {
        post(PASSPORT_HOST + "/apis/user/check_account.action",
                params("area_code", areaCode, "account", phoneNumber, "is_reg_confirm", "1"),
                toResult(callback, new Reader<Boolean>() {
                    @Override
                    public Boolean read(JSONObject response) {
                        JSONObject data = data(response);
                        return data.optBoolean("exist", data.optInt("exist", 0) == 1);
                    }
                }));
    }

    public static void fetchAccountManageInfo(ICallback<JSONObject> callback) {
        send(api().getAccountNum(authcookie()), toCallback(callback, DATA));
    }

    public static void getUserBindInfo(ICallback<UserBindInfo> callback) {
        HttpRequest<UserBindInfo> request = api().getBindInfo(authcookie());
        request.parser(new PhoneNumberBindTypeParser());
        send(request, callback);
    }

    /** Forgets the switch token (opt key) a signed-out account of the device kept. */
    public static void deleteOptKey(String optKey) {
        send(api().deleteSwitchToken(optKey), null);
    }

    /** Signs back in an account of the device with its switch token: the authcookie to onSuccess. */
    public static void requestTokenByOptKey(String optKey, INetReqCallback<String> callback) {
        send(api().loginBySwitchToken(optKey), toNetReq(callback, new Reader<String>() {
            @Override
            public String read(JSONObject response) {
                return data(response).optString("authcookie");
            }
        }));
    }

    public static void logout() {
        HttpRequest<JSONObject> request = PassportSdkFacade.getBaseApi().logout(authcookie(), "1", 1);
        send(request, null);
    }

    public static void verifyStrangeLoginRequest(LoginCallback callback) {
        send(api().verifyStrangeLogin("userinfo", authcookie(), "1"), toLogin(callback));
    }

    // endregion

    // region verify center and second verify

    public static void initVerifyCenter(String phoneNumber, String areaCode, ICallback<VerifyCenterInitResult> callback) {
        post(CAPTCHA_HOST + "/api/outer/verifycenter/initpage",
                params("cellphoneNumber", phoneNumber, "area_code", areaCode, "authcookie", authcookie(),
                        "t", String.valueOf(System.currentTimeMillis())),
                toCallback(callback, VERIFY_INIT));
    }

    /**
     * The auth token of the signed-in account's next verify step (after an environment check that
     * gave a token): the verify centre's token for the account's phone.
     */
    public static void requestAuthToken(final ResultCallback<AuthTokenResult> callback) {
        initVerifyCenter(PBUtil.getUserPhone(), PBUtil.getUserPhoneAreaCode(), new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onSuccess(VerifyCenterInitResult result) {
                AuthTokenResult tokenResult = new AuthTokenResult();
                tokenResult.code = result.code;
                tokenResult.msg = result.msg;
                tokenResult.authToken = result.token;
                callback.onSuccess(tokenResult);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
    }

    public static void verifyCenterInit(String phoneNumber, String areaCode, ICallback<VerifyCenterInitResult> callback) {
        initVerifyCenter(phoneNumber, areaCode, callback);
    }

    public static void getVerifyCenterInit(String phoneNumber, String areaCode, ICallback<VerifyCenterInitResult> callback) {
        initVerifyCenter(phoneNumber, areaCode, callback);
    }

    public static void initInspectUpSms(String phoneNumber, String areaCode, ICallback<VerifyCenterInitResult> callback) {
        initVerifyCenter(phoneNumber, areaCode, callback);
    }

    /** The token of the verify step that the phone must pass (second verify, inspection). */
    public static void fetchVerifyToken(String phoneNumber, String areaCode, ResultCallback<LoginResponse> callback) {
        post(PASSPORT_HOST + "/apis/phone/verify_token.action",
                params("cellphoneNumber", phoneNumber, "area_code", areaCode, "authcookie", authcookie()),
                toResult(callback, LOGIN_RESPONSE));
    }

    public static void getLoginResponse(String phoneNumber, String areaCode, ResultCallback<LoginResponse> callback) {
        fetchVerifyToken(phoneNumber, areaCode, callback);
    }

    public static void requestSecondVerify(String phoneNumber, String areaCode, ResultCallback<LoginResponse> callback) {
        post(PASSPORT_HOST + "/apis/secure/second_verify.action",
                params("cellphoneNumber", phoneNumber, "area_code", areaCode, "authcookie", authcookie()),
                toResult(callback, LOGIN_RESPONSE));
    }

    /** The verify center's e-mail code for the verify step (token: the step's, secondToken: the second one). */
    public static void sendEmailCode(String token, String secondToken, LoginCallback callback) {
        send(api().verifyCenterSendEmailCode(System.currentTimeMillis(), StringUtils2.getQyid(), agentType(), token,
                secondToken, StringUtils2.getVersionName(PassportSdkFacade.getAppContext()), "android"), toLogin(callback));
    }

    /** The verify center's SMS code to the phone for the verify step. */
    public static void sendSmsCode(String phoneNumber, String token, String secondToken, String areaCode,
                                   com.iqiyi.passportsdk.sms.SmsCodeCallback callback) {
        org.json.JSONObject extend = new org.json.JSONObject();
        try {
            extend.put("cellphoneNumber", phoneNumber);
            extend.put("area_code", areaCode);
        } catch (org.json.JSONException e) {
            // the two strings always go in
        }
        send(api().verifyCenterSendSmsV2(System.currentTimeMillis(), StringUtils2.getQyid(), agentType(), token,
                secondToken, StringUtils2.getVersionName(PassportSdkFacade.getAppContext()), "android",
                extend.toString()), toSmsCode(callback));
    }

    /**
     * The verify center's check of a typed SMS code, with the tokens of its last init that the
     * second verify keeps in RegisterManager.
     */
    public static void verifyVcode(String code, LoginCallback callback) {
        VerifyCenterInitResult init = com.iqiyi.passportsdk.register.RegisterManager.getInstance().getVerifyCenterInitResult();
        send(api().verifyCenterVerify(System.currentTimeMillis(), StringUtils2.getQyid(), PBUtil.getUserId(), code,
                agentType(), "android", init == null ? "" : init.getToken(), init == null ? "" : init.getSecondToken(),
                StringUtils2.getVersionName(PassportSdkFacade.getAppContext())), toLogin(callback));
    }

    /** The inspection's SMS code sent again, for its token and serial (the verify step's two tokens). */
    public static void resendInspectSms(String phoneNumber, String inspectToken, String serial, String areaCode,
                                        final com.iqiyi.passportsdk.callback.ActionCallback callback) {
        sendSmsCode(phoneNumber, inspectToken, serial, areaCode, new com.iqiyi.passportsdk.sms.SmsCodeCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    public static void checkSmsToken(String token, LoginCallback callback) {
        post(PASSPORT_HOST + "/apis/phone/check_sms_token.action", params("token", token), toLogin(callback));
    }

    // endregion

    // region up-SMS (the user sends the SMS)

    /** The whole answer (its code, msg and data: serviceNum, content, upToken) to onSuccess. */
    public static void getUpSmsContent(int requestType, String phoneNumber, String areaCode, String uidEnc,
                                       ICallback<JSONObject> callback) {
        send(api().getUpSmsInfo(String.valueOf(requestType), phoneNumber, areaCode, "1", "", authcookie(), uidEnc),
                callback);
    }

    public static void getSmsVerifyInfo(int requestType, String phoneNumber, String areaCode, String uidEnc,
                                        ICallback<JSONObject> callback) {
        getUpSmsContent(requestType, phoneNumber, areaCode, uidEnc, callback);
    }

    /** Whether the up-SMS arrived; its token to onSuccess. */
    public static void checkUpSms(String requestType, String phoneNumber, String areaCode, String serviceId,
                                  String token, ICallback<String> callback) {
        send(api().checkUpSmsStatus(requestType, phoneNumber, areaCode, serviceId, token), toCallback(callback, TOKEN));
    }

    public static void checkInspectUpSms(String encPhone, LoginCallback callback) {
        send(api().checkUpSmsStatus("26", encPhone, "", "1", ""), toLogin(callback));
    }

    // endregion

    // region QR code sign-in

    /**
     * A new sign-in token for the QR code page; its token to onSuccess. A device check (a new
     * device's sign-in) names the phone and the user it is for.
     */
    public static void getQrcodeToken(String newDeviceAuth, String newDeviceAuthPhone, String deviceAuthUid,
                                      ICallback<String> callback) {
        send(api().qrGenLoginToken(newDeviceAuth, newDeviceAuthPhone, deviceAuthUid), toCallback(callback, TOKEN));
    }

    /** Confirms the sign-in that a scanned QR code (its url holds the token) asks for. */
    public static void requestQrcode(String qrcodeUrl, LoginCallback callback) {
        String token = qrcodeUrl;
        if (qrcodeUrl != null && qrcodeUrl.contains("token=")) {
            android.net.Uri uri = android.net.Uri.parse(qrcodeUrl);
            token = uri.getQueryParameter("token");
        }
        send(api().qrTokenLoginConfirm(token, authcookie(), ""), toLogin(callback));
    }

    /** The uid-less token of a scanned and confirmed QR code, "cancel" when it was refused. */
    public static void checkQrcodeLogin(String token, final ICallback<String> callback) {
        send(api().qrIsTokenLogin(token), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isSuccess(result)) {
                    callback.onSuccess(data(result).optString("authcookie", data(result).optString("token")));
                } else if ("P01006".equals(result == null ? null : result.optString("code"))) {
                    callback.onFailed("cancel");
                } else {
                    callback.onFailed(result == null ? null : result.optString("code"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
    }

    public static void queryQrLoginState(String token, INetReqCallback<String> callback) {
        send(api().qrIsTokenLogin(token), toNetReq(callback, new Reader<String>() {
            @Override
            public String read(JSONObject response) {
                return data(response).optString("authcookie");
            }
        }));
    }

    public static void cancelAuth(String token) {
        send(api().cancelAuthFromScan(agentType(), token), null);
    }

    // endregion

    // region profile, password, email

    /**
     * Updates the profile; empty values are left as they are on the server. The new profile's
     * message goes to onSuccess.
     */
    public static void updatePersonalInfo(String nickname, String realName, String gender, String birthday,
                                          String province, String city, String work, String education,
                                          String industry, String selfIntro, String email,
                                          ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "nickname", nickname);
        putIfSet(params, "real_name", realName);
        putIfSet(params, "gender", gender);
        putIfSet(params, "birthday", birthday);
        putIfSet(params, "province", province);
        putIfSet(params, "city", city);
        putIfSet(params, "work", work);
        putIfSet(params, "education", education);
        putIfSet(params, "industry", industry);
        putIfSet(params, "self_intro", selfIntro);
        putIfSet(params, "email", email);
        params.put("authcookie", authcookie());
        post(PASSPORT_HOST + "/apis/profile/update_info.action", params, toResult(callback, new Reader<String>() {
            @Override
            public String read(JSONObject response) {
                return response.optString("msg");
            }
        }));
    }

    public static void updateUserInfo(String nickname, String realName, String gender, String birthday,
                                      String province, String city, String work, String education,
                                      String industry, String selfIntro, String email,
                                      ResultCallback<String> callback) {
        updatePersonalInfo(nickname, realName, gender, birthday, province, city, work, education, industry,
                selfIntro, email, callback);
    }

    public static void modifyUserInfo(String nickname, String realName, String gender, String birthday,
                                      String province, String city, String work, String education,
                                      String industry, String selfIntro, String email,
                                      ResultCallback<String> callback) {
        updatePersonalInfo(nickname, realName, gender, birthday, province, city, work, education, industry,
                selfIntro, email, callback);
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!StringUtils2.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /** The mail with the link to set a new password. */
    public static void sendModifyPwdEmail(String email, ICallback<Void> callback) {
        send(api().sendVerifyEmail(2, authcookie(), email), toCallback(callback, PassportApi.<Void>none()));
    }

    public static void verifyEmailCode(String code, LoginCallback callback) {
        post(PASSPORT_HOST + "/apis/secure/verify_email_code.action",
                params("authcookie", authcookie(), "code", code), toLogin(callback));
    }

    // endregion

    // region the universal second verify (UniversalSecondVerifyPage)

    /**
     * The ways the account may pass the second verify (its "data": authTypes, trace_id, phone,
     * third_account) as JSON text to onSuccess; a refused answer's message to onFailed.
     */
    public static void getVerifyTypes(String uidEnc, String authcookie, int requestType, ICallback<String> callback) {
        post(PASSPORT_HOST + "/apis/secure/verify_types.action",
                params("uid_enc", uidEnc, "authcookie", authcookie, "requestType", String.valueOf(requestType)),
                toCallback(callback, DATA_TEXT));
    }

    /**
     * Hands in a passed way (authType: the page's mode; token: the scanned QR's, the up-SMS check's,
     * the SMS code or the third party's): the answer's "data" as JSON text to onSuccess; a refused
     * answer's "data" with its "code" (auth_token, thirdRegToken, nickname) to onFailed, or its
     * message where it has no data.
     */
    public static void submitSecondVerify(String uidEnc, String authcookie, int requestType, int authType,
                                          String token, String traceId, String type, String from,
                                          final ICallback<String> callback) {
        post(PASSPORT_HOST + "/apis/secure/submit_second_verify.action",
                params("uid_enc", uidEnc, "authcookie", authcookie, "requestType", String.valueOf(requestType),
                        "authType", String.valueOf(authType), "token", token, "trace_id", traceId, "type", type,
                        "from", from),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (isSuccess(result)) {
                            callback.onSuccess(DATA_TEXT.read(result));
                            return;
                        }
                        JSONObject data = result == null ? null : result.optJSONObject("data");
                        if (data == null) {
                            callback.onFailed(result == null ? null : result.optString("msg", result.optString("code")));
                            return;
                        }
                        try {
                            data.put("code", result.optString("code"));
                        } catch (org.json.JSONException e) {
                            // a string key and value: put does not throw
                        }
                        callback.onFailed(data);
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFailed(error);
                    }
                });
    }

    private static final Reader<String> DATA_TEXT = new Reader<String>() {
        @Override
        public String read(JSONObject response) {
            return data(response).toString();
        }
    };

    // endregion
}

package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.IAuthCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * The passport requests of the account-extra pages: the profile (icon, nickname, intro, gender,
 * birthday, city), the third-party accounts bound to the account (bind, unbind, their profiles),
 * the sub-account sign-in of games and the lottery page's authorization.
 */
public class PassportExtraApi {

    private static final String PROFILE_API = PassportApi.PASSPORT_HOST + "/apis/profile/";
    private static final String THIRD_API = PassportApi.PASSPORT_HOST + "/apis/thirdparty/";

    private PassportExtraApi() {
    }

    private static Map<String, String> withCookie(String... keyValues) {
        Map<String, String> params = PassportApi.params(keyValues);
        params.put("authcookie", StringUtils2.isEmpty(PBUtil.getCookieQencry()) ? "" : PBUtil.getCookieQencry());
        return params;
    }

    private static final PassportApi.Reader<JSONObject> DATA = new PassportApi.Reader<JSONObject>() {
        @Override
        public JSONObject read(JSONObject response) {
            return PassportApi.data(response);
        }
    };

    private static final PassportApi.Reader<String> MESSAGE = new PassportApi.Reader<String>() {
        @Override
        public String read(JSONObject response) {
            return response.optString("msg");
        }
    };

    // region profile

    /** Sets the profile fields given (empty ones stay as they are). */
    private static void updateProfile(ICallback<String> callback, String... keyValues) {
        Map<String, String> params = withCookie();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!StringUtils2.isEmpty(keyValues[i + 1])) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        PassportApi.post(PROFILE_API + "update_info.action", params, PassportApi.toCallback(callback, MESSAGE));
    }

    public static void updatePersonalInfo(String nickname, String gender, String birthday, String province,
                                          String city, String selfIntro, ICallback<String> callback) {
        updateProfile(callback, "nickname", nickname, "gender", gender, "birthday", birthday, "province", province,
                "city", city, "self_intro", selfIntro);
    }

    public static void updatePersonalInfoNew(String nickname, String gender, String birthday, String province,
                                             String city, String selfIntro, ICallback<String> callback) {
        updatePersonalInfo(nickname, gender, birthday, province, city, selfIntro, callback);
    }

    public static void updateNicknameOrIntro(String nickname, String selfIntro, ICallback<String> callback) {
        updateProfile(callback, "nickname", nickname, "self_intro", selfIntro);
    }

    public static void modify_icon(String iconUrl, ICallback<Void> callback) {
        PassportApi.post(PROFILE_API + "modify_icon.action", withCookie("icon", iconUrl),
                PassportApi.toCallback(callback, PassportApi.<Void>none()));
    }

    /** The icon with its pendant (frame) picture; changed is 1 when the pendant changed. */
    public static void modifyUserIcon(String iconUrl, String picUrl, String pendantJson, int changed,
                                      ICallback<Void> callback) {
        PassportApi.post(PROFILE_API + "modify_icon.action", withCookie("icon", iconUrl, "pic_url", picUrl,
                "pendant", pendantJson, "pendant_changed", String.valueOf(changed)),
                PassportApi.toCallback(callback, PassportApi.<Void>none()));
    }

    /**
     * The avatar pendants on offer: the answer's "data" array (id, zip_url, sample_url, seq per
     * pendant); another code goes to onFailed with the server's message, a failed request to
     * onNetworkError.
     */
    public static void queryPendantList(final IAuthCallback<JSONArray> callback) {
        PassportApi.post(PROFILE_API + "pendant_list.action", withCookie(), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (PassportApi.isSuccess(result)) {
                    JSONArray list = result.optJSONArray("data");
                    callback.onSuccess(list == null ? new JSONArray() : list);
                } else {
                    callback.onFailed(result == null ? null : result.optString("code"),
                            result == null ? null : result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
    }

    public static void getCityList(ICallback<JSONObject> callback) {
        PassportApi.post(PROFILE_API + "city_list.action", withCookie(), PassportApi.toCallback(callback, DATA));
    }

    public static void getNickRecommend(String nickname, ICallback<JSONObject> callback) {
        PassportApi.post(PROFILE_API + "nick_recommend.action", withCookie("nickname", nickname),
                PassportApi.toCallback(callback, DATA));
    }

    // endregion

    // region third-party accounts

    /** The third-party accounts of the account, kept as BindInfo.sBindInfos. */
    public static void getSnsBindInfo(ICallback<List<BindInfo>> callback) {
        PassportApi.post(THIRD_API + "bind_info.action", withCookie(),
                PassportApi.toCallback(callback, new PassportApi.Reader<List<BindInfo>>() {
                    @Override
                    public List<BindInfo> read(JSONObject response) {
                        List<BindInfo> infos = new ArrayList<>();
                        JSONArray list = PassportApi.data(response).optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            BindInfo info = new BindInfo();
                            info.type = item.optInt("type");
                            info.isBind = item.optInt("bind", item.optBoolean("isBind") ? 1 : 0) == 1;
                            info.nickname = item.optString("nickname", null);
                            infos.add(info);
                        }
                        BindInfo.sBindInfos = infos;
                        return infos;
                    }
                }));
    }

    /**
     * Binds a third-party account (type: 4 Weibo, 29 WeChat): true when bound; false when the
     * phone must be verified first, with the token of that step in BindInfo.sBindToken.
     */
    public static void snsBind(final int type, String uid, String accessToken, String expiresIn, String code,
                               final ICallback<Boolean> callback) {
        PassportApi.post(THIRD_API + "bind.action", withCookie("type", String.valueOf(type), "uid", uid,
                "access_token", accessToken, "expires_in", expiresIn, "code", code),
                bindAnswer(type, true, callback));
    }

    /** Unbinds it: true when done; false when the phone must be verified (BindInfo.sUnBindToken). */
    public static void snsUnBind(int type, ICallback<Boolean> callback) {
        PassportApi.post(THIRD_API + "unbind.action", withCookie("type", String.valueOf(type)),
                bindAnswer(type, false, callback));
    }

    private static ICallback<JSONObject> bindAnswer(final int type, final boolean bind,
                                                    final ICallback<Boolean> callback) {
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result == null ? null : result.optString("code");
                if (PassportApi.CODE_SUCCESS.equals(code)) {
                    BindInfo.modifyState(type, bind);
                    callback.onSuccess(true);
                } else if ("P00180".equals(code) || "P01118".equals(code)) {
                    String token = PassportApi.data(result).optString("token");
                    if (bind) {
                        BindInfo.sBindToken = token;
                    } else {
                        BindInfo.sUnBindToken = token;
                    }
                    callback.onSuccess(false);
                } else {
                    callback.onFailed(result == null ? null : result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        };
    }

    /** Binds or unbinds after the phone's SMS step (requestType 50 bind, 51 unbind). */
    public static void verifyAndBind(int type, int requestType, String token, String areaCode, String phoneNumber,
                                     String authCode, ICallback<Void> callback) {
        final boolean bind = requestType == 50;
        final int bindType = type;
        final ICallback<Void> target = callback;
        PassportApi.post(THIRD_API + (bind ? "bind" : "unbind") + "_verify.action",
                withCookie("type", String.valueOf(type), "requestType", String.valueOf(requestType), "token", token,
                        "area_code", areaCode, "cellphoneNumber", phoneNumber, "authCode", authCode),
                PassportApi.toCallback(new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        BindInfo.modifyState(bindType, bind);
                        target.onSuccess(null);
                    }

                    @Override
                    public void onFailed(Object error) {
                        target.onFailed(error);
                    }
                }, PassportApi.<Void>none()));
    }

    /** The profile (nickname, icon) of a third-party account, for importing it. */
    public static void thirdExtInfo(int loginType, String openId, String accessToken, String code,
                                    ICallback<JSONObject> callback) {
        PassportApi.post(THIRD_API + "ext_info.action", withCookie("type", String.valueOf(loginType),
                "openid", openId, "access_token", accessToken, "code", code), PassportApi.toCallback(callback, DATA));
    }

    // endregion

    // region sub-account and authorization

    /** Signs in the game sub-account of the signed-in user; its data (cookie) to onSuccess. */
    public static void subLogin(ICallback<JSONObject> callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/sso/sub_login.action", withCookie(),
                PassportApi.toCallback(callback, DATA));
    }

    public static void subLogin(final ResultCallback<JSONObject> callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/sso/sub_login.action", withCookie(),
                PassportApi.toResult(callback, DATA));
    }

    /** The access token the lottery page signs the user in with. */
    public static void authForLotteryH5Page(IAuthCallback<String> callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/sso/lottery_auth.action", withCookie(),
                accessToken(callback));
    }

    /** A new access token from the refresh token rt. */
    public static void refreshAuthForLotteryH5Page(String rt, IAuthCallback<String> callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/sso/lottery_refresh.action",
                withCookie("refresh_token", rt), accessToken(callback));
    }

    /**
     * The check-registration page of the terminal that a QR code sign-in came from (its address
     * in the answer's data, "" when the terminal has none); a failure is not reported.
     */
    public static void queryScanReg(String terminal, final Callback<String> callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/qrcode/scan_reg.action", withCookie("terminal", terminal),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (PassportApi.isSuccess(result)) {
                            callback.onSuccess(PassportApi.data(result).optString("url"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                    }
                });
    }

    private static ICallback<JSONObject> accessToken(final IAuthCallback<String> callback) {
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (PassportApi.isSuccess(result)) {
                    callback.onSuccess(PassportApi.data(result).toString());
                } else {
                    callback.onFailed(result == null ? null : result.optString("code"),
                            result == null ? null : result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        };
    }

    // endregion
}

package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.api.HttpAuthRequest;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoHolder;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.OpenDeviceProtectCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.info.helper.SelfInfoShowHelper;
import com.iqiyi.pexui.util.PassportThirdBindUtil;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ProfileChecker;
import com.iqiyi.pui.login.third.LoginResultListener;
import com.iqiyi.pui.login.third.QQAuthActivity;
import com.iqiyi.pui.login.third.ThirdLoginCallbackHolder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * The "passport_extra" module (ModuleRegisterpassport_extra registers it; PassportModuleV2 and
 * PassportLoginHelper hand their profile, third-party, device and authorization calls on to it):
 * one instance for the process.
 */
public class PassportExtraModule extends Basepassport_extraModule {

    /** The local broadcast that WXEntryActivity sends with WeChat's authorization code. */
    private static final String ACTION_GET_WX_CODE = "IPassportAction.BroadCast.GET_WX_CODE";
    /**
     * The sign-in page's action that opens the profile guide and keeps its listener
     * (PassportLoginUI.handleLoginAction drops the listener for every action but 34, 63 and 64).
     */
    private static final int ACTION_SELF_INFO = 34;
    private static final int TYPE_QQ = 4;
    private static final int TYPE_WECHAT = 29;

    private static volatile PassportExtraModule sModule;

    private PassportExtraModule() {
    }

    public static PassportExtraModule get() {
        if (sModule == null) {
            synchronized (PassportExtraModule.class) {
                if (sModule == null) {
                    sModule = new PassportExtraModule();
                }
            }
        }
        return sModule;
    }

    private static Context appContext() {
        return PassportSdkFacade.getAppContext();
    }

    /** A request's value to onSuccess, its error (a refusal's message) to onFail. */
    private static <T> ICallback<T> forward(final Callback callback) {
        return new ICallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
    }

    /** A sign-in's end: null to onSuccess, the refusal's message or null (network) to onFail. */
    private static LoginCallback forwardLogin(final Callback callback) {
        return new LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        };
    }

    /** The Baidu binder reports failures only, as a state code; success comes through the host. */
    private static BaiduBindCallback forwardBaidu(final Callback callback) {
        return new BaiduBindCallback() {
            @Override
            public void onFailure(int failState) {
                if (callback != null) {
                    callback.onFail(failState);
                }
            }
        };
    }

    // region authorization

    /** Whether an authorization page may open for the action: only for a signed-in user. */
    @Override
    public boolean ifgoAuthrization(String action) {
        return !TextUtils.isEmpty(action) && PassportSdkFacade.isLogin();
    }

    /**
     * The authorization page's answer: when the user confirmed (RESULT_OK), the token of the call
     * that the page put in the session goes to onSuccess; otherwise onFail.
     */
    @Override
    public void onAuthorizationResult(int resultCode, Callback callback) {
        AuthorizationCall call = LoginSession.getInstance().getAuthorizationCall();
        if (resultCode == Activity.RESULT_OK && call != null && !TextUtils.isEmpty(call.token)) {
            callback.onSuccess(call.token);
        } else {
            callback.onFail(null);
        }
    }

    /** Confirms the sign-in that the token (a scanned QR code's) asks for. */
    @Override
    public void doOPTLoginDirect(String token, Callback callback) {
        PassportApi.requestQrcode(token, forwardLogin(callback));
    }

    /** Confirms the sign-in of the TV that shows the token with this phone's account. */
    @Override
    public void ott_token_bind(String token, Callback callback) {
        PassportApi.requestQrcode(token, forwardLogin(callback));
    }

    /** Signs in (switching account) with the one-time token of another app or page. */
    @Override
    public void doOptLogin(String token, Callback callback) {
        HttpAuthRequest.optLogin(true, token, "", forwardLogin(callback));
    }

    // endregion

    // region profile

    @Override
    public boolean isIconDefault() {
        return !ProfileChecker.isIconFilled();
    }

    @Override
    public boolean isNameDefault() {
        return !ProfileChecker.isNicknameFilled();
    }

    @Override
    public boolean isBirthDefault() {
        return !ProfileChecker.isBirthdayFilled();
    }

    @Override
    public boolean isProvinceOrCityDefault() {
        return !ProfileChecker.isRegionFilled();
    }

    @Override
    public boolean isGenderDefault() {
        return !ProfileChecker.isGenderFilled();
    }

    @Override
    public boolean isIntroDefault() {
        return !ProfileChecker.isSignatureFilled();
    }

    /** Keeps the fields that the server took in the signed-in user's copy; empty ones stay. */
    private static void saveProfile(String nickname, String icon, String gender, String birthday, String province,
                                    String city, String selfIntro) {
        UserInfo userInfo = PassportSdkFacade.copyCurrentUser();
        UserInfo.LoginResponse user = userInfo.getLoginResponse();
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(nickname)) user.uname = nickname;
        if (!TextUtils.isEmpty(icon)) user.icon = icon;
        if (!TextUtils.isEmpty(gender)) user.gender = gender;
        if (!TextUtils.isEmpty(birthday)) user.birthday = birthday;
        if (!TextUtils.isEmpty(province)) user.province = province;
        if (!TextUtils.isEmpty(city)) user.city = city;
        if (!TextUtils.isEmpty(selfIntro)) user.self_intro = selfIntro;
        PassportSdkFacade.saveUserInfo(userInfo);
    }

    @Override
    public void modifyUsername(final String newNickName, final Callback callback) {
        PassportExtraApi.updateNicknameOrIntro(newNickName, "", new ICallback<String>() {
            @Override
            public void onSuccess(String msg) {
                saveProfile(newNickName, null, null, null, null, null, null);
                callback.onSuccess(msg);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
    }

    /** Uploads the picture at localPath and makes it the icon; its address to onSuccess. */
    @Override
    public void modifyUserIcon(String localPath, final Callback callback) {
        if (TextUtils.isEmpty(localPath)) {
            callback.onFail(null);
            return;
        }
        AvatarUploadThread uploadThread = new AvatarUploadThread();
        uploadThread.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && msg.obj instanceof String) {
                    saveProfile(null, (String) msg.obj, null, null, null, null, null);
                    callback.onSuccess(msg.obj);
                } else {
                    callback.onFail(msg.obj);
                }
            }
        });
        uploadThread.uploadAvatar(localPath, true, PBUtil.getCookieQencry());
    }

    /** Sends the profile fields given (empty ones stay); the server's message to onSuccess. */
    @Override
    public void updatePersonalInfo(String nickname, String gender, String birthday, String province, String city,
                                   String selfIntro, Callback callback) {
        PassportExtraApi.updatePersonalInfo(nickname, gender, birthday, province, city, selfIntro,
                PassportExtraModule.<String>forward(callback));
    }

    /** As updatePersonalInfo, and the signed-in user's copy takes the new fields. */
    @Override
    public void updateUserData(final String nickname, final String gender, final String birthday,
                               final String province, final String city, final String selfIntro,
                               final Callback callback) {
        PassportExtraApi.updatePersonalInfo(nickname, gender, birthday, province, city, selfIntro,
                new ICallback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        saveProfile(nickname, null, gender, birthday, province, city, selfIntro);
                        callback.onSuccess(msg);
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFail(error);
                    }
                });
    }

    @Override
    public void getCityList(Callback callback) {
        PassportExtraApi.getCityList(PassportExtraModule.<JSONObject>forward(callback));
    }

    // endregion

    // region third-party accounts

    /**
     * WeChat's authorization: its answer as JSON to onSuccess, "wx_error_code" "0" with "code"
     * when the user allowed it, "-2" when WeChat came back without a code.
     */
    @Override
    public void obtainWxAuthInfo(final Callback callback) {
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(appContext());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.unregisterReceiver(this);
                String code = intent == null ? null : intent.getStringExtra("code");
                JSONObject answer = new JSONObject();
                try {
                    if (TextUtils.isEmpty(code)) {
                        answer.put("wx_error_code", "-2");
                        answer.put("wx_error_msg", "no code");
                    } else {
                        answer.put("wx_error_code", "0");
                        answer.put("code", code);
                    }
                } catch (JSONException e) {
                    callback.onFail(null);
                    return;
                }
                callback.onSuccess(answer.toString());
            }
        };
        broadcasts.registerReceiver(receiver, new IntentFilter(ACTION_GET_WX_CODE));
        if (!PassportHelper.authFromWechat()) {
            broadcasts.unregisterReceiver(receiver);
            callback.onFail(null);
        }
    }

    /** QQ's authorization (QQAuthActivity): "uid", "access_token", "expires_in" as JSON to onSuccess. */
    @Override
    public void obtainQqAuthInfo(final Callback callback) {
        ThirdLoginCallbackHolder.getInstance().callback = new LoginResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle == null) {
                    callback.onFail(null);
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("uid", bundle.getString("uid"));
                    answer.put("access_token", bundle.getString("access_token"));
                    answer.put("expires_in", bundle.getString("expires_in"));
                } catch (JSONException e) {
                    callback.onFail(null);
                    return;
                }
                callback.onSuccess(answer.toString());
            }
        };
        Intent intent = new Intent(appContext(), QQAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext().startActivity(intent);
    }

    /** The WeChat profile ("nickname", "icon") as JSON to onSuccess. */
    @Override
    public void getInfoFromWx(final Callback callback) {
        obtainWxAuthInfo(new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                String code = null;
                try {
                    JSONObject answer = new JSONObject(result);
                    if ("0".equals(answer.optString("wx_error_code"))) {
                        code = answer.optString("code");
                    }
                } catch (JSONException e) {
                    code = null;
                }
                if (TextUtils.isEmpty(code)) {
                    callback.onFail(null);
                } else {
                    fetchThirdInfo(TYPE_WECHAT, "", "", code, callback);
                }
            }

            @Override
            public void onFail(Object error) {
                callback.onFail(error);
            }
        });
    }

    /** The QQ profile ("nickname", "icon") as JSON to onSuccess. */
    @Override
    public void getInfoFromQQ(final Callback callback) {
        obtainQqAuthInfo(new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject answer = new JSONObject(result);
                    fetchThirdInfo(TYPE_QQ, answer.optString("uid"), answer.optString("access_token"), "", callback);
                } catch (JSONException e) {
                    callback.onFail(null);
                }
            }

            @Override
            public void onFail(Object error) {
                callback.onFail(error);
            }
        });
    }

    private static void fetchThirdInfo(int type, String openId, String accessToken, String code,
                                       final Callback callback) {
        PassportExtraApi.thirdExtInfo(type, openId, accessToken, code, new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    callback.onFail(null);
                } else {
                    callback.onSuccess(result.toString());
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
    }

    @Override
    public void importInfoFromWx(Callback callback) {
        getInfoFromWx(importer(TYPE_WECHAT, callback));
    }

    @Override
    public void importInfoFromQQ(Callback callback) {
        getInfoFromQQ(importer(TYPE_QQ, callback));
    }

    /**
     * Makes a third-party profile the account's: its icon (WeChat's is copied to the passport's
     * store first), then its nickname. When the nickname is refused, the nickname waits in the
     * session's login token for the page to offer it, and the refusal's message goes to onFail.
     */
    private static Callback<String> importer(final int type, final Callback callback) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                final JSONObject info;
                try {
                    info = new JSONObject(result);
                } catch (JSONException e) {
                    callback.onFail(null);
                    return;
                }
                final String icon = info.optString("icon");
                final String nickname = info.optString("nickname");
                if (type == TYPE_WECHAT && !TextUtils.isEmpty(icon)) {
                    EditInfoUtils.loadAndUploadAvatar(appContext(), icon, new ICallback<String>() {
                        @Override
                        public void onSuccess(String uploaded) {
                            importIconAndNick(TextUtils.isEmpty(uploaded) ? icon : uploaded, nickname, callback);
                        }

                        @Override
                        public void onFailed(Object error) {
                            importIconAndNick(icon, nickname, callback);
                        }
                    });
                } else {
                    importIconAndNick(icon, nickname, callback);
                }
            }

            @Override
            public void onFail(Object error) {
                callback.onFail(error);
            }
        };
    }

    private static void importIconAndNick(final String icon, final String nickname, final Callback callback) {
        if (TextUtils.isEmpty(icon)) {
            importNick(nickname, callback);
            return;
        }
        PassportExtraApi.modify_icon(icon, new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                saveProfile(null, icon, null, null, null, null, null);
                importNick(nickname, callback);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
    }

    private static void importNick(final String nickname, final Callback callback) {
        if (TextUtils.isEmpty(nickname)) {
            callback.onSuccess(null);
            return;
        }
        PassportExtraApi.updateNicknameOrIntro(nickname, "", new ICallback<String>() {
            @Override
            public void onSuccess(String msg) {
                saveProfile(nickname, null, null, null, null, null, null);
                callback.onSuccess(msg);
            }

            @Override
            public void onFailed(Object error) {
                LoginSession.getInstance().setLoginToken(nickname);
                callback.onFail(error);
            }
        });
    }

    /** Binds a WeChat (1) or QQ (2) account to the signed-in one. */
    @Override
    public void bindThirdPartyInfo(Context context, int type, Callback callback) {
        Context cxt = context == null ? appContext() : context;
        if (type == 1) {
            PassportThirdBindUtil.bindWechat(cxt, callback);
        } else if (type == 2) {
            PassportThirdBindUtil.bindSnsInfo(cxt, callback);
        } else {
            callback.onFail(null);
        }
    }

    /** Uploads the phone's contacts (as the caller gives them) to the account. */
    @Override
    public void importContacts(String contacts, Callback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/user/import_contacts.action",
                PassportApi.params("contacts", contacts, "authcookie", PBUtil.getCookieQencry()),
                PassportApi.toCallback(PassportExtraModule.<String>forward(callback), new PassportApi.Reader<String>() {
                    @Override
                    public String read(JSONObject response) {
                        return response.optString("msg");
                    }
                }));
    }

    // endregion

    // region main device

    /** The device protection's status ("1" on) to onSuccess. */
    @Override
    public void getDeviceProtectStatus(Callback callback) {
        MdeviceApiNew.getDeviceProtectStatus(PassportExtraModule.<String>forward(callback));
    }

    /** Whether this phone is the account's main device, asked anew of the server. */
    @Override
    public void isMdevice(final Callback callback) {
        MdeviceApiNew.getMdeviceInfo(new ICallback<MdeviceInfoNew>() {
            @Override
            public void onSuccess(MdeviceInfoNew info) {
                MdeviceInfoHolder.getInstance().setMdeviceInfo(info);
                callback.onSuccess(MdeviceManager.hasMdeviceBound());
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Turns the main device's protection on. When other devices are signed in, the server asks
     * for them to go first: their list goes to onFail.
     */
    @Override
    public void openMainDevice(final Callback callback) {
        MdeviceApiNew.openDeviceProtect(new OpenDeviceProtectCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onDeviceInfo(OnlineDeviceInfoNew onlineInfo) {
                callback.onFail(onlineInfo);
            }

            @Override
            public void onFailed(String errorCode) {
                callback.onFail(errorCode);
            }

            @Override
            public void onNetworkError() {
                callback.onFail(null);
            }
        });
    }

    // endregion

    // region Baidu

    /** Hands the account's access token to the host's Baidu sign-in. */
    @Override
    public void sendBaiduAtoken() {
        ThirdpartyApi.getAtokenAndPhoneUrl(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String atoken = json == null ? null : json.optString("access_token");
                if (!TextUtils.isEmpty(atoken) && !"null".equals(atoken)) {
                    PB.client().sdkLogin().sendBaiduAtoken(atoken);
                }
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    @Override
    public void baiduBind(Bundle bundle, Callback callback) {
        BaiduPassportBinder.getInstance().bind(appContext(), bundle, forwardBaidu(callback));
    }

    @Override
    public void loginAndBind(String authcookie, Callback callback) {
        BaiduPassportBinder.getInstance().loginAndBind(authcookie, appContext(), forwardBaidu(callback));
    }

    @Override
    public void customLogin(Bundle bundle, Callback callback) {
        BaiduPassportBinder.getInstance().customLogin(bundle, forwardBaidu(callback));
    }

    // endregion

    // region profile guide

    /**
     * Opens the profile guide when the account's nickname or icon still waits to be set (and the
     * guide is on); the page's answer goes to onSuccess. Otherwise onSuccess(null) at once.
     */
    @Override
    public void checkNeedModifySelfInfo(PassportExBean exBean, final Callback callback) {
        openSelfInfoGuide(exBean, callback, false);
    }

    /** As checkNeedModifySelfInfo; the community's publisher only waits for the guide's end. */
    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean exBean, Callback callback) {
        openSelfInfoGuide(exBean, callback, true);
    }

    private static void openSelfInfoGuide(PassportExBean exBean, final Callback callback, final boolean endOnly) {
        if (!PassportSdkFacade.isLogin() || !SelfInfoShowHelper.isSelfInfoEnabled()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        LoginSession.getInstance().setSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object param) {
                LoginSession.getInstance().setSelfInfoGuideListener(null);
                if (callback != null) {
                    callback.onSuccess(endOnly ? null : param);
                }
            }
        });
        Context context = exBean != null && exBean.context != null ? exBean.context : appContext();
        String rpage = exBean == null ? "" : exBean.rpage;
        String block = exBean == null ? "" : exBean.block;
        String rseat = exBean == null ? "" : exBean.rseat;
        LiteAccountActivity.show(context, false, "", ACTION_SELF_INFO, rpage, block, rseat, true);
    }

    // endregion
}

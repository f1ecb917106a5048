/*
 * Static entry points for device-protection, trusted-device and bound-device calls. Each method
 * gets a request from the IMdeviceApi service, passing the auth cookie from
 * PBUtil.getCookieQencry(). It then sets a parser or callback and hands the request to the shared
 * HTTP client, so results arrive later through the callback, not as return values. Most methods
 * pass the raw JSON response straight to the caller, who must check its code.
 * getDeviceProtectStatus, openDeviceProtect and getSmsCode wrap the callback and read the response
 * code first. getSmsCode also stores a CheckEnvResult in LoginManager2 for a later step to read.
 */
package com.iqiyi.passportsdk.mdevice;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.parser.MdeviceInfoParserNew;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParserNew;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

@Keep
public class MdeviceApiNew {
    /**
     * Private constructor: every member is static, so no instance is needed.
     */
    private MdeviceApiNew() {
    }

    // serviceId 版本
    // requestType 业务类型
    public static final int SMS_REQUEST_TYPE_ADD = 24; // add M设备
    /**
     * Sent as requestType by kickDevice, always with serviceId 1.
     */
    public static final int SMS_REQUEST_TYPE_KICK = 28; // kick 设备
    public static final int SMS_REQUEST_TYPE_DELETE = 52; //删除
    /**
     * deleteDevice sends this value as its requestType.
     */
    public static final int SMS_REQUEST_TYPE_DELETE_TRUST = 29; // 删除 可信设备
    /**
     * MdeviceManager.changeMainDevice sends this when the master-device flag is "1", and
     * SMS_REQUEST_TYPE_ADD (24) otherwise.
     */
    public static final int SMS_REQUEST_TYPE_MODIFY = 25; // 修改，更换

    /**
     * MdeviceInfoParserNew turns the response into MdeviceInfoNew before the callback runs.
     * Nothing here stores the result in MdeviceInfoHolder, so the caller must do that if
     * MdeviceManager's checks should see it.
     */
    public static void getMdeviceInfo(ICallback<MdeviceInfoNew> callback) {
        HttpRequest<MdeviceInfoNew> request = PassportSdkFacade.getService(IMdeviceApi.class).getMdeviceInfoNew(PBUtil.getCookieQencry());
        request.parser(new MdeviceInfoParserNew()).callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    public static void getOnlineDeviceDetail(final String qyid/*设备id*/, ICallback<OnlineDeviceInfoNew> callback) {
        // 1 显示正在观看的设备
        final HttpRequest<OnlineDeviceInfoNew> request = PassportSdkFacade.getService(IMdeviceApi.class).getOnlineDetail(PBUtil.getCookieQencry(), qyid, 1);
        // Uses the no-argument parser; openDeviceProtect builds the same parser with argument 1
        // for its device list.
        request.parser(new OnlineDeviceInfoParserNew()).callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }


    /**
     * 获取当前在线设备
     *
     * @param callback
     */
    public static void getOnlineDevice(ICallback<OnlineDeviceInfoNew> callback) {
        HttpRequest<OnlineDeviceInfoNew> request = PassportSdkFacade.getService(IMdeviceApi.class).getOnlineDevice(PBUtil.getCookieQencry());
        // Same parser as getOnlineDeviceDetail, so callers handle one OnlineDeviceInfoNew shape
        // for both calls.
        request.parser(new OnlineDeviceInfoParserNew()).callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 获取可信设备
     *
     * @param callback
     */
    public static void getTrustDevice(ICallback<OnlineDeviceInfoNew> callback) {
        HttpRequest<OnlineDeviceInfoNew> request = PassportSdkFacade.getService(IMdeviceApi.class).getTrustDeviceNew(PBUtil.getCookieQencry());
        // Trusted devices are parsed into the same OnlineDeviceInfoNew type as online devices.
        request.parser(new OnlineDeviceInfoParserNew()).callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 删除可信设备
     *
     * @param del_qyid  设备id
     * @param authCode  短信验证码
     * @param cellPhone 手机号
     * @param areaCode  区号
     * @param callback  回调
     */
    public static void deleteDevice(final String del_qyid, String authCode, final String cellPhone, final String areaCode, ICallback<JSONObject> callback) {
        // serviceId is fixed at 1 and requestType at 29, so callers supply only the device id and
        // SMS details.
        final int serviceId = 1;
        final int operationType = SMS_REQUEST_TYPE_DELETE_TRUST;
        final String encryptedCellPhone = StringUtils2.formatPhone(cellPhone);
        // deleteDeviceNew takes serviceId and requestType first and authCode last, unlike
        // setMdeviceNew. Keep this order: area code, phone and code are all Strings, so a swap
        // would still compile.
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).deleteDeviceNew(serviceId, operationType, PBUtil.getCookieQencry(), del_qyid, areaCode, encryptedCellPhone, authCode);
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }


    /**
     * 查询设备保护状态
     *
     * @return 请求的url
     */
    public static String getDeviceProtectStatus(final ICallback<String> iCallback) {
        // The caller gets the status string, not the JSON; the return value is the request URL.
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).getDeviceProtectStatus(PBUtil.getCookieQencry());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object httpException) {
                iCallback.onFailed(httpException);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Example: {"code":"A00000","data":{"status":"1"}} gives onSuccess("1"). A00000
                // with no data object, or any other code, falls through to onFailed.
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        iCallback.onSuccess(data.optString("status"));
                        return;
                    }
                }
                // opt("msg") passes null to onFailed when the response has no msg field.
                iCallback.onFailed(jsonObject.opt("msg"));
            }
        });
        PassportSdkFacade.getHttpClient().request(request);

        // Returned right after dispatch, before any response, so it serves only to identify the
        // request.
        return request.getUrl();
    }

    /**
     * 打开设备保护
     *
     * @param callback
     */
    public static void openDeviceProtect(final OpenDeviceProtectCallback callback) {
        // The four outcomes map one-to-one onto OpenDeviceProtectCallback's methods, and each
        // response triggers exactly one of them.
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).openDeviceProtect(PBUtil.getCookieQencry());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object httpException) {
                // 网络
                callback.onNetworkError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();//打开成功，结束
                } else if ("P00920".equals(code)) {
                    // With code P00920 the body is read as a device list; it is parsed with
                    // argument 1, unlike the other device queries.
                    OnlineDeviceInfoParserNew tempParser = new OnlineDeviceInfoParserNew(1);
                    OnlineDeviceInfoNew onlineInfo = tempParser.parse(jsonObject);
                    callback.onDeviceInfo(onlineInfo);
                } else {
                    // The msg text, not the code, is what reaches onFailed as errorCode.
                    String errorCode = jsonObject.optString("msg");
                    callback.onFailed(errorCode);//接口异常
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }


    /**
     * 关闭设备保护
     *
     * @param callback
     */
    public static void closeDeviceProtect(ICallback<JSONObject> callback) {
        // Raw JSON goes to the caller, who must check the code to tell success from a server-side
        // refusal.
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).closeDeviceProtectNew(PBUtil.getCookieQencry());
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }


    /**
     * 设置M设备
     *
     * @param requestType 业务类型
     * @param areaCode    区号
     * @param smsCode     短信验证码
     * @param phone       手机号
     * @param callback    回调
     */
    public static void setMdevice(int requestType, String areaCode, String smsCode, String phone, ICallback<JSONObject> callback) {
        final String encryptedCellPhone = StringUtils2.formatPhone(phone);
        // serviceId is fixed at 1, while requestType comes from the caller, such as a constant of
        // this class.
        final HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).setMdeviceNew(PBUtil.getCookieQencry(), requestType, 1, areaCode, smsCode, encryptedCellPhone);
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 解绑M设备
     *
     * @param requestType 业务类型
     * @param areaCode    区号
     * @param smsCode     短信验证码
     * @param phone       手机号
     * @param callback    回调
     */
    public static void unbindMdevice(int requestType, String areaCode, String smsCode, String phone, ICallback<JSONObject> callback) {
        final String encryptedCellPhone = StringUtils2.formatPhone(phone);
        // Same arguments and fixed serviceId 1 as setMdevice; only the endpoint differs.
        final HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).unbindMdeviceNew(PBUtil.getCookieQencry(), requestType, 1, areaCode, smsCode, encryptedCellPhone);
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 获取M设备的短信验证码
     *
     * @param serviceId   业务类型
     * @param phone       电话
     * @param areaCode    区号
     * @param captchToken 验证码token
     * @param callback    回调
     */
    public static void getSmsCode(int serviceId, String phone, String areaCode, String captchToken, ICallback<JSONObject> callback) {
        // The auth token stays empty unless LoginManager2 holds one, so both request branches
        // always get a non-null token.
        String token = "";
        boolean hasAuthToken = LoginManager2.getInstance().hasAuthToken();
        if (hasAuthToken) {
            token = LoginManager2.getInstance().getAuthToken();
        }

        String encryptedCellPhone = StringUtils2.formatPhone(phone);
        final HttpRequest<JSONObject> request;

        // A logged-in user outside the switch-account flow gets the code sent by cookie, with no
        // phone number. Otherwise the formatted phone is encrypted with PBPhoneEncryptor and sent
        // with an empty fifth argument.
        if (PassportSdkFacade.isLogin() && !PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            // 已登录，不带手机号
            String authCookie = PBUtil.getCookieQencry();
            request = PassportSdkFacade.getPbApi().getSmsCodeNoPhone(serviceId, areaCode, "1", authCookie, captchToken, token, "0");
        } else {
            String encryptPhone = PBPhoneEncryptor.encrypt(encryptedCellPhone);
            request = PassportSdkFacade.getPbApi().getSmsCodeWithVcode(serviceId, encryptPhone, areaCode, "1", "", captchToken, token);
        }

        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object httpException) {
                callback.onFailed(httpException);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //P00223
                if ("P00223".equals(jsonObject.optString("code"))) {

                    // The check data sits two levels deep, at data.data. A CheckEnvResult is built
                    // only when that inner object exists.
                    JSONObject dataObj1 = JsonUtil2.getJsonObject(jsonObject, "data");
                    JSONObject dataObj2 = JsonUtil2.getJsonObject(dataObj1, "data");

                    if (dataObj2 != null) {
                        CheckEnvResult tempResult = new CheckEnvResult();
                        tempResult.setLevel(dataObj2.optInt("level"));
                        tempResult.setToken(dataObj2.optString("token"));
                        tempResult.setAuthType(dataObj2.optInt("auth_type"));

                        // Level, token and auth_type are saved in LoginManager2, so a later
                        // verification step can read them.
                        LoginManager2.getInstance().setCheckEnvResult(tempResult);
                    }
                }

                // The whole response reaches the caller for every code, P00223 included, so the
                // caller still decides what to do.
                callback.onSuccess(jsonObject);
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 保持设备信任
     *
     * @param add_qyid  设备id
     * @param add_agenttype  设备类型
     * @param callback  回调
     */
    public static void addTrustDevice(String add_qyid, String add_agenttype, ICallback<JSONObject> callback) {
        // Here the agent type is a String, while kickDevice takes it as an int.
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).addTrustDevice(PBUtil.getCookieQencry(), add_qyid, add_agenttype);
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 获取信任设备信息
     *
     * @param callback  回调
     */
    public static void getOnlineTrust(ICallback<JSONObject> callback) {
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).getOnlineTrust(PBUtil.getCookieQencry());
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 初始化可信设备
     *
     * @param add_qyid  设备id
     * @param callback  回调
     */
    public static void initTrustDevice(String add_qyid, ICallback<JSONObject> callback) {
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).initTrustDevice(PBUtil.getCookieQencry(), add_qyid);
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * kick 设备
     *
     * @param kick_qyid      设备id
     * @param kick_agenttype 设备类型
     * @param authCode       短信验证码
     * @param phone          手机号
     * @param areaCode       区号
     * @param callback       回调
     */
    public static void kickDevice(final String kick_qyid, final int kick_agenttype, String authCode, final String phone, final String areaCode, ICallback<JSONObject> callback) {
        // Fixed serviceId 1 and requestType 28; only the device, SMS code and phone vary per call.
        final int serviceId = 1;
        final int requestType = SMS_REQUEST_TYPE_KICK;
        final String encryptedPhone = StringUtils2.formatPhone(phone);
        // kickDevice, like deleteDeviceNew, puts serviceId and requestType before the cookie; the
        // argument order must match its declaration.
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).kickDevice(serviceId, requestType, PBUtil.getCookieQencry(), kick_qyid, kick_agenttype, areaCode, encryptedPhone, authCode);
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

}

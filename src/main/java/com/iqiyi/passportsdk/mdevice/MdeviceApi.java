package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The primary-device (M device) requests of the older device pages: the account's primary device,
 * the devices signed in to it, and setting, removing or signing out one of them. Answers are
 * cached in MdeviceCache as they arrive.
 */
public class MdeviceApi {

    private static final String DEVICE_API = PassportApi.PASSPORT_HOST + "/apis/ppdevice/";

    private MdeviceApi() {
    }

    private static Map<String, String> withCookie(String... keyValues) {
        Map<String, String> params = PassportApi.params(keyValues);
        params.put("authcookie", PBUtil.getCookieQencry());
        return params;
    }

    // region the primary device

    public static void getMdeviceInfo(ICallback<MdeviceInfo> callback) {
        PassportApi.post(DEVICE_API + "account_device_info.action", withCookie(),
                PassportApi.toCallback(callback, new PassportApi.Reader<MdeviceInfo>() {
                    @Override
                    public MdeviceInfo read(JSONObject response) {
                        MdeviceInfo info = MdeviceInfo.parse(PassportApi.data(response));
                        MdeviceCache.get().setMdeviceInfo(info);
                        return info;
                    }
                }));
    }

    public static void getMdeviceInfo(final ResultCallback<MdeviceInfo> callback) {
        getMdeviceInfo(new ICallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
    }

    public static void queryMdeviceInfo(ResultCallback<MdeviceInfo> callback) {
        getMdeviceInfo(callback);
    }

    public static void requestMdeviceInfo(ResultCallback<MdeviceInfo> callback) {
        getMdeviceInfo(callback);
    }

    /** Sets this device as the primary one, with the verify token of the phone's SMS step. */
    public static void setMdevice(String token, String areaCode, String phoneNumber, ICallback<Void> callback) {
        PassportApi.post(DEVICE_API + "set_mdevice.action",
                withCookie("token", token, "area_code", areaCode, "cellphoneNumber", phoneNumber,
                        "requestType", String.valueOf(MdeviceApiNew.SMS_REQUEST_TYPE_ADD), "serviceId", "1"),
                PassportApi.toCallback(callback, PassportApi.<Void>none()));
    }

    /** Whether this device may become the primary one (param: what the primary was set with). */
    public static void checkCanSetMdevice(String param, ResultCallback<Void> callback) {
        PassportApi.post(DEVICE_API + "check_set_mdevice.action", withCookie("param", param),
                PassportApi.toResult(callback, PassportApi.<Void>none()));
    }

    /** Tells the primary device's owner that another device asks to become the primary one. */
    public static void noticeMdevice(ResultCallback<Void> callback) {
        PassportApi.post(DEVICE_API + "notice_mdevice.action", withCookie(),
                PassportApi.toResult(callback, PassportApi.<Void>none()));
    }

    public static void unbindMdevice(ResultCallback<Void> callback) {
        PassportApi.post(DEVICE_API + "unbind_mdevice.action", withCookie("serviceId", "1"),
                PassportApi.toResult(callback, PassportApi.<Void>none()));
    }

    /** Withdraws a change of the primary device that is still in process. */
    public static void undoModifyMdevice(ResultCallback<Void> callback) {
        PassportApi.post(DEVICE_API + "cancel_modify_mdevice.action", withCookie(),
                PassportApi.toResult(callback, PassportApi.<Void>none()));
    }

    // endregion

    // region the login protect (the trust-device page): its state, its switch, the trusted devices

    private static final String USER_API = PassportApi.PASSPORT_HOST + "/apis/user/";

    private static final PassportApi.Reader<OnlineDeviceInfo> DEVICES = new PassportApi.Reader<OnlineDeviceInfo>() {
        @Override
        public OnlineDeviceInfo read(JSONObject response) {
            return new OnlineDeviceInfoParser().parse(response);
        }
    };

    /** Whether the login protect is on (open_protect), with the devices it lists. */
    public static void queryProtectStatus(ResultCallback<OnlineDeviceInfo> callback) {
        PassportApi.post(USER_API + "device_protect_status.action", withCookie(), PassportApi.toResult(callback, DEVICES));
    }

    public static void openLoginProtect(ResultCallback<Void> callback) {
        PassportApi.post(DEVICE_API + "open_device_protect.action", withCookie(),
                PassportApi.toResult(callback, PassportApi.<Void>none()));
    }

    public static void closeLoginProtect(ResultCallback<Void> callback) {
        PassportApi.post(USER_API + "close_device_protect.action", withCookie(),
                PassportApi.toResult(callback, PassportApi.<Void>none()));
    }

    public static void queryTrustedDevices(ResultCallback<OnlineDeviceInfo> callback) {
        PassportApi.post(USER_API + "list_trust_device.action", withCookie(), PassportApi.toResult(callback, DEVICES));
    }

    /** Trusts the given devices (their ids, comma-joined); the answer's data lists the ids it took. */
    public static void addTrustDevices(ResultCallback<JSONArray> callback, String deviceIds, String agentTypes) {
        PassportApi.post(DEVICE_API + "add_trust_device.action", withCookie("add_qyid", deviceIds, "add_agenttype", agentTypes),
                PassportApi.toResult(callback, new PassportApi.Reader<JSONArray>() {
                    @Override
                    public JSONArray read(JSONObject response) {
                        return response == null ? null : response.optJSONArray("data");
                    }
                }));
    }

    // endregion

    // region the signed-in devices

    public static void getOnlineDevices(ResultCallback<OnlineDeviceInfo> callback) {
        PassportApi.post(DEVICE_API + "online_device.action", withCookie(),
                PassportApi.toResult(callback, new PassportApi.Reader<OnlineDeviceInfo>() {
                    @Override
                    public OnlineDeviceInfo read(JSONObject response) {
                        OnlineDeviceInfo info = new OnlineDeviceInfoParser().parse(response);
                        MdeviceCache.get().setOnlineDeviceInfo(info);
                        return info;
                    }
                }));
    }

    public static void queryOnlineDeviceInfo(ResultCallback<OnlineDeviceInfo> callback) {
        getOnlineDevices(callback);
    }

    public static void requestOnlineDeviceInfo(ResultCallback<OnlineDeviceInfo> callback) {
        getOnlineDevices(callback);
    }

    public static void requestOnlineDevices(ResultCallback<OnlineDeviceInfo> callback) {
        getOnlineDevices(callback);
    }

    private static void deviceAction(String action, LoginCallback callback, OnlineDeviceInfo.Device device,
                                     String authCode, String token, String serviceId, String requestType) {
        PassportApi.post(DEVICE_API + action,
                withCookie("device_id", device == null ? "" : device.deviceId, "authCode", authCode,
                        "token", token, "serviceId", serviceId, "requestType", requestType),
                PassportApi.toLogin(callback));
    }

    /** Signs the device out of the account (the SMS code or token of the verify step). */
    public static void offlineDevice(LoginCallback callback, OnlineDeviceInfo.Device device, String authCode,
                                     String token, String serviceId, String requestType) {
        deviceAction("kick_device.action", callback, device, authCode, token, serviceId, requestType);
    }

    public static void deleteDevice(LoginCallback callback, OnlineDeviceInfo.Device device, String authCode,
                                    String token, String serviceId, String requestType) {
        deviceAction("delete_device.action", callback, device, authCode, token, serviceId, requestType);
    }

    public static void deleteTrustDevice(LoginCallback callback, OnlineDeviceInfo.Device device, String authCode,
                                         String token, String serviceId, String requestType) {
        deviceAction("delete_trust_device.action", callback, device, authCode, token, serviceId, requestType);
    }

    // endregion
}

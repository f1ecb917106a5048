package com.iqiyi.passportsdk.mdevice;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;

import org.json.JSONObject;

/**
 * 设备锁api
 */
@Keep
public interface IMdeviceApi {

    /**
     * 查询设备保护开关
     */
    @Url("https://passport.example/apis/user/device_protect_status.action")
    @Method(1)
    HttpRequest<JSONObject> getDeviceProtectStatus(@Param("authcookie") String authCookie);

    /**
     * 打开设备保护开关
     */
    @Url("https://passport.example/apis/ppdevice/open_device_protect.action")
    @Method(1)
    HttpRequest<JSONObject> openDeviceProtect(@Param("authcookie") String authCookie);

    /**
     * 关闭设备保护开关
     */
    @Url("https://passport.example/apis/user/close_device_protect.action")
    @Method(1)
    HttpRequest<JSONObject> closeDeviceProtectNew(@Param("authcookie") String authCookie);

    /**
     * 获取账号绑定的m设备的信息
     */
    @Url("https://passport.example/apis/ppdevice/account_device_info.action")
    @Method(1)
    HttpRequest<MdeviceInfoNew> getMdeviceInfoNew(@Param("authcookie") String authCookie);

    /**
     * 设置/绑定m设备
     */
    @Url("https://passport.example/apis/ppdevice/set_mdevice.action")
    @Method(1)
    HttpRequest<JSONObject> setMdeviceNew(@Param("authcookie") String authCookie,
                                          @Param("requestType") int requestType,
                                          @Param("serviceId") int serviceId,
                                          @Param("area_code") String area_code,
                                          @Param("authCode") String authCode,
                                          @Param("cellphoneNumber") String cellphoneNumber);

    /**
     * 解绑m设备
     */
    @Url("https://passport.example/apis/ppdevice/unbind_mdevice.action")
    @Method(1)
    HttpRequest<JSONObject> unbindMdeviceNew(@Param("authcookie") String authCookie,
                                             @Param("requestType") int requestType,
                                             @Param("serviceId") int serviceId,
                                             @Param("area_code") String area_code,
                                             @Param("authCode") String authCode,
                                             @Param("cellphoneNumber") String cellphoneNumber);


    /**
     * 获取当前在线设备
     */
    @Url("https://passport.example/apis/ppdevice/get_online_device.action")
    @Method(1)
    HttpRequest<OnlineDeviceInfoNew> getOnlineDevice(@Param("authcookie") String authCookie);


    /**
     * 获取设备所登录的账号详情
     */
    @Url("https://passport.example/apis/ppdevice/get_online_detail.action")
    @Method(1)
    HttpRequest<OnlineDeviceInfoNew> getOnlineDetail(@Param("authcookie") String authCookie,
                                                     @Param("q_qyid") String q_qyid,
                                                     @Param("show_playing_device") int show_playing_device);


    /**
     * 获取当前账号可信设备
     */
    @Url("https://passport.example/apis/user/list_trust_device.action")
    @Method(1)
    HttpRequest<OnlineDeviceInfoNew> getTrustDeviceNew(@Param("authcookie") String authCookie);

    /**
     * 获取可以设置为可信设备的设备
     */
    @Url("https://passport.example/apis/ppdevice/get_online_for_trust.action")
    @Method(1)
    HttpRequest<JSONObject> getOnlineTrust(@Param("authcookie") String authCookie);

    /**
     * 删除信任设备
     */
    @Url("https://passport.example/apis/user/del_trust_device.action")
    @Method(1)
    HttpRequest<JSONObject> deleteDeviceNew(@Param("serviceId") int serviceId,
                                            @Param("requestType") int requestType,
                                            @Param("authcookie") String authCookie,
                                            @Param("del_qyid") String del_qyid,
                                            @Param("area_code") String area_code,
                                            @Param("cellphoneNumber") String cellphoneNumber,
                                            @Param("authCode") String authCode);

    /**
     * 踢设备
     */
    @Url("https://passport.example/apis/user/kick_device.action")
    @Method(1)
    HttpRequest<JSONObject> kickDevice(@Param("serviceId") int serviceId,
                                       @Param("requestType") int requestType,
                                       @Param("authcookie") String authCookie,
                                       @Param("kick_qyid") String kick_qyid,
                                       @Param("kick_agenttype") int kick_agenttype,
                                       @Param("area_code") String area_code,
                                       @Param("cellphoneNumber") String cellphoneNumber,
                                       @Param("authCode") String authCode);

    /**
     * 添加信任设备
     */
    @Url("https://passport.example/apis/ppdevice/add_trust_device.action")
    @Method(1)
    HttpRequest<JSONObject> addTrustDevice(@Param("authcookie") String authCookie,
                                           @Param("add_qyid") String add_qyid,
                                           @Param("add_agenttype") String add_agenttype);

    /**
     * 变更/设置主设备
     */
    @Url("https://passport.example/apis/user/set_master_device.action")
    @Method(1)
    HttpRequest<JSONObject> setOrChangeMainDevice(@Param("env_token") String env_token,
                                                  @Param("hiddenPhone") String hiddenPhone,
                                                  @Param("QC005") String QC005,
                                                  @Param("authcookie") String authCookie,
                                                  @Param("requestType") int requestType,
                                                  @Param("serviceId") String serviceId);


    /**
     * 初始化可信设备
     */
    @Url("https://passport.example/apis/ppdevice/init_trust_device.action")
    @Method(1)
    HttpRequest<JSONObject> initTrustDevice(@Param("authcookie") String authCookie,
                                            @Param("add_qyid") String add_qyid);

}

/*
 * Mutable holder for push registration settings: app and device identifiers, vendor channel
 * credentials, service hosts, user identifiers and notification switch values.
 * PushMsgRegisterDeviceToken.buildUrl reads most of these through QOnePushClient.getPushParams(),
 * and it writes quid back when the token is used as the quid. All accessors here are plain getters
 * and setters with no validation or synchronization.
 */
package com.iqiyi.pushsdk.token;

import com.iqiyi.mipush.receiver.IXiaomiPermissionCallback;

public class PushParams {

    /**
     * Sent as the key parameter and placed in the signed map; buildUrl replaces null with an empty
     * string.
     */
    private String key;
    private int app_id;
    private String device_id;
    private int platform;
    /**
     * Held as an int, so an unset value reaches the request as 0.
     */
    private int client_id;
    private String os_ver;
    private String os_lan;
    private String app_ver;
    private String uid;
    private String app_xiaomi_id;
    private String app_xiaomi_key;
    private IXiaomiPermissionCallback iXiaomiPermissionCallback;
    /**
     * False by default; read through getCustomXiaomiPermission.
     */
    private boolean customXiaomiPermission = false;
    private String app_oppo_id;
    private String app_oppo_key;
    private String app_oppo_secret;
    /**
     * The hosts default to an empty string rather than null, so their getters return an empty
     * string until set.
     */
    private String connectorHost = "";
    private String apiHost = "";
    private String historyHost = "";

    /**
     * Sent as region_sw; like msg_sw it is an int that reads 0 until set.
     */
    private int region_sw;

    private int msg_sw;

    /**
     * Starts at -1 rather than the int default 0 and is sent as pp_msg_sw.
     */
    private int pp_msg_sw = -1;
    /**
     * buildUrl sends an empty string when this is null or empty, and overwrites it when the push
     * app is "1".
     */
    private String quid;
    /**
     * Appended to the sign input in PushMsgRegisterDeviceToken.sign but never placed in the query
     * string.
     */
    private String token_sign_key;
    private String business;
    private boolean push_default_qiyi_channel = false;
    private boolean start_pec_channel = false;

    public IXiaomiPermissionCallback getiXiaomiPermissionCallback() {
        return iXiaomiPermissionCallback;
    }

    public boolean getCustomXiaomiPermission() {
        return customXiaomiPermission;
    }

    /**
     * Sent unchanged as deviceId in both the signed map and the query string.
     */
    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Sent unchanged as the version parameter.
     */
    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getApp_xiaomi_id() {
        return app_xiaomi_id;
    }

    public void setApp_xiaomi_id(String app_xiaomi_id) {
        this.app_xiaomi_id = app_xiaomi_id;
    }

    public String getApp_xiaomi_key() {
        return app_xiaomi_key;
    }

    public void setApp_xiaomi_key(String app_xiaomi_key) {
        this.app_xiaomi_key = app_xiaomi_key;
    }

    public void setApp_oppo_id(String app_oppo_id) {
        this.app_oppo_id = app_oppo_id;
    }

    public String getApp_oppo_key() {
        return app_oppo_key;
    }

    public void setApp_oppo_key(String app_oppo_key) {
        this.app_oppo_key = app_oppo_key;
    }

    public String getApp_oppo_secret() {
        return app_oppo_secret;
    }

    public void setApp_oppo_secret(String app_oppo_secret) {
        this.app_oppo_secret = app_oppo_secret;
    }

    public String getConnectorHost() {
        return connectorHost;
    }

    public void setConnectorHost(String connectorHost) {
        this.connectorHost = connectorHost;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getHistoryHost() {
        return historyHost;
    }

    public void setHistoryHost(String historyHost) {
        this.historyHost = historyHost;
    }


    public String getKey() {
        return key;
    }


    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }


    public int getClient_id() {
        return client_id;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public String getOs_lan() {
        return os_lan;
    }

    public void setOs_lan(String os_lan) {
        this.os_lan = os_lan;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getRegion_sw() {
        return region_sw;
    }

    public void setRegion_sw(int region_sw) {
        this.region_sw = region_sw;
    }

    public int getMsg_sw() {
        return msg_sw;
    }

    public void setMsg_sw(int msg_sw) {
        this.msg_sw = msg_sw;
    }


    public int getPp_msg_sw() {
        return pp_msg_sw;
    }

    public String getQuid() {
        return quid;
    }

    /**
     * Called by buildUrl with the decoded token when the push app is "1".
     */
    public void setQuid(String quid) {
        this.quid = quid;
    }


    public String getToken_sign_key() {
        return token_sign_key;
    }

    public void setToken_sign_key(String token_sign_key) {
        this.token_sign_key = token_sign_key;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public boolean getStart_pec_channel() {
        return start_pec_channel;
    }
}

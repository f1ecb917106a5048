/*
 * Carries app, plugin, user, room, live and device values as a mutable bean. Each setter stores
 * its argument and returns the same instance, so values can be set in one chained expression. Each
 * getter returns the stored field unchanged. Unset fields read as null, or 0 for orientation.
 */
package com.velreren.liveshow.webplugin.bean;

import java.util.HashMap;

public class WPAppInfo {
    private String version;
    private String pluginV;
    private String ztVersion;

    private String partnerId;
    private String userId;
    private String anchorId;//主播uid
    private String roomId;
    private String liveId;
    private String tvid;
    private String authcookie;
    private String dfp;
    private String deviceId;
    /**
     * A plain int with no range check; it reads 0 until setOrientation is called.
     */
    private int orientation;

    /**
     * Free-form extra values that sit beside the named fields.
     */
    private HashMap<String, Object> otherInfo;

    public String getAnchorId() {
        return anchorId;
    }

    public String getAuthcookie() {
        return authcookie;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDfp() {
        return dfp;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this bean; it is
     * null until set.
     */
    public HashMap<String, Object> getOtherInfo() {
        return otherInfo;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPluginV() {
        return pluginV;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTvid() {
        return tvid;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public String getZtVersion() {
        return ztVersion;
    }

    /**
     * Setters return this for chaining, e.g. new WPAppInfo().setRoomId(r).setLiveId(l).
     */
    public WPAppInfo setAnchorId(String anchorId) {
        this.anchorId = anchorId;
        return this;
    }

    public WPAppInfo setAuthcookie(String authcookie) {
        this.authcookie = authcookie;
        return this;
    }

    public WPAppInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public WPAppInfo setDfp(String dfp) {
        this.dfp = dfp;
        return this;
    }

    public WPAppInfo setLiveId(String liveId) {
        this.liveId = liveId;
        return this;
    }

    public WPAppInfo setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * The raw HashMap parameter is assigned without any element type check, so the map's keys are
     * not verified to be Strings at this point.
     */
    public WPAppInfo setOtherInfo(HashMap otherInfo) {
        this.otherInfo = otherInfo;
        return this;
    }

    public WPAppInfo setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public WPAppInfo setPluginV(String pluginV) {
        this.pluginV = pluginV;
        return this;
    }

    public WPAppInfo setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public WPAppInfo setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public WPAppInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public WPAppInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public WPAppInfo setZtVersion(String ztVersion) {
        this.ztVersion = ztVersion;
        return this;
    }
}

/*
 * Data holder for one ad video: identifiers, display texts, pictures, click-through targets (an H5
 * URL, a native scheme, a download URL and a package name) and timing values, each read through a
 * getter and most written through a setter. adId is stored as a string but read back as an int by
 * getAdId, which parses it on every call. resultId has a getter but no setter, so it can be read
 * but not set through a method.
 */
package com.iqiyi.acg.runtime.basemodel.ad;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class AdVideoBean extends AcgSerializeBean implements Serializable{

    /**
     * adSkipTime and autoPlaySwitchDt are boxed Long values, so these getters return null when the
     * fields are unset. Unboxing such a result into a long would then throw NullPointerException.
     */
    public Long getAdSkipTime() {
        return adSkipTime;
    }

    public void setAdSkipTime(Long adSkipTime) {
        this.adSkipTime = adSkipTime;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Long getAutoPlaySwitchDt() {
        return autoPlaySwitchDt;
    }

    public void setAutoPlaySwitchDt(Long autoPlaySwitchDt) {
        this.autoPlaySwitchDt = autoPlaySwitchDt;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    /**
     * callId and taskTime are primitive longs, so unlike the two Long fields they read 0 when
     * never set.
     */
    public long getCallId() {
        return callId;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public String getClickThroughType() {
        return clickThroughType;
    }

    public void setClickThroughType(String clickThroughType) {
        this.clickThroughType = clickThroughType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDown_load_url() {
        return down_load_url;
    }

    public void setDown_load_url(String down_load_url) {
        this.down_load_url = down_load_url;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNative_scheme() {
        return native_scheme;
    }

    public void setNative_scheme(String native_scheme) {
        this.native_scheme = native_scheme;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getResultId() {
        return resultId;
    }

    public String getSologan() {
        return sologan;
    }

    public void setSologan(String sologan) {
        this.sologan = sologan;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Raw id text as received; only getAdId converts it.
     */
    private String adId;
    private Long adSkipTime;
    private String appName;
    private Long autoPlaySwitchDt;
    private String buttonTitle;
    private long callId;
    private String clickThroughType;
    private String cover;
    private String down_load_url;
    private String h5Url;
    private String icon;
    private String native_scheme;
    private String packageName;
    private int resultId;
    private String sologan;
    private long taskTime;
    private String title;
    private String videoId;

    // returns 0 when adId is missing or not numeric
    public int getAdId() {
        try {
            // Integer.parseInt rejects decimal text and values outside the int range, so an id
            // such as "3000000000" or "12.0" also comes back as 0, the same result as null or
            // empty.
            return Integer.parseInt(adId);
        } catch (Exception e) {
            return 0;
        }
    }

}

/*
 * Holds one promoted app's display and download data. Name, package, slogan, icon, banner and URL
 * are read by Gson from the JSON keys given in SerializedName. progress and status have no
 * annotation, so Gson maps them by field name, and they are also set at run time through their
 * setters.
 */
package com.iqiyi.danmaku.sideview.appdownload.bean;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @SerializedName("appName")
    private String appName;

    @SerializedName("appPackageName")
    private String appPackageName;

    @SerializedName("appSlogan")
    private String appSlogan;

    @SerializedName("appIcon")
    private String appIcon;

    @SerializedName("appBanner")
    private String appBanner;

    /**
     * No range is enforced here; setProgress stores any int.
     */
    private int progress;

    /**
     * Plain int with no fixed set of values in this class; setStatus stores whatever it is given.
     */
    private int status;

    @SerializedName("appUrl")
    private String appUrl;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the appIcon field; this getter and setIcon, getSlogan and getBanner drop the app
     * prefix that the fields and JSON keys carry.
     */
    public String getIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getSlogan() {
        return appSlogan;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getBanner() {
        return appBanner;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setSlogan(String appSlogan) {
        this.appSlogan = appSlogan;
    }

    public void setBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    // Accepted but not stored.
    public void setExtra(String extra) {
    }

}

/*
 * Holds one ad placement: a type code plus button text, picture, H5 URL and app details, with
 * checks that turn the code into the page kind RedPacketDialog opens.
 */
package com.iqiyi.danmaku.redpacket.model;

import com.iqiyi.danmaku.sideview.appdownload.bean.AppInfo;

/**
 * 广告投放信息
 */
public class AdInfo {

    /**
     * 0 means no ad, and 1, 2 and 3 mean image, web page and app; any other non-zero value counts
     * as an ad in hasAd yet matches none of the page checks.
     */
    private int type;
    private String buttonText;
    private String picture;
    private String h5Url;

    private AppInfo appInfo;

    public void setType(int type) {
        this.type = type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * 是否为APP投放
     */
    public boolean isAppSpread() {
        return this.type == 3;
    }

    public boolean hasAd() {
        return this.type != 0;
    }

    /**
     * 是否为图片投放
     */
    public boolean isImagePage() {
        return this.type == 1;
    }

    /**
     * 是否为H5投放
     */
    public boolean isWebViewPage() {
        return this.type == 2;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Url() {
        return h5Url;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}

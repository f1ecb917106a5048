/*
 * Holds the result of fetching a corner ad as a set of plain fields with accessors and a debug
 * string, and does no validation or conversion. Values are stored exactly as passed. Every string
 * except packageName starts as null, so getters such as getImgUrl and getPosition return null
 * until the matching setter has run.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * 该类封装了角标广告获取的结果
 */
public class CornerAD {
    /** The advertised app's package. */
    private String packageName = "";

    private String position;
    private String imgUrl;
    private String appIcon;
    private String appName;
    /**
     * Starts true, so the badge is requested unless setNeedAdBadge(false) is called.
     */
    private boolean needAdBadge = true;
    /**
     * Width and height default to 0 and are stored without checks; toString prints them next to
     * the two web-view scales.
     */
    private int width, height;
    private double webViewHeightScale, webViewWidthScale;
    private boolean isFinish;
    private String appQipuId;
    private int errcode = -1;
    private boolean isGet;

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAppQipuId() {
        return appQipuId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(final String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setWebViewHeightScale(double webViewHeightScale) {
        this.webViewHeightScale = webViewHeightScale;
    }

    public void setWebViewWidthScale(double webViewWidthScale) {
        this.webViewWidthScale = webViewWidthScale;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    /**
     * Builds a debug line with string fields quoted and null fields printed as the text null; it
     * leaves out appIcon, appName, needAdBadge and packageName.
     */
    @Override
    public String toString() {
        return "CornerAD{" +
                "position='" + position + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", webViewHeightScale=" + webViewHeightScale +
                ", webViewWidthScale=" + webViewWidthScale +
                ", isFinish=" + isFinish +
                ", appQipuId='" + appQipuId + '\'' +
                ", errcode=" + errcode +
                ", isGet=" + isGet +
                '}';
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

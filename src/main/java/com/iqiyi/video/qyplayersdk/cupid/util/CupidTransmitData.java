package com.iqiyi.video.qyplayersdk.cupid.util;

/**
 * What an ad click hands to the web container it opens (IAdAdapter.openWebViewContainerInternal):
 * the page title and share switch, the ad's play source, tunnel and delivery type, and the app it
 * offers for download.
 */
public class CupidTransmitData {
    private String title;
    private boolean showShare;
    private int deliverType;
    private String playSource;
    private String adTunnel;
    private String apkDownloadUrl;
    private String appName;
    private String appIconUrl;
    private int orderItemType;

    public String getTitle() {
        return title;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getAdTunnel() {
        return adTunnel;
    }

    public void setAdTunnel(String adTunnel) {
        this.adTunnel = adTunnel;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public void setOrderItemType(int orderItemType) {
        this.orderItemType = orderItemType;
    }
}

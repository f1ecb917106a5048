package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of an app-related ad of the player's tab (AppRelateADParser reads it): the app
 * (name, package, version, icon, image, its md5, qipu id, kind and recommendation type), its
 * description and download url, and the tips shown while and after the player switches.
 */
public class CupidCreativeObject {

    private String name = "";
    private String packageName = "";
    private String version = "";
    private String iconUrl = "";
    private String appImageUrl = "";
    private String md5 = "";
    private String qipuId = "";
    private int appType;
    private int recomType;
    private String description = "";
    private String url = "";
    private String switchingTip = "";
    private String switchedTip = "";
    private String playSource = "";
    private boolean needAdBadge = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getRecomType() {
        return recomType;
    }

    public void setRecomType(int recomType) {
        this.recomType = recomType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSwitchingTip() {
        return switchingTip;
    }

    public void setSwitchingTip(String switchingTip) {
        this.switchingTip = switchingTip;
    }

    public String getSwitchedTip() {
        return switchedTip;
    }

    public void setSwitchedTip(String switchedTip) {
        this.switchedTip = switchedTip;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }
}

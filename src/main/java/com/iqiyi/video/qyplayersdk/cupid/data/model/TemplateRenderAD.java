/*
 * Holds the values of a template-rendered ad as plain strings plus a half-screen flag, set and
 * read through accessors with no validation. Only showStatus and playSource start non-null ("full"
 * and ""), so the other string getters return null until their setters run. isShowHalf is the only
 * method that derives a value; every other accessor returns what was stored.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class TemplateRenderAD {

    /**
     * These nine fields are independent strings passed in and out unchanged; no accessor here
     * trims, parses or joins them.
     */
    private String category, addition, checkFrom, icon, promotion, qipuid, streamline, title, detailPage;
    private String buttonStyle, buttonTitle, appIcon, appName;
    private String showStatus = "full";
    private String playSource = "";
    /**
     * Starts false and changes only through setAutoOpenLandingPage.
     */
    private boolean autoOpenLandingPage;

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setButtonStyle(String buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCheckFrom(String checkFrom) {
        this.checkFrom = checkFrom;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setQipuid(String qipuid) {
        this.qipuid = qipuid;
    }

    public void setStreamline(String streamline) {
        this.streamline = streamline;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setAutoOpenLandingPage(boolean autoOpenLandingPage) {
        this.autoOpenLandingPage = autoOpenLandingPage;
    }

    public String getAddition() {
        return addition;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getCategory() {
        return category;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public String getIcon() {
        return icon;
    }

    public String getPlaySource() {
        return playSource;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getQipuid() {
        return qipuid;
    }

    public String getStreamline() {
        return streamline;
    }

    public String getTitle() {
        return title;
    }

    /** The ad shows on half the screen ("half"), not the whole of it ("full"). */
    public boolean isShowHalf() {
        // Comparing from the literal side means a null status yields false instead of throwing,
        // and only the exact lowercase "half" gives true.
        return "half".equals(showStatus);
    }

    /**
     * This setter replaces a field whose default is non-null, so passing null here makes
     * getPlaySource return null.
     */
    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }
}

/*
 * Mutable data holder for a template-rendered ad. It covers text such as the title, button title
 * and style, category, promotion and addition, plus icon and app fields, ids such as tvid and
 * appleId, the detail page, the show status and the play source. Each field has a getter and
 * setter that store and return the value unchanged, and isShowHalf is the one derived check.
 */
package org.velreren.android.corejar.model.cupid;

import android.text.TextUtils;

public class TemplateRenderAD {

    private String addition;
    private String buttonStyle;
    private String buttonTitle;
    private String category;
    private String checkFrom;
    private String icon;
    private String promotion;
    private String qipuid;
    private String streamline;
    private String title;
    private String appIcon;
    private String appName;
    private String detailPage;// 下载落地页
    /**
     * Defaults to "full", so a new object reports full display until setShowStatus("half") makes
     * isShowHalf true.
     */
    private String showStatus = "full";
    /**
     * Empty rather than null by default, while the other string fields start null until they are
     * set.
     */
    private String playSource = "";

    private String tvid;
    private String appleId;

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(String buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCheckFrom() {
        return checkFrom;
    }

    public void setCheckFrom(String checkFrom) {
        this.checkFrom = checkFrom;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getQipuid() {
        return qipuid;
    }

    public void setQipuid(String qipuid) {
        this.qipuid = qipuid;
    }

    public String getStreamline() {
        return streamline;
    }

    public void setStreamline(String streamline) {
        this.streamline = streamline;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public boolean isShowHalf() {
        // TextUtils.equals treats a single null as unequal, so a null status returns false here
        // without throwing. Any value other than the exact, case-sensitive "half" also returns
        // false.
        return TextUtils.equals(getShowStatus(), "half");
    }

    /**
     * Accepts any string, including null, with no check against "full" or "half".
     */
    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getAppleId() {
        return appleId;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }
}

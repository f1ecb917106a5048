/*
 * Serializable bean for a red-envelope share layer: the texts and images for the envelope page,
 * plus the title, description, icon and link used when sharing it. PayResultDataParser builds it
 * from a "redLayer" object and renames several keys on the way.
 */
package org.velreren.android.video.pay.vippayment.models;

import java.io.Serializable;

public class WXHBData implements Serializable {

    /**
     * Fixed so that Java serialization compares this constant instead of a hash computed from the
     * class.
     */
    private static final long serialVersionUID = 1L;
    /** 红包分享标题 */
    private String redShareTitle = "";
    /** 红包分享描述 */
    private String redShareDesc = "";
    /** 红包分享图标 */
    private String redShareIcon = "";
    /** 红包页面标题 */
    private String redTitle = "";
    /** 红包页面描述 */
    private String redDecs = "";
    /** 红包页面背景图 */
    private String redBgUrl = "";
    /** 分享按钮文案 */
    private String redBtn = "";
    /** 跳转分享地址 */
    private String redShareUrl = "";

    /**
     * Filled from the "redIcon" key, not from a key named after the field.
     */
    public String getRedBgUrl() {
        return redBgUrl;
    }

    public void setRedBgUrl(String redBgUrl) {
        this.redBgUrl = redBgUrl;
    }

    public String getRedTitle() {
        return redTitle;
    }

    public void setRedTitle(String redTitle) {
        this.redTitle = redTitle;
    }

    /**
     * Filled from "redDesc"; the getter keeps the field's spelling.
     */
    public String getRedDecs() {
        return redDecs;
    }

    public void setRedDecs(String redDecs) {
        this.redDecs = redDecs;
    }

    /**
     * Holds the share button label, read from "redButtonName".
     */
    public String getRedBtn() {
        return redBtn;
    }

    public void setRedBtn(String redBtn) {
        this.redBtn = redBtn;
    }

    public String getRedShareTitle() {
        return redShareTitle;
    }

    public String getRedShareDesc() {
        return redShareDesc;
    }

    public String getRedShareIcon() {
        return redShareIcon;
    }

    /**
     * The parser reads this from "redShareLink".
     */
    public String getRedShareUrl() {
        return redShareUrl;
    }

    public void setRedShareTitle(String redShareTitle) {
        this.redShareTitle = redShareTitle;
    }

    public void setRedShareDesc(String redShareDesc) {
        this.redShareDesc = redShareDesc;
    }

    public void setRedShareIcon(String redShareIcon) {
        this.redShareIcon = redShareIcon;
    }

    public void setRedShareUrl(String redShareUrl) {
        this.redShareUrl = redShareUrl;
    }
}

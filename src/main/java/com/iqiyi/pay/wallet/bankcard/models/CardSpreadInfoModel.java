package com.iqiyi.pay.wallet.bankcard.models;

/**
 * The card list's "card_spread_info" object (an offer shown under the cards), as
 * WBankCardListParser fills it and the card list page shows it.
 */
public class CardSpreadInfoModel {
    private String title;
    private String linkUrl;
    private String desc;
    private String iconUrl;
    private String buttonDesc;
    private String bgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }

    public String getBackgroundUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
}

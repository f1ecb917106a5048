/*
 * Carries the text and image URLs of a credit-card ad. Each field starts as an empty string and
 * has only a setter, so a field holds null only if a setter is passed null.
 */
package com.velreren.financesdk.forpay.bankcard.models;

public class WBankCreditCardAdModel {
    private String title = "";
    private String link_url = "";
    private String icon_url = "";
    private String desc = "";
    private String button_desc = "";
    private String bg_url = "";


    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setButton_desc(String button_desc) {
        this.button_desc = button_desc;
    }

}

package com.iqiyi.finance.smallchange.plus.model;

import java.util.List;

/**
 * The upgraded home's centre block: the notice and its link, the products and, below them, the
 * security reminder.
 */
public class HomeCenterModel2 {
    private String notice = "";
    private String noticeUrl = "";
    private String securityReminding = "";
    private List<BasePlusHomeWalletModel.Product> products;

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setSecurityReminding(String securityReminding) {
        this.securityReminding = securityReminding;
    }

    public void setProducts(List<BasePlusHomeWalletModel.Product> products) {
        this.products = products;
    }

    public String getNoticeText() {
        return notice;
    }

    public String getNoticeLink() {
        return noticeUrl;
    }

    public String getFooterText() {
        return securityReminding;
    }

    public List<BasePlusHomeWalletModel.Product> getProducts() {
        return products;
    }
}

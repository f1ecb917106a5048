package com.iqiyi.finance.smallchange.plus.model;

import java.util.List;

/**
 * The not-upgraded home's centre block: the product feature title, the security reminder and the
 * products.
 */
public class HomeCenterModel {
    private String title = "";
    private String content = "";
    private List<BasePlusHomeWalletModel.Product> products;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<BasePlusHomeWalletModel.Product> getProducts() {
        return products;
    }

    public void setProducts(List<BasePlusHomeWalletModel.Product> products) {
        this.products = products;
    }
}

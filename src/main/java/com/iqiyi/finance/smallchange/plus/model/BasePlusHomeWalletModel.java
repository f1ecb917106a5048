/*
 * Base for the home wallet models. It holds a security reminder and a product list, both non-null
 * by default, and subclasses inherit them.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class BasePlusHomeWalletModel extends PayBaseModel {
    public String securityReminding = "";

    public List<Product> products = new ArrayList<>();

    /**
     * One product entry. Every field starts as an empty string rather than null.
     */
    public static class Product extends PayBaseModel {
        public String productIcon = "";
        public String productTitle = "";
        public String productDescription = "";

        public String productName = "";
        public String productBalance = "";
        public String productProfit = "";
        public String productID = "";
    }
}

/*
 * Gson model for one product, holding its id, name, description, type, score, balance, rule texts,
 * and a Pics pair of small and large image URLs.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class Goods {
    @SerializedName("productId")
    public String productId;
    @SerializedName("productName")
    public String productName;
    @SerializedName("productDescription")
    public String productDescription;
    @SerializedName("productType")
    public String productType;
    @SerializedName("score")
    public int score;
    @SerializedName("ruleDescription")
    public String ruleDescription;
    @SerializedName("balance")
    public int balance;
    /**
     * Private and without an accessor in this class, so only reflection-based code such as Gson
     * can fill or read it.
     */
    @SerializedName("rule")
    private String rule;
    @SerializedName("pics")
    public Pics pics;

    public static class Pics {
        @SerializedName("smallPic")
        public String smallPic;
        @SerializedName("largePic")
        public String largePic;
    }
}

/*
 * One page of products, whose list field binds to the JSON key productList.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsPageModel {
    @SerializedName("productList")
    public List<Goods> list;
}

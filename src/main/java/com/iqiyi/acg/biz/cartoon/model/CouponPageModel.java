/*
 * One page of coupons. The total count and has_next are strings, so callers must parse them before
 * comparing or testing them.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponPageModel {
    @SerializedName("total_count")
    public String totalCount;
    @SerializedName("has_next")
    public String has_next;
    @SerializedName("list")
    public List<CouponModel> list;
}

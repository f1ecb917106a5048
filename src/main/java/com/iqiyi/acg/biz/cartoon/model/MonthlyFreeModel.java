/*
 * Monthly free comic list reusing the home card OtherBean type, plus a countdown; Gson maps fields
 * by name.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonthlyFreeModel {
    @SerializedName("monthlyFreeList")
    public List<HomeReturnDataBean.CardsBean.ItemsBean.OtherBean> monthlyFreeList;
    @SerializedName("countdown")
    public long countdown;
}

/*
 * Gson target for the monthly membership flag, kept as an int.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class MonthlyMember {
    @SerializedName("isMonthlyMember")
    public int isMonthlyMember;
}

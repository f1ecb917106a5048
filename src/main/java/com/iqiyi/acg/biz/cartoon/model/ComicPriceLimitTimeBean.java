/*
 * Gson model of time-limited pricing: a benefit type code, its end time, original and current
 * prices kept as strings, and a nested monthly-member benefit.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class ComicPriceLimitTimeBean {
    @SerializedName("benefitType")
    public int benefitType;//优惠类型 0：无优惠 1：限时免费 2：限时折扣 3：限时首充
    @SerializedName("benefitEpisodePriceEnd")
    public long benefitEpisodePriceEnd;//优惠截止时间
    @SerializedName("originalEpisodePrice")
    public String originalEpisodePrice;//原价
    @SerializedName("episodePrice")
    public String episodePrice;//现价
    /**
     * The JSON key is spelled "montlyMemberBenefit", and it must match the server's key exactly.
     * The Java field can be renamed freely, but the annotation value cannot.
     */
    @SerializedName("montlyMemberBenefit")
    public MontlyMemberBenefit montlyMemberBenefit;

    /**
     * Codes for monthlyMemberBenefitType. The field's own comment lists 1 to 3, and these
     * constants add 0 for none.
     */
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_NONE = 0;
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_FREE = 1;
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_DISCOUNT = 2;
    public static final int MONTHLY_MEMBER_BENEFIT_TYPE_FIRST = 3;


    /**
     * Inner (non-static) class, so creating one directly needs an enclosing
     * ComicPriceLimitTimeBean.
     */
    public class MontlyMemberBenefit {
        @SerializedName("monthlyMemberBenefitType")
        public int monthlyMemberBenefitType;//"免费: 1,折扣：2,首章：3,
        @SerializedName("monthlyMemberDiscount")
        public double monthlyMemberDiscount;//"折扣/10"
        @SerializedName("monthlyMemberBenefitEnd")
        public String monthlyMemberBenefitEnd;//截止时间

    }

}

/*
 * Groups the pricing data for buying episodes: lists of pay-strategy options, account balances and
 * coupon counts, plus a monthly member discount; the types hold values only.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComicEpisodeStrategyBean {

    public double monthly_member_discount;
    public List<PayStrategyBean> pay_strategy;//充值的优惠策略
    public List<AccountBean> account;//账户信息
    public List<CouponInfoBean> couponInfo;//优惠券


    public static class PayStrategyBean {

        public double original_price;
        public double price;
        public int count;
        public double discount;
        public double member_discount;
        public double raw_price;
        /**
         * The annotated name equals the field name, so the JSON key stays coupon_count even if the
         * field is renamed; the other fields depend on their own names.
         */
        @SerializedName("coupon_count")
        public int coupon_count;
        public int order_type;
        public int coupon_type;
        // 0/1 会员优惠是否生效
        public int has_member_discount;
        public int has_original_price;
    }

    public static class AccountBean {

        public int type;
        public double remain;
    }

    public static class CouponInfoBean {

        public int couponCount;
        public int couponType;
    }
}

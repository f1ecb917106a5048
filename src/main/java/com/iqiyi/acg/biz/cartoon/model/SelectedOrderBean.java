/*
 * Holds a code, a message and a data block with pay strategies, a member discount, account entries
 * and coupon info, all as plain public fields.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectedOrderBean {

    public DataBean data;
    public String code;
    public String msg;

    public static class DataBean {

        /**
         * Gson uses this snake-case field name as the JSON key by default.
         */
        public List<PayStrategyBean> pay_strategy;
        public double monthly_member_discount;

        public List<AccountBean> account;
        public List<CouponInfoBean> couponInfo;

        public static class PayStrategyBean {
            public int count;
            /**
             * Maps the JSON key coupon_count onto this camel-case field, while coupon_type below
             * keeps its snake-case name instead.
             */
            @SerializedName(value = "coupon_count")
            public int couponCount;
            public int coupon_type;
            public int has_original_price;
            public int has_member_discount;
            public double discount;
            public double price;
            public double original_price;
            public double member_discount;
            public double raw_price;
            public int order_type;
        }

        public static class AccountBean {
            public int type;
            public int remain;
        }

        public static class CouponInfoBean {

            public int couponType;
            public int couponCount;
        }
    }
}

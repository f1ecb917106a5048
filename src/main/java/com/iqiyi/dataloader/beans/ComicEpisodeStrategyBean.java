/*
 * Models an episode purchase strategy: a monthly member discount, account balances, per-purchase
 * pricing options and coupon info, plus wait-read unlock state and a fun-activity block.
 * PayStrategyBean.finalPrice multiplies original price, member discount and discount into one
 * price. The other nested beans only carry data and print it in toString.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewEpisodeBaseBean;

import java.io.Serializable;
import java.util.List;

public class ComicEpisodeStrategyBean extends AcgSerializeBean {

    public double monthly_member_discount;
    public List<AccountBean> account;
    public List<PayStrategyBean> pay_strategy;//本日期间购买策略
    public List<CouponInfoBean> couponInfo;

    public boolean comicWaitReadUnlocked;//WebP试看解锁状态
    public int comicWaitReadUnlockAvailableTime;//WebP试看解锁状态 min
    public long comicWaitReadUnlockRemainTime;//WebP试看剩余时间 ms
    public boolean openWaitRead;
    public int userRemainComicWaitReadCount;
    public FunActivityInfo funActivityInfo;

    public static class FunActivityInfo extends AcgSerializeBean implements Serializable { // 趣味活动信息
        public String activity;//  活动链接
        public String original;//  左上角角标
        public String interfaceCode;//按钮上展示的文案所配的接口
        public String button_txt;// 左下角文夹描述
        public String strategyCode;//又产品说叫bubble
        public String coverCode;//封面底部浮窗description
        public String bubble;//又产品说叫coverCode
        /**
         * Episodes tied to the activity, held as preview episode base beans.
         */
        public List<PreviewEpisodeBaseBean> lastEpisodes;
    }

    /**
     * Balance for one account type; remain is a long.
     */
    public static class AccountBean extends AcgSerializeBean {
        /**
         * remain : 8
         * type : 0
         */

        public long remain;
        public int type;//0全站 1子站

        /**
         * Plain getter for remain; the field itself is also public.
         */
        public long getRemain() {
            return remain;
        }

        @Override
        public String toString() {
            return "AccountBean{" +
                    "remain=" + remain +
                    ", type=" + type +
                    '}';
        }
    }

    public static class PayStrategyBean extends AcgSerializeBean {
        /**
         * has_original_price : 0
         * price : 8
         * count : 2
         * original_price : 0.0
         * order_type : 1
         * raw_price : 0.0
         * discount : 0.0
         * coupon_count : 0
         * has_member_discount : 1
         * member_discount : 0.9
         * coupon_type : 1
         */

        public int has_original_price;
        /**
         * price is a whole number, while original_price, raw_price and the discounts are doubles.
         */
        public long price;
        public int count;
        public double original_price;
        public int order_type;
        public double raw_price;
        public double discount;
        public int coupon_count;
        public int has_member_discount;
        public double member_discount;
        public int coupon_type;

        /**
         * Applies member_discount only when has_member_discount is exactly 1, otherwise 1.0, then
         * always multiplies by discount; price is not used. Example: original_price 10,
         * has_member_discount 1, member_discount 0.9, discount 0.8 gives 10*0.9*0.8, about 7.2
         * after double rounding. A discount of 0.0 makes the result 0.
         */
        public double finalPrice() {
            return original_price * (has_member_discount == 1 ? member_discount : 1.0d) * discount;
        }

        @Override
        public String toString() {
            return "PayStrategyBean{" +
                    "has_original_price=" + has_original_price +
                    ", price=" + price +
                    ", count=" + count +
                    ", original_price=" + original_price +
                    ", order_type=" + order_type +
                    ", raw_price=" + raw_price +
                    ", discount=" + discount +
                    ", coupon_count=" + coupon_count +
                    ", has_member_discount=" + has_member_discount +
                    ", member_discount=" + member_discount +
                    ", coupon_type=" + coupon_type +
                    '}';
        }
    }

    /**
     * Count of coupons for one coupon type.
     */
    public static class CouponInfoBean extends AcgSerializeBean {
        /**
         * couponCount : 0
         * couponType : 1
         */

        public int couponType;
        public int couponCount;


        @Override
        public String toString() {
            return "CouponInfoBean{" +
                    "couponType=" + couponType +
                    ", couponCount=" + couponCount +
                    '}';
        }
    }

    /**
     * Omits funActivityInfo. The lists print through their elements' toString, which each nested
     * bean defines.
     */
    @Override
    public String toString() {
        return "ComicEpisodeStrategyBean{" +
                "monthly_member_discount=" + monthly_member_discount +
                ", account=" + account +
                ", pay_strategy=" + pay_strategy +
                ", couponInfo=" + couponInfo +
                ", comicWaitReadUnlocked=" + comicWaitReadUnlocked +
                ", comicWaitReadUnlockAvailableTime=" + comicWaitReadUnlockAvailableTime +
                ", comicWaitReadUnlockRemainTime=" + comicWaitReadUnlockRemainTime +
                ", openWaitRead=" + openWaitRead +
                ", userRemainComicWaitReadCount=" + userRemainComicWaitReadCount +
                '}';
    }
}

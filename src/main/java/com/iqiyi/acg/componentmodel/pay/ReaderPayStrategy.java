/*
 * Base class for a chapter's pricing data. Balance, price, discount, coupon and wait-read fields
 * are public and mutable and are filled and read directly. Subclasses compute the derived answers,
 * such as whether the balance is enough, the final price after discounts and the default coupon
 * name. The chapter reference is final and set once in the constructor.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayStrategy<Chapter extends ReaderPayChapter> {

    public final Chapter mChapter;

    public ReaderPayStrategy(Chapter chapter) {
        this.mChapter = chapter;
    }

    /**
     * Apart from this explicit false, every field below starts at Java's default of zero or false
     * until it is assigned.
     */
    public boolean has_member_discount = false;
    public int count;

    // 剩余阅豆
    public double remain;

    // 折扣
    public double discount;

    // 优惠券数
    public int coupon_count;

    public int has_original_price;

    public int coupon_type;

    // 价格
    public double price;

    public double original_price;

    public double member_discount;

    public double monthly_member_discount;

    // 是否开通待读功能
    public boolean openWaitRead;

    public int type;

    //【漫画】等待解锁时间
    public int comicWaitReadUnlockAvailableTime;

    //【漫画】等待解锁剩余时间
    public long comicWaitReadUnlockRemainTime;

    // 漫画待读已被解锁
    public boolean comicWaitReadUnlocked;

    // 用户剩余待读次数
    public int userRemainComicWaitReadCount;

    public int order_type;

    // 余额是否足够
    public abstract boolean isBalanceEnough();

    public abstract String getDefaultCouponName();

    public abstract boolean hasDefaultMemberDiscount();
    
    public abstract boolean hasMemberDiscount();

    public abstract double getDefaultDiscountPrice();

    // 获取最终需要支付的费用
    public abstract double getFinalDiscountPrice();

    public abstract boolean hasDefaultCoupon();

    // 获取fun权益
    public abstract int getFunBenefit();
}

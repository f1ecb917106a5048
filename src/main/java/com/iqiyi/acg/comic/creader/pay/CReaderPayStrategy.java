/*
 * Adapts the server's episode strategy bean into the reader's pay strategy. The constructor copies
 * the first account entry, the first pay_strategy entry and the wait-free and monthly-discount
 * fields, and the overrides derive balance checks, discounted prices and the default coupon label
 * from those copies. The bean must have non-empty account and pay_strategy lists;
 * CReaderPayHandler.isStrategyValid checks this before construction.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;

public class CReaderPayStrategy extends ReaderPayStrategy<CReaderChapter> {

    /**
     * Only index 0 of each list is read, so extra accounts or pay strategies are ignored and an
     * empty list throws IndexOutOfBoundsException.
     */
    public CReaderPayStrategy(CReaderChapter r, ComicEpisodeStrategyBean strategy) {
        super(r);
        this.remain = strategy.account.get(0).remain;// 账户余额
        this.type = strategy.account.get(0).type; // 账户类型
        this.has_original_price = strategy.pay_strategy.get(0).has_original_price;// 是否显示原价
        this.price = strategy.pay_strategy.get(0).price;// 价格支付
        this.count = strategy.pay_strategy.get(0).count;// 购买项数目
        this.original_price = strategy.pay_strategy.get(0).original_price;// 原价
        this.discount = strategy.pay_strategy.get(0).discount;// 单章优惠的折扣
        this.coupon_count = strategy.pay_strategy.get(0).coupon_count;// 可用卡券数量
        // The server int becomes a boolean, and only the value 1 counts as having a member
        // discount.
        this.has_member_discount = strategy.pay_strategy.get(0).has_member_discount == 1;// 是否有会员优惠
        this.member_discount = strategy.pay_strategy.get(0).member_discount;// 会员折扣
        this.coupon_type = strategy.pay_strategy.get(0).coupon_type;// 默认方案
        this.monthly_member_discount = strategy.monthly_member_discount;
        this.order_type = strategy.pay_strategy.get(0).order_type;
        this.comicWaitReadUnlocked = strategy.comicWaitReadUnlocked;
        this.comicWaitReadUnlockAvailableTime = strategy.comicWaitReadUnlockAvailableTime;
        this.comicWaitReadUnlockRemainTime = strategy.comicWaitReadUnlockRemainTime;
        this.openWaitRead = strategy.openWaitRead;
        this.userRemainComicWaitReadCount = strategy.userRemainComicWaitReadCount;
    }

    @Override
    public boolean isBalanceEnough() {
        // Equality counts as enough: price 30 with remain 30 returns true, while price 31 returns
        // false.
        return price <= remain;
    }

    @Override
    public String getDefaultCouponName() {
        return getCouponTitle(getCouponType(coupon_count, coupon_type));
    }

    @Override
    public boolean hasDefaultMemberDiscount() {
        // Only a value strictly between 0 and 1 counts; both 0 and 1 are excluded.
        return monthly_member_discount < 1 && monthly_member_discount > 0;
    }

    @Override
    public double getFinalDiscountPrice() {
        // For example, 100 × 0.8 × 0.9 = 72 when the member flag is set; without the flag the
        // member factor is 1 and the result is 80.
        return original_price * discount * (has_member_discount ? member_discount : 1);
    }

    @Override
    public double getDefaultDiscountPrice() {
        // Always multiplies by monthly_member_discount, even outside the (0, 1) range that
        // hasDefaultMemberDiscount checks.
        return original_price * discount * (monthly_member_discount);
    }

    @Override
    public boolean hasMemberDiscount() {
        return has_member_discount;
    }

    @Override
    public boolean hasDefaultCoupon() {
        return coupon_count > 0 && (coupon_type == 1 || coupon_type == 2);
    }

    private String getCouponTitle(int couponType) {
        switch (couponType) {
            case 1://免怕券 timesCard
                return "章节免费卡";
            case 2://奇豆抵扣券 discountCard
                return "奇豆抵扣卡";
            case 0://无抵扣券
            default:
                return "无可用卡券";
        }
    }
    /**
     * 自动选择默认的卡券。
     * @return 默认卡券类型：2——奇豆抵扣券，1——免怕券，0——无可用券
     */
    private int getCouponType(int couponCount, int couponType){
        // A count of 0 or less, or any type other than 1 or 2, falls back to 0, which makes
        // getCouponTitle return the no-coupon label.
        if (couponCount > 0) {
            if (couponType == 1 || couponType == 2) {
                return couponType;
            }
        }
        return 0;
    }

    @Override
    public int getFunBenefit() {
        // Reads the benefit type from the chapter given to the constructor, which is held in the
        // inherited mChapter.
        return mChapter.getBenefitType();
    }

    @Override
    public String toString() {
        return "CReaderPayStrategy{" +
                "mChapter=" + mChapter +
                ", remain=" + remain +
                ", type=" + type +
                ", has_original_price=" + has_original_price +
                ", price=" + price +
                ", count=" + count +
                ", original_price=" + original_price +
                ", discount=" + discount +
                ", coupon_count=" + coupon_count +
                ", has_member_discount=" + has_member_discount +
                ", member_discount=" + member_discount +
                ", coupon_type=" + coupon_type +
                ", order_type=" + order_type +
                ", monthly_member_discount=" + monthly_member_discount +
                '}';
    }
}

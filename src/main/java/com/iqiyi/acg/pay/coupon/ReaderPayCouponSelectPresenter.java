package com.iqiyi.acg.pay.coupon;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

/**
 * The coupon selection screen's presenter: it holds the screen from its creation.
 */
public class ReaderPayCouponSelectPresenter extends AcgBaseMvpPresenter<ReaderPayCouponSelectView> {

    public ReaderPayCouponSelectPresenter(ReaderPayCouponSelectView view) {
        onInit(view);
    }
}

package com.iqiyi.acg.pay.coupon;

import com.iqiyi.acg.runtime.base.IAcgView;

/**
 * The coupon selection screen, as its presenter sees it.
 */
public interface ReaderPayCouponSelectView extends IAcgView {
}

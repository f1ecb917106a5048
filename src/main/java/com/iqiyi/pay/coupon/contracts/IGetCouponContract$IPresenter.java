/*
 * Presenter side of the get-coupon screen, which requests a coupon for the given phone number.
 */
package com.iqiyi.pay.coupon.contracts;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IGetCouponContract$IPresenter extends IBasePresenter {

    void getCoupon(String phoneNum);
}

/*
 * View side of the get-coupon screen, through which the presenter shows or hides loading, obtains
 * a Context, and reports the received gift for the success dialog.
 */
package com.iqiyi.pay.coupon.contracts;

import android.content.Context;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.pay.coupon.models.GiftInfo;

public interface IGetCouponContract$IView extends IBaseView<IGetCouponContract$IPresenter> {

    void showLoading();

    void dismissLoading();

    Context getContext();

    void showGetSuccessDialog(GiftInfo giftInfo);
}

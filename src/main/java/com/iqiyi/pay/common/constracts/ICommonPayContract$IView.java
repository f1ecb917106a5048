/*
 * View side of the cashier screen: it gets cashier data or an error, and shows or hides loading.
 */
package com.iqiyi.pay.common.constracts;

import android.app.Activity;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.pay.common.models.CashierInfo;

public interface ICommonPayContract$IView extends IBaseView<ICommonPayContract$IPresenter> {
    Activity getmActivity();
    void updateCashierView(CashierInfo cashierInfo);
    void onGetCashierInfoError(String informationName);
    void dismissLoading();
    void showLoading();
}

/*
 * Sets the contract between a cashier screen's presenter and view. The presenter refreshes cashier
 * data and starts a payment with a chosen pay type and a numeric password. The view shows or hides
 * loading, renders the cashier data it is given, and closes itself.
 */
package org.velreren.android.video.pay.common.constracts;

import android.content.Context;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.android.video.pay.common.models.CashierInfo;
import org.velreren.android.video.pay.paytype.models.PayType;

public interface ICommonPayContract
{
    interface IPresenter extends IBasePresenter
    {
        /**
         * 更新收银台信息
         */
        void updateCashierInfo();

        /**
         * The password is a long, so leading zeros in a typed code are lost and it cannot be told
         * apart from the same digits without them.
         */
        void doPay(PayType payType, long password);
    }

    interface IView extends IBaseView<IPresenter>
    {
        /**
         * 关闭页面
         */
        void close();

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 隐藏加载
         */
        void dismissLoading();

        /**
         * 更新收银台信息
         */
        void updateCashierView(CashierInfo cashierInfo);

        Context getContext();
    }
}

/*
 * View side of the pay contract, driven by its presenter: it renders cashier info, moves to
 * payment with the chosen product and the order result, and shows reload or loading states.
 */
package com.iqiyi.pay.fun.contracts;

import androidx.annotation.NonNull;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.pay.fun.models.FunCashierInfo;
import com.iqiyi.pay.fun.models.FunGetOrderResult;
import com.iqiyi.pay.vip.models.VipProduct;

public interface IFunPayContract$IView extends IBaseView<IFunPayContract$IPresenter> {
    void updateCashierView(@NonNull FunCashierInfo cashierInfo);

    void toPayView(@NonNull VipProduct vipProduct,
                          @NonNull FunGetOrderResult orderResult);

    void showReloadView();

    void showLoading();

    void dismissLoading();
}

package com.iqiyi.pay.common.constracts;

import com.iqiyi.basepay.base.IBasePresenter;

public interface ICommonPayContract$IPresenter extends IBasePresenter {
    /**
     * Refreshes cashier data; the view reports the outcome through updateCashierView or
     * onGetCashierInfoError.
     */
    void updateCashierInfo();
}

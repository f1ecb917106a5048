/*
 * Presenter side of the common cashier screen, which refreshes cashier data.
 */
package com.iqiyi.pay.common.constracts;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface ICommonPayContract$IPresenter extends IBasePresenter {
    void updateCashierInfo();
}

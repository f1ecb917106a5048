/*
 * Presenter side of the pay-result screen, which loads ad-space data.
 */
package com.iqiyi.pay.common.constracts;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface ICommonPayResultContract$IPresenter extends IBasePresenter {
    void getAdSpaceData();
}

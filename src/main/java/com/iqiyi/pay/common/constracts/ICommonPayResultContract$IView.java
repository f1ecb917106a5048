/*
 * View side of the pay-result screen: it supplies the order code and shows loaded ad-space
 * content.
 */
package com.iqiyi.pay.common.constracts;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;

public interface ICommonPayResultContract$IView extends IBaseView<ICommonPayResultContract$IPresenter> {
    String getOrderCode();
    void updateAdSpaceView(PayResultAdSpaceModel payResultAdSpaceModel);
}

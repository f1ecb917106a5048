package com.iqiyi.pay.common.constracts;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;

public interface ICommonPayResultContract$IView extends IBaseView<ICommonPayResultContract$IPresenter> {
    /**
     * Order code the presenter uses when loading ad space data.
     */
    String getOrderCode();
    void updateAdSpaceView(PayResultAdSpaceModel payResultAdSpaceModel);
}

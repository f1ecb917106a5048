package com.iqiyi.commoncashier.contract;

import com.iqiyi.payment.model.ShortPayOrder;

public interface IShortPayPresenter {
    void requestData(ShortPayOrder order, String shortData);

    void release();
}

package com.iqiyi.vipcashier.contract;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.vipcashier.model.PreRequestData;

/**
 * The pre-buy page of a series' episodes and its presenter: the presenter asks the store for the
 * episodes (ConfirmCallback) and hands the page the answer or the network failure.
 */
public interface IPreRequestContract {

    interface IPreRequestView extends IBaseView<ConfirmCallback> {

        void updateView(PreRequestData data, String time, String code, String message);

        void updateNetError(String time, String errorInfo, String failType, String failCode);
    }
}

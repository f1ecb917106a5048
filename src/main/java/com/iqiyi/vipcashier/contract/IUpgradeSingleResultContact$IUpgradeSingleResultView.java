/*
 * View for the single-upgrade result, typed to MessageCallback. updateView carries the result,
 * order code, vip code and an exception.
 */
package com.iqiyi.vipcashier.contract;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;

public interface IUpgradeSingleResultContact$IUpgradeSingleResultView extends IBaseView<MessageCallback> {

    public void updateView(UpgradeSingleResult data, String orderCode, String vipCode, Exception e);

}

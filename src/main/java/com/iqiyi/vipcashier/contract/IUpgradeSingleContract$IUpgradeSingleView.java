/*
 * View for the single-upgrade screen, typed to SubmitCallback through IBaseView. It receives
 * either page data or a network error, each with right codes and the order code.
 */
package com.iqiyi.vipcashier.contract;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.vipcashier.model.UpgradeSingleData;

public interface IUpgradeSingleContract$IUpgradeSingleView extends IBaseView<SubmitCallback> {

    public void updateNetError(String from, String orderCode, String eVipRightCodes, String vipRightCodes);
    public void updateView(UpgradeSingleData data, String eVipRightCodes, String vipRightCodes, String orderCode);

}

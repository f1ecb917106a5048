/*
 * View for the pop-up VIP pay screen, typed to PayRequest. It gets a single VipPayData on success,
 * or a code, title and message on error.
 */
package com.iqiyi.vipcashier.contract;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.vipcashier.model.VipPayData;

public interface IVipPayPopContract$IVipPayView extends IBaseView<PayRequest> {

    public void updateSuccess(VipPayData data, String from, String orderCode, String vipRightCodes);
    public void updateError(String code, String title, String msg, String from, String orderCode, String vipRightCodes);

}

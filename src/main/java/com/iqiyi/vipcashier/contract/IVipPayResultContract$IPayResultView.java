/*
 * View for the pay result screen, typed to ResultCallback. It gets result or purchase data, shows
 * and hides a loading bar, and takes a failure code and message.
 */
package com.iqiyi.vipcashier.contract;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;

public interface IVipPayResultContract$IPayResultView extends IBaseView<ResultCallback> {

    public void updateView(VipPayResultData data, Exception e);

    public void updateBuyResult(BuyResult data, String e);

    public void showLoadingBar();

    public void dismissLoadingBar();

    public void setFailInfo(String code, String msg);
}

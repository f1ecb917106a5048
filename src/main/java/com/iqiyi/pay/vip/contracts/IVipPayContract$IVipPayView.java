/*
 * Declares what the vip presenter can drive on screen: reload and loading states, error messages,
 * full or pay-type-only refreshes, and the more-vip result.
 */
package com.iqiyi.pay.vip.contracts;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.vipcashier.model.MoreVipData;

import java.util.List;

public interface IVipPayContract$IVipPayView extends IBaseView<IVipPayContract$IVipPayPresenter> {
    void showReLoadView();//高端收银台
    void dismissLoadingView();
    void showDataError(String msg);
    void updateView();
    void updatePayTypesView(List<PayType> payTypes);
    void showMoreVip(MoreVipData moreVipData);
}

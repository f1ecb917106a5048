/*
 * Callbacks a view implements so a presenter of the recharge contract can toggle loading, show a
 * reload state, render RechargeInfo and reach the host Activity.
 */
package com.iqiyi.pay.qidou.contracts;

import android.app.Activity;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.pay.qidou.models.RechargeInfo;

public interface IQiDouRechargeContract$IView extends IBaseView<IQiDouRechargeContract$IPresenter> {
    Activity getmActivity();

    void dismissLoading();

    void showLoading();

    void showReLoadView();

    void updateRechargeView(RechargeInfo info);
}

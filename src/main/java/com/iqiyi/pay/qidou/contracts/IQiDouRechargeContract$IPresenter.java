package com.iqiyi.pay.qidou.contracts;

import org.velreren.android.video.pay.base.IBasePresenter;

/**
 * Presenter side of the Qidou recharge contract; it adds nothing to IBasePresenter.
 */
public interface IQiDouRechargeContract$IPresenter extends IBasePresenter {
}

package com.iqiyi.pay.qidou.contracts;

import android.net.Uri;

import org.velreren.android.video.pay.base.IBasePresenter;

/**
 * Presenter side of the Qidou recharge contract: it loads the recharge info of the cashier link.
 */
public interface IQiDouRechargeContract$IPresenter extends IBasePresenter {
    void updateRechargeInfo(Uri uri);
}

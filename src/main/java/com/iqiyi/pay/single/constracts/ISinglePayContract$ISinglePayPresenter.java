/*
 * Presenter side of the single-purchase contract: it first loads the pay data for an album and
 * product, then pays with the chosen pay type.
 */
package com.iqiyi.pay.single.constracts;

import org.velreren.android.video.pay.base.IBasePresenter;
import com.iqiyi.pay.cashier.pay.PayCenter;
import org.velreren.android.video.pay.single.models.SinglePayData;

public interface ISinglePayContract$ISinglePayPresenter extends IBasePresenter {

    public void getPayData(String albumId, String pid, String serviceCode, String cashierName);

    public void doPay(PayCenter mPayCenter, SinglePayData singlePayData, String chosenPayType, String cashierName);
}

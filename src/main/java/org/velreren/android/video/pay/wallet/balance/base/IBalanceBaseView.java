/*
 * View contract shared by wallet balance screens: showing loading, going back, showing an error
 * message and holding the current network request for the screen.
 */
package org.velreren.android.video.pay.wallet.balance.base;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.net.Request;

public interface IBalanceBaseView<T> extends IBaseView<T> {
    void showLoading();
    void doback();
    void showDataError(String msg);
    void setRequest(Request<? extends PayBaseModel> r);
}

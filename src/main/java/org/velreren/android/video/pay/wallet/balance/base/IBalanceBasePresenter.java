/*
 * Marker presenter type for wallet balance screens; it adds nothing to IBasePresenter.
 */
package org.velreren.android.video.pay.wallet.balance.base;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IBalanceBasePresenter extends IBasePresenter {

}

/*
 * Marker presenter type for finance screens; it adds nothing to the base presenter.
 */
package org.velreren.android.video.pay.finance.base;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IFinanceBasePresenter extends IBasePresenter {
}

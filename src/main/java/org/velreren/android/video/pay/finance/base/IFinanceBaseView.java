/*
 * View contract for finance screens, adding loading, error display and request hand-off on top of
 * the base view.
 */
package org.velreren.android.video.pay.finance.base;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.net.Request;

public interface IFinanceBaseView<T>extends IBaseView<T> {

    public void showLoading();

    public void showDataError(String msg);

    // 设置请求
    public void setRequest(Request<? extends PayBaseModel> request);
}

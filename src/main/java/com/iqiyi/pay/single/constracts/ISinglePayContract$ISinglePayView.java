/*
 * View side of the single-purchase contract: the presenter calls it to render pay data, report
 * errors and success, show or hide loading, and close the page.
 */
package com.iqiyi.pay.single.constracts;

import android.content.Context;

import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.android.video.pay.single.models.SinglePayData;

public interface ISinglePayContract$ISinglePayView extends IBaseView<ISinglePayContract$ISinglePayPresenter> {
    void showDataError(String s);

    void updateView(SinglePayData singlePayData);

    Context getContext();

    void confirmPaySuccess(Object o);

    void showSquareToast(String message);

    void close();

    void showLoading();

    void dismissLoading();
}

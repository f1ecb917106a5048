/*
 * Declares the view and presenter pair for the single-item payment page. The presenter is asked
 * for data with getPayData and to pay with doPay. The view exposes loading, data and error
 * callbacks, plus the Handler and Context that a presenter can use.
 */
package org.velreren.android.video.pay.single.constracts;

import android.content.Context;
import android.os.Handler;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.android.video.pay.single.models.SinglePayData;

public class ISinglePayContract {

    public interface ISinglePayView extends IBaseView<ISinglePayPresenter>  {
        void showLoading();

        void dismissLoading();

        void updateView(SinglePayData data);

        Handler getCurHandler();

        Context getContext();

        void showDataError(String errorMessage);
    }

    public interface ISinglePayPresenter extends IBasePresenter {
        void doPay(SinglePayData singlePayData, String payType);

        void getPayData(String aid, String pid, String productId);
    }
}

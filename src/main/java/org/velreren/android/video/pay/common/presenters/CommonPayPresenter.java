/*
 * Drives the common cashier screen: the constructor registers itself with the view, and
 * updateCashierInfo fetches cashier data for the launch Uri and hands it to the view. Loading is
 * shown before the request and dismissed on both success and failure. Any outcome other than a
 * common-type CashierInfo shows an error toast and closes the view.
 */
package org.velreren.android.video.pay.common.presenters;

import android.net.Uri;
import android.view.View;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.constracts.ICommonPayContract;
import org.velreren.android.video.pay.common.models.CashierInfo;
import org.velreren.android.video.pay.common.models.CashierModel;
import org.velreren.android.video.pay.common.request.CommonPayRequestBuilder;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

@SuppressWarnings("FieldCanBeLocal")
public class CommonPayPresenter implements ICommonPayContract.IPresenter {

    private Uri mUri;
    private ICommonPayContract.IView mView;

    public CommonPayPresenter(ICommonPayContract.IView view, Uri uri) {
        mView = view;
        mUri = uri;
        mView.setPresenter(this);
    }

    @Override
    public void updateCashierInfo() {
        Request<CashierModel> request = CommonPayRequestBuilder.getCashierInfoReq(mView.getContext(), mUri);
        mView.showLoading();
        request.sendRequest(new IHttpCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel cashierModel) {
                mView.dismissLoading();
                // A qidou response parses to a RechargeInfo, and an unknown cashier_type to a null
                // model, so both land in the error branch here.
                if (cashierModel != null && cashierModel.cashierInfoObject != null &&
                        cashierModel.cashierInfoObject instanceof CashierInfo) {
                    mView.updateCashierView((CashierInfo) cashierModel.cashierInfoObject);
                } else {
                    PayToast.showPayToast(mView.getContext(), mView.getContext().getString(R.string.p_getdata_error));
                    mView.close();
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                mView.dismissLoading();
                PayToast.showPayToast(mView.getContext(), mView.getContext().getString(R.string.p_getdata_error));
                mView.close();
            }
        });
    }

    @Override
    public void doPay(PayType payType, long price) {

    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public View.OnClickListener getClickListen() {
        return null;
    }
}

/*
 * Presenter for the common cashier page. It loads cashier data with a request built from the page
 * Uri and drives the view through loading, success and error states. On every outcome it sends a
 * show pingback whose last argument records the result.
 */
package com.iqiyi.pay.common.presenters;

import android.net.Uri;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.pay.common.constracts.ICommonPayContract$IPresenter;
import com.iqiyi.pay.common.constracts.ICommonPayContract$IView;
import com.iqiyi.pay.common.models.CashierInfo;
import org.velreren.android.video.pay.common.models.CashierModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class CommonPayPresenter implements ICommonPayContract$IPresenter {

    private ICommonPayContract$IView mView;
    private Uri mUri;

    public CommonPayPresenter(ICommonPayContract$IView view, Uri uri) {
        mView = view;
        mUri = uri;
        // The presenter registers itself with the view here, so the view must be non-null and
        // ready for setPresenter when it is constructed.
        mView.setPresenter(this);
    }

    @Override
    public void updateCashierInfo() {
        // mUri must be non-null: it is used for the request and for the query reads below.
        HttpRequest<CashierModel> request = CommonPayRequestBuilder.getCashierInfoReq(mView.getmActivity(), mUri);
        mView.showLoading();

        // Read once before sending and captured for the callback, so every pingback of this load
        // reports the same partner and cashier type.
        final String partner = mUri.getQueryParameter("partner");
        final String cashierType = mUri.getQueryParameter("cashierType");
        request.sendRequest(new INetworkCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel cashierModel) {

                // Loading is dismissed before the branches so that every response path clears it.
                mView.dismissLoading();

                // A null model, or a cashierInfoObject that is not a CashierInfo, falls to the
                // generic error with a null message.
                if (cashierModel != null && cashierModel.cashierInfoObject instanceof CashierInfo) {
                    CashierInfo cashierInfo = (CashierInfo) cashierModel.cashierInfoObject;
                    // Only "SUC00000" counts as success; any other code shows the server's msg and
                    // reports that code in the pingback.
                    if ("SUC00000".equals(cashierInfo.code)) {
                        mView.updateCashierView(cashierInfo);
                        // On success the result field is empty; the failure paths pass the server
                        // code, "null" or "ErrorResponse".
                        PayPingbackHelper.sendShowCashPingback(String.valueOf(0), cashierType, partner, "");
                        return;
                    }

                    mView.onGetCashierInfoError(cashierInfo.msg);
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0), cashierType, partner, cashierInfo.code);
                } else  {
                    mView.onGetCashierInfoError(null);
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0), cashierType, partner, "null");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                mView.dismissLoading();
                mView.onGetCashierInfoError(null);
                PayPingbackHelper.sendShowCashPingback(String.valueOf(0), cashierType, partner, "ErrorResponse");
            }
        });
    }

    /** The page's own views take their clicks; this presenter handles none. */
    @Override
    public android.view.View.OnClickListener getClickListen() {
        return null;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }
}

package com.iqiyi.commoncashier.presenter;

import com.iqiyi.commoncashier.contract.IShortPayPresenter;
import com.iqiyi.commoncashier.contract.IShortPayView;
import com.iqiyi.commoncashier.model.ShortProgramData;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.payment.model.ShortPayOrder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

/** Loads the short-series cashier's data for the page; a released page is told nothing. */
public class ShortPayPresenter implements IShortPayPresenter {
    private IShortPayView view;
    private HttpRequest<ShortProgramData> request;

    public ShortPayPresenter(IShortPayView view) {
        this.view = view;
    }

    @Override
    public void requestData(ShortPayOrder order, String shortData) {
        if (view == null || order == null) {
            return;
        }
        view.onLoadingStep(0);
        if (request != null) {
            request.cancel();
        }
        request = CashierRequests.getShortProgramDataReq(order, shortData);
        request.sendRequest(new INetworkCallback<ShortProgramData>() {
            @Override
            public void onResponse(ShortProgramData result) {
                if (view != null) {
                    view.dismissLoading();
                    view.onDataLoaded(result, "");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (view != null) {
                    view.dismissLoading();
                    view.onDataFailed("", "", "", "数据请求失败，请继续尝试");
                }
            }
        });
    }

    @Override
    public void release() {
        if (request != null) {
            request.cancel();
        }
        view = null;
    }
}

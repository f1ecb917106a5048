package com.iqiyi.commoncashier.presenter;

import android.net.Uri;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.commoncashier.contract.IQiDouRechargeContract;
import com.iqiyi.commoncashier.contract.IQiDouRechargePresenter;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Loads the coin cashier's data: an answer of another cashier type counts as no data.
 */
public class QiDouRechargePresenter implements IQiDouRechargePresenter {
    private final IQiDouRechargeContract.IView view;

    public QiDouRechargePresenter(IQiDouRechargeContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestRechargeInfo(Uri uri) {
        if (uri == null) {
            view.showReLoadView("", PingbackDefaultValue.PARAM_CHECK, PingbackCode.PARAM_NULL);
            return;
        }
        view.showLoading();
        CashierRequests.buildCashierRequest(view.getmActivity(), uri).sendRequest(new INetworkCallback<CashierModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
                view.showReLoadView("", PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(e));
            }

            @Override
            public void onResponse(CashierModel model) {
                view.dismissLoading();
                if (model != null && model.cashierInfoObject instanceof RechargeInfo) {
                    RechargeInfo info = (RechargeInfo) model.cashierInfoObject;
                    view.updateRechargeView(false, info, info.code);
                } else {
                    view.updateRechargeView(false, null, "");
                }
            }
        });
    }
}

package com.iqiyi.commoncashier.presenter;

import com.iqiyi.commoncashier.contract.IQdPadContract;
import com.iqiyi.commoncashier.contract.PcmListener;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.velreren.net.adapter.INetworkCallback;

/** Asks the pay server for the pad coin cashier's amounts and builds each amount's pay code address. */
public class QdPadPresenter implements PcmListener {
    private static final String VERSION = "1.0";
    private final IQdPadContract.IView view;

    public QdPadPresenter(IQdPadContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void getData(String partner) {
        CashierRequests.getQidouPadInfoReq(partner, VERSION).sendRequest(new INetworkCallback<QidouInfo>() {
            @Override
            public void onErrorResponse(Exception e) {
                view.updateView(null, VERSION, "", e);
            }

            @Override
            public void onResponse(QidouInfo info) {
                view.updateView(info, VERSION, info == null ? "" : info.code, null);
            }
        });
    }

    @Override
    public String getQrCodeUrl(String partner, String amount) {
        return CashierRequests.getQidouPadQrCodeUrl(partner, amount);
    }
}

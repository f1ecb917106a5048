package com.velreren.financesdk.forpay.bankcard.contracts;

import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;

/**
 * The pay's card picker as its presenter drives it.
 */
public interface IPopBankCardListContract$IView {
    void setPresenter(IPopBankCardListPresenter presenter);

    String getPartner();

    void showLoading();

    void updateView(WBankCardListModel wBankCardListModel);

    void showDataError(String error);

    void doback();
}

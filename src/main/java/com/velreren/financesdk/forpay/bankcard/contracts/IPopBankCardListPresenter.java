package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.base.BasePresenter;

/**
 * The pay's card picker's presenter: it asks the pay server for the user's cards.
 */
public interface IPopBankCardListPresenter extends BasePresenter {
    void getData();

    boolean isBackEnabled();
}

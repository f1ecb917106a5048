package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.base.BasePresenter;

/**
 * The holder details step's presenter: it sends the typed details to the pay server to be checked.
 */
public interface IVerifyUserInfoPresenter extends BasePresenter {
    boolean isBackEnabled();
}

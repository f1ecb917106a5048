package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The quick sign sheet's presenter: it asks the pay server for the bank's signing page of the
 * chosen card type (first a virtual order when there is no order).
 */
public interface IBankQuickPayHalfScreenPresenter {
    void sendBankCardInfo(String contractRoleCode, String bankCardType);

    void sendBankCardInfoWithFlag(String orderCode, String contractRoleCode, String bankCardType, boolean needLoading);
}

package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The new pay password's presenter in the card-binding flow: the first entry is checked against
 * the wallet server's rules, the second one sets the password for the order.
 */
public interface IBindBankCardPwdPresenter {
    void setPassword(String pwd);

    void verifyPassword(String orderCode, String pwd, String platform);
}
